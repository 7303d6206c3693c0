/*
 * Drives the logo crop flow under Robolectric. Tapping the logo on AddSchoolActivity must start
 * CropImageActivity with request code 203, and that activity in turn opens the picker. One test
 * feeds a picked 60x40 image and checks the JPEG that comes back; the other cancels the pick and
 * expects a cancelled answer with no uri.
 */
package com.qualenex.classmate

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import com.qualenex.classmate.utils.photo.CropImage
import com.qualenex.classmate.utils.photo.CropImageActivity
import com.qualenex.classmate.view.activity.school.AddSchoolActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class CropImageTest : AppTest() {

    /** Taps the logo on the add-school screen and opens the CropImageActivity it starts. */
    private fun openCrop(): CropImageActivity {
        // The screen gets a signed-in user from the server, and setup runs it through create,
        // start and resume.
        val screen = Robolectric.buildActivity(AddSchoolActivity::class.java,
            Intent().putExtra("user", signedInUser())).setup().get()
        screen.findViewById<View>(R.id.image_photo).performClick()
        // Robolectric records the started intent and its request code instead of launching
        // anything.
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, started.requestCode)
        assertEquals(CropImageActivity::class.java.name, started.intent.component!!.className)
        // Building CropImageActivity from the very intent the screen sent makes its onCreate start
        // the picker.
        return Robolectric.buildActivity(CropImageActivity::class.java, started.intent).setup().get()
    }

    @Test
    fun pickedImageComesBackAsACentredSquareJpeg() {
        val crop = openCrop()
        val pick = shadowOf(crop).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // A green 60x40 image gets 10-pixel red and blue strips at its left and right edges.
        val image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        // The centred 40x40 crop spans x=10 to 49, so it keeps only green; red or blue in a corner
        // would mean the crop is off-centre.
        for (y in 0 until 40) for (x in 0 until 10) { image.setPixel(x, y, Color.RED); image.setPixel(59 - x, y, Color.BLUE) }
        val picked = File(crop.cacheDir, "wide.png")
        picked.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // The picker answers with a file uri, which CropImageActivity opens through its content
        // resolver.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        val file = File(CropImage.getActivityResult(shadowOf(crop).resultIntent).uri!!.path!!)
        val bytes = file.readBytes()
        // Every JPEG file starts with the bytes FF D8, so this shows the output was written as
        // JPEG.
        assertEquals(listOf(0xFF, 0xD8), bytes.take(2).map { it.toInt() and 0xFF })
        val cropped = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(listOf(40, 40), listOf(cropped.width, cropped.height))
        for (px in listOf(cropped.getPixel(0, 0), cropped.getPixel(39, 39)))
            // Loose thresholds allow for colour drift from lossy JPEG compression.
            assertTrue(Color.green(px) > 200 && Color.red(px) < 60 && Color.blue(px) < 60)
        assertTrue(crop.isFinishing)
    }

    @Test
    fun cancelledPickAnswersCanceled() {
        val crop = openCrop()
        // A cancelled pick with no data takes the null-bitmap branch.
        shadowOf(crop).receiveResult(shadowOf(crop).nextStartedActivity, Activity.RESULT_CANCELED, null)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).resultCode)
        // With no uri extra in the answer, the parsed uri reads as null.
        assertNull(CropImage.getActivityResult(shadowOf(crop).resultIntent).uri)
        assertTrue(crop.isFinishing)
    }
}
