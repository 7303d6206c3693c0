package com.qualenex.classmate.model

/**
 * The loginEmail answer: the data envelope and the user with its apiKey.
 */
data class UserData(
        val data: Base,
        val user: User
)
