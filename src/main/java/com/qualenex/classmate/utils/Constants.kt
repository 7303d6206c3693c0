/*
 * Shared constants and a file-extension helper.
 */
package com.qualenex.classmate.utils

object Constants {
    /**
     * Re-read on every access, so later changes to the system property apply.
     */
    val IMAGE_URL_BASE get() = System.getProperty("classmate.image.url") ?: "https://media.example/api/v1"
    const val DOWNLOAD_PATH = "/Download/Classmates/"

    const val MEDIA_TYPE_IMAGE = 1
    const val MEDIA_TYPE_VIDEO = 2

    /**
     * With no dot, the index is -1, plus one gives 0, so the whole name is returned.
     */
    fun getFileExt(fileName: String): String {
        return fileName.substring(
            fileName.lastIndexOf(".") + 1,
            fileName.length
        )
    }
}
