package com.qualenex.classmate.utils.photo

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Starts CropImageActivity and reads its answer: the file uri of the cropped image.
 */
object CropImage {
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203
    const val CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT"

    fun activity(): ActivityBuilder = ActivityBuilder()

    fun getActivityResult(data: Intent?): ActivityResult =
        ActivityResult(data?.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT))

    class ActivityBuilder {
        /**
         * The answer comes back to the activity's onActivityResult under request code 203.
         */
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, CropImageActivity::class.java),
                CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }

    class ActivityResult(val uri: Uri?)
}
