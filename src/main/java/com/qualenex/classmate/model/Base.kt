/*
 * Status block of a Data reply; APIResponseListener treats code 0 as success.
 */
package com.qualenex.classmate.model

data class Base(
        var code: Int = 0,
        val error: Boolean = false,
        var message: String? = null
)
