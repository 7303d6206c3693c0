/*
 * Passes each request from the section view model straight to ApiService and returns the service's
 * Observable unchanged, so subscribing and threading are left to the caller.
 */
package com.qualenex.classmate.view.fragment.section

import com.qualenex.classmate.api.ApiService
import com.qualenex.classmate.model.Data
import com.qualenex.classmate.model.SectionResponse
import com.qualenex.classmate.model.StudentResponse
import io.reactivex.Observable

class SectionRepository(private val apiService: ApiService) {
    fun getSection(auth: String?, schoolId: Int?, sectionId: Int?): Observable<SectionResponse> {
        return apiService.getSectionById(auth, schoolId, sectionId)
    }

    fun getStudents(auth: String?, sectionId: Int?): Observable<StudentResponse> {
        return apiService.getStudents(auth, sectionId)
    }

    fun deleteSection(auth: String?, sectionId: Int?, schoolId: Int?): Observable<Data> {
        return apiService.deleteSection(auth, sectionId, schoolId)
    }
    /**
     * The arguments are reordered for the service, which takes studentId, schoolId, sectionId in
     * that order.
     */
    fun deleteStudent(auth: String?, sectionId: Int?, schoolId: Int?, studentId: Int?): Observable<Data> {
        return apiService.deleteStudent(auth, studentId, schoolId, sectionId)
    }
}
