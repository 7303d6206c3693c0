package com.qualenex.classmate.utils

import android.content.Context
import android.graphics.Bitmap

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object ImageHelper {
    /**
     * Writes a copy of the image scaled down to about 1000 pixels a side into a new file from
     * BitmapUtils.createImageFile; null when the file can't be decoded.
     */
    fun resizeImageFile(context: Context, file: File): File? {
        val bitmap = FileInputStream(file).use { BitmapUtils.decodeStream(it, 1000, 1000) } ?: return null
        val resized = BitmapUtils.createImageFile(context)
        FileOutputStream(resized).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return resized
    }
}
