/*
 * Forwards school add and update requests to ApiService with their arguments unchanged and returns
 * the Observable without subscribing, so threading and subscription stay with the caller.
 */
package com.qualenex.classmate.view.activity.school

import com.qualenex.classmate.api.ApiService
import com.qualenex.classmate.model.Data

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Passes the multipart school calls straight to ApiService, in its parameter order.
 */
class AddSchoolRepository(private val apiService: ApiService) {

    /**
     * Every text field arrives already wrapped as a RequestBody; logo may be null, for a request
     * without a file.
     */
    fun addSchool(
        auth: String, name: RequestBody, city: RequestBody, region: RequestBody, country: RequestBody,
        add_info: RequestBody, userId: RequestBody, userName: RequestBody, userAvatar: RequestBody,
        logo: MultipartBody.Part?
    ): Observable<Data> {
        return apiService.addSchool(auth, name, city, region, country, add_info, userId, userName, userAvatar, logo)
    }

    /**
     * Takes the same fields as addSchool plus schoolId last, which selects the school to change.
     */
    fun updateSchool(
        auth: String, name: RequestBody, city: RequestBody, region: RequestBody, country: RequestBody,
        add_info: RequestBody, userId: RequestBody, userName: RequestBody, userAvatar: RequestBody,
        logo: MultipartBody.Part?, schoolId: RequestBody
    ): Observable<Data> {
        return apiService.updateSchool(auth, name, city, region, country, add_info, userId, userName,
            userAvatar, logo, schoolId)
    }
}
