package com.qualenex.classmate.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Environment
import android.util.Base64
import com.google.android.gms.common.util.IOUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object BitmapUtils {
    fun bitmapToString(img: Bitmap): String {
        // Both sides always become 500 whatever the source proportions, so a 1000x500 image is
        // stretched into a square.
        val scaled = Bitmap.createScaledBitmap(img, 500, 500, true)
        val baos = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // NO_WRAP yields one line with no line breaks; stringToBitmap decodes with DEFAULT, which
        // accepts this form.
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
    }

    fun stringToBitmap(base64: String): Bitmap {
        val decodedString = Base64.decode(base64, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
    }

    @Throws(IOException::class)
    fun createImageFile(context: Context): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(Date())
        // createTempFile inserts random characters between prefix and suffix, so two calls in the
        // same second still get distinct names.
        val imageFileName = "IMG_" + timeStamp + "_"
        // getExternalFilesDir returns null when external storage is unavailable; createTempFile
        // then falls back to the system temp directory.
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
    }

    /**
     * Same naming and location rules as createImageFile.
     */
    @Throws(IOException::class)
    fun createImageWithName(context: Context): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(Date())
        val imageFileName = "IMG_" + timeStamp + "_"
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
    }

    fun decodeStream(inputStream: InputStream, targetWidth: Int, targetHeight: Int): Bitmap? {
        try {
            // The stream can be read only once, so it is buffered here and each decode pass reads
            // its own ByteArrayInputStream over the same bytes.
            val data = IOUtils.toByteArray(inputStream)

            // without a usable target size the image is decoded unscaled
            if (targetWidth <= 1 || targetHeight <= 1) {
                return BitmapFactory.decodeStream(ByteArrayInputStream(data))
            }

            // decode with inJustDecodeBounds=true to check dimensions
            val optionsWithBounds = getBounds(ByteArrayInputStream(data))
            // This must be reset, or the second decode would again fill in only the bounds and
            // return no bitmap.
            optionsWithBounds.inJustDecodeBounds = false
            optionsWithBounds.inSampleSize = getInSampleSize(optionsWithBounds, targetWidth, targetHeight)

            return BitmapFactory.decodeStream(
                ByteArrayInputStream(data),
                Rect(),
                optionsWithBounds
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Reads the outWidth and outHeight values computed by [BitmapFactory.Options]
     *
     * @return the [BitmapFactory.Options] with the bounds
     */
    fun getBounds(inputStream: InputStream): BitmapFactory.Options {
        return getBounds(inputStream, BitmapFactory.Options())
    }

    /**
     * Reads the outWidth and outHeight values computed by [BitmapFactory.Options]
     *
     * @param inputStream the stream to read
     * @param options     to share between invocations
     * @return the [BitmapFactory.Options] with the bounds
     */
    fun getBounds(inputStream: InputStream, options: BitmapFactory.Options): BitmapFactory.Options {
        // With this flag set only outWidth and outHeight are filled in; no pixels are allocated
        // and decodeStream returns null.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(inputStream, Rect(), options)
        return options
    }

    /**
     * Computes the in sample size for the bounds read into [optionsWithBounds]
     */
    fun getInSampleSize(
        optionsWithBounds: BitmapFactory.Options,
        targetWidth: Int,
        targetHeight: Int
    ): Int {
        return getInSampleSize(
            optionsWithBounds.outWidth, optionsWithBounds.outHeight, targetWidth, targetHeight
        )
    }

    /**
     * Example: a 4000x3000 image and a 500x500 target give halves of 2000 and 1500; the size goes
     * 1 to 2 to 4 and stops because 2000/4 is not above 500, so the decode is 1000x750.
     */
    fun getInSampleSize(
        width: Int,
        height: Int,
        targetWidth: Int,
        targetHeight: Int
    ): Int {
        var inSampleSize = 1
        // An image that already fits the target in both dimensions keeps a sample size of 1.
        if (width > targetWidth || height > targetHeight) {
            val halfWidth = width / 2
            val halfHeight = height / 2
            while (halfWidth / inSampleSize > targetWidth && halfHeight / inSampleSize > targetHeight) {
                // Calculate the largest inSampleSize value that is a power of 2 and keeps both height and width larger than the requested values
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
