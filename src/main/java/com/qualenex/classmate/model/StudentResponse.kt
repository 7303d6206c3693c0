/*
 * Pairs the shared Base part with a student list that may be null.
 */
package com.qualenex.classmate.model

data class StudentResponse(
        val data: Base,
        val students: MutableList<Student>?
)
