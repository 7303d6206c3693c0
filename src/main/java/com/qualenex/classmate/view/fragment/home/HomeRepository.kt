/*
 * Passes school listing and search requests straight to ApiService, forwarding the auth string,
 * search text, offset and limit unchanged and returning its RxJava Observable of SchoolsResponse.
 */
package com.qualenex.classmate.view.fragment.home

import com.qualenex.classmate.api.ApiService
import com.qualenex.classmate.model.SchoolsResponse
import io.reactivex.Observable

class HomeRepository(private val apiService: ApiService) {
    fun getSchools(auth: String, offset: Int, limit: Int): Observable<SchoolsResponse> {
        return apiService.getSchools(auth, offset, limit)
    }

    fun search(auth: String,search: String, offset: Int, limit: Int): Observable<SchoolsResponse> {
        return apiService.searchSchool(auth, search, offset, limit)
    }
}
