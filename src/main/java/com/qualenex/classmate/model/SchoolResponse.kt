/*
 * Pairs the shared Base part of a reply with one School.
 */
package com.qualenex.classmate.model

data class SchoolResponse(
        val data: Base,
        val school: School
)
