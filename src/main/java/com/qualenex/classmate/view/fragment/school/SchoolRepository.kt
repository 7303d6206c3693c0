/*
 * Hands the school screen's requests to ApiService and returns its RxJava Observables unchanged.
 * Each method passes its arguments through as given, with `auth` as the credential. Unlike the
 * other methods, search requires a non-null `auth`.
 */
package com.qualenex.classmate.view.fragment.school

import com.qualenex.classmate.api.ApiService
import com.qualenex.classmate.model.Data
import com.qualenex.classmate.model.SchoolResponse
import com.qualenex.classmate.model.SectionsResponse
import io.reactivex.Observable

class SchoolRepository(private val apiService: ApiService) {

    fun getSchool(auth: String?, schoolId: Int?): Observable<SchoolResponse> =
        apiService.getSchoolById(auth, schoolId)


    fun getSections(auth: String?, schoolId: Int?, offset: Int, limit: Int): Observable<SectionsResponse> =
        apiService.getSections(auth, schoolId, offset, limit)

    fun deleteSchool(auth: String?,schoolId: Int?): Observable<Data> =
        apiService.deleteSchool(auth, schoolId)

    fun search(auth:String,search: String,schoolId: Int?,offset: Int,limit: Int):Observable<SectionsResponse> =
        apiService.searchSection(auth,search,schoolId,offset,limit)

}
