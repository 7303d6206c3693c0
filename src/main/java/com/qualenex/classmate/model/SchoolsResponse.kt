/*
 * Pairs the shared Base part with a mutable list of schools.
 */
package com.qualenex.classmate.model

data class SchoolsResponse(
        val data: Base,
        val schools: MutableList<School>
)
