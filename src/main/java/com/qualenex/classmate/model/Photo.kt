/*
 * A mutable, Serializable holder for one image path string.
 */
package com.qualenex.classmate.model

import java.io.Serializable

data class Photo(
        var path: String
) : Serializable
