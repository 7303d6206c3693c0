/*
 * Passes section create and update requests straight to ApiService and returns its Observable
 * unchanged, adding no threading or error handling. updateSection differs only by carrying the
 * section id.
 */
package com.qualenex.classmate.view.activity.section

import com.qualenex.classmate.api.ApiService
import com.qualenex.classmate.model.Data

import io.reactivex.Observable

class AddSectionRepository(private val apiService: ApiService) {

    fun addSection(
        auth: String, name: String, yearStart: String, yearEnd: String, level: String,
        schoolId: Int, userId: Int, userName: String, userAvatar: String, degree: String
    ): Observable<Data> {
        return apiService.addSection(auth, name, yearStart, yearEnd, level, schoolId, userId, userName, userAvatar, degree)
    }

    fun updateSection(
        auth: String, name: String, yearStart: String, yearEnd: String, level: String,
        schoolId: Int, userId: Int, userName: String, userAvatar: String, sectionId : Int, degree: String
    ): Observable<Data> {
        // sectionId sits between userAvatar and degree here and in the signature, so these
        // positional arguments must keep this order.
        return apiService.updateSection(auth, name, yearStart, yearEnd, level, schoolId,
            userId, userName, userAvatar, sectionId, degree)
    }
}
