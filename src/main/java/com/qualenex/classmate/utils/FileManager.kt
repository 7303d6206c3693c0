package com.qualenex.classmate.utils

import android.os.Environment

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileManager {
    /**
     * A timestamped file in the public pictures folder: IMG_<time>.jpg for
     * Constants.MEDIA_TYPE_IMAGE, VID_<time>.mp4 for MEDIA_TYPE_VIDEO; null for another type or
     * when the folder can't be made.
     */
    fun getOutputMediaFile(type: Int): File? {
        val mediaStorageDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "classmate"
        )
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null
        }
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        return when (type) {
            Constants.MEDIA_TYPE_IMAGE -> File(mediaStorageDir, "IMG_$timeStamp.jpg")
            Constants.MEDIA_TYPE_VIDEO -> File(mediaStorageDir, "VID_$timeStamp.mp4")
            else -> null
        }
    }
}
