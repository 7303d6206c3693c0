/*
 * Runs a two-step flow: onCreate opens the system image picker once, and the picker's answer in
 * onActivityResult is decoded, cut to its centred square, written to a JPEG file and returned as
 * that file's uri. The activity then finishes on every path.
 */
package com.qualenex.classmate.utils.photo

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.qualenex.classmate.utils.BitmapUtils

import java.io.FileOutputStream

/**
 * Lets the user pick an image, crops the largest centred square from it and answers with the
 * cropped JPEG file's uri under CropImage.CROP_IMAGE_EXTRA_RESULT.
 */
class CropImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start, so recreating the activity does not open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val source = data?.data
        // A result other than RESULT_OK, a missing uri, a null stream or a null decode all leave
        // bitmap null and answer RESULT_CANCELED.
        val bitmap = if (resultCode == RESULT_OK && source != null) {
            contentResolver.openInputStream(source)?.use { BitmapUtils.decodeStream(it, SIZE, SIZE) }
        } else null
        if (bitmap == null) {
            setResult(RESULT_CANCELED)
        } else {
            // For a 60x40 bitmap the side is 40, so the crop starts at x=(60-40)/2=10, y=0 and
            // spans 40x40.
            val side = minOf(bitmap.width, bitmap.height)
            val cropped = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
            val file = BitmapUtils.createImageFile(this)
            // The stream is closed by use before the uri is handed back.
            FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(file)))
        }
        finish()
    }

    companion object {
        private const val PICK_IMAGE = 1
        private const val SIZE = 1000
    }
}
