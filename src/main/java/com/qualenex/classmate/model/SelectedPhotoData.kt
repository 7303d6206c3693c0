package com.qualenex.classmate.model

import java.io.Serializable

/**
 * A picked image path; type 0 marks one taken from the latest picker round.
 */
data class SelectedPhotoData(
        var path: String,
        var type: Int
) : Serializable
