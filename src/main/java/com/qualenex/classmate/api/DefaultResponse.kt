/*
 * Pairs a status code and message for ResponseCallback.onDefaultError.
 */
package com.qualenex.classmate.api

data class DefaultResponse(
        val code: Int,
        val message: String
)
