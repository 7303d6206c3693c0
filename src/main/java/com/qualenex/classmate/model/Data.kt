/*
 * Envelope whose data field holds the reply's Base status.
 */
package com.qualenex.classmate.model

data class Data(
        val data: Base
)
