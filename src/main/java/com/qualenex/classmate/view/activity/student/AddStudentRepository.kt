/*
 * Passes student create, update and delete calls straight through to ApiService, each returning
 * the service's Observable<Data>. Create and update take every text field already wrapped as an
 * okhttp RequestBody, together with an optional photo part. This matches a multipart upload, and
 * the ViewModel does the wrapping. No state is kept between calls.
 */
package com.qualenex.classmate.view.activity.student

import com.qualenex.classmate.api.ApiService
import com.qualenex.classmate.model.Data

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

class AddStudentRepository(private val apiService: ApiService) {

    /**
     * Arguments are handed on in the order they arrive. photo may be null when no image is
     * attached.
     */
    fun addStudent(
        auth: String,
        fname: RequestBody,
        lname: RequestBody,
        mname: RequestBody,
        info: RequestBody,
        year: RequestBody,
        schoolId: RequestBody,
        sectionId: RequestBody,
        userId: RequestBody,
        userName: RequestBody,
        userAvatar: RequestBody,
        photo: MultipartBody.Part?
    ): Observable<Data> {
        return apiService.addStudent(
            auth,
            fname,
            lname,
            mname,
            info,
            year,
            schoolId,
            sectionId,
            userId,
            userName,
            userAvatar,
            photo
        )

    }

    /**
     * Same as addStudent, with id naming the student to update, placed just before photo.
     */
    fun updateStudent(
        auth: String,
        fname: RequestBody,
        lname: RequestBody,
        mname: RequestBody,
        info: RequestBody,
        year: RequestBody,
        schoolId: RequestBody,
        sectionId: RequestBody,
        userId: RequestBody,
        userName: RequestBody,
        userAvatar: RequestBody,
        id: RequestBody,
        photo: MultipartBody.Part?
    ): Observable<Data> {
        return apiService.updateStudent(
            auth,
            fname,
            lname,
            mname,
            info,
            year,
            schoolId,
            sectionId,
            userId,
            userName,
            userAvatar,
            id,
            photo
        )

    }

    /**
     * Every argument is nullable and is forwarded without checks.
     */
    fun deleteStudent(
        auth: String?,
        sectionId: Int?,
        schoolId: Int?,
        studentId: Int?
    ): Observable<Data> {
        // The service takes the ids in the order studentId, schoolId, sectionId, the reverse of
        // this method's parameter order.
        return apiService.deleteStudent(
            auth,
            studentId,
            schoolId,
            sectionId
        )

    }
}
