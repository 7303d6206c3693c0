/*
 * Calls the BitmapUtils, Constants and NetworkUtils helpers directly against the Robolectric
 * application and asserts on what they return. The network test changes the shadow
 * ConnectivityManager to flip the answer.
 */
package com.qualenex.classmate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Environment
import org.robolectric.RuntimeEnvironment
import com.qualenex.classmate.utils.BitmapUtils
import com.qualenex.classmate.utils.Constants
import com.qualenex.classmate.utils.NetworkUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class UtilsTest : AppTest() {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun bitmapSurvivesTheBase64RoundTripAsA500Square() {
        // A 1000x500 source comes back as 500x500, so the string form is rescaled to a 500 square
        // whatever the aspect.
        val image = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val text = BitmapUtils.bitmapToString(image)
        assertFalse(text.contains('\n'))
        val back = BitmapUtils.stringToBitmap(text)
        assertEquals(listOf(500, 500), listOf(back.width, back.height))
        val px = back.getPixel(250, 250)
        // Ranges instead of an exact red leave room for lossy encoding of the pixel.
        assertTrue(Color.red(px) > 200 && Color.green(px) < 60 && Color.blue(px) < 60)
    }

    @Test
    fun sampleSizeHalvesUntilATargetSideIsReached() {
        assertEquals(1, BitmapUtils.getInSampleSize(400, 300, 500, 500))
        assertEquals(4, BitmapUtils.getInSampleSize(4000, 3000, 500, 500))
        // 400x300 is already under the 500 target, so 1. 4000x3000 gives 4. 4000x1000 stays at 1,
        // even though halving 1000 once lands exactly on 500.
        assertEquals(1, BitmapUtils.getInSampleSize(4000, 1000, 500, 500))
    }

    @Test
    fun createImageFileGivesANewJpgInPictures() {
        val first = BitmapUtils.createImageFile(context)
        val second = BitmapUtils.createImageFile(context)
        assertNotEquals(first, second)
        for (file in listOf(first, second)) {
            assertTrue(file.exists() && file.name.startsWith("IMG_") && file.name.endsWith(".jpg"))
            assertEquals(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), file.parentFile)
        }
    }

    @Test
    fun fileExtIsTheTextAfterTheLastDot() {
        assertEquals("gz", Constants.getFileExt("a.tar.gz"))
        // A name with no dot comes back whole.
        assertEquals("README", Constants.getFileExt("README"))
    }

    @Test
    fun networkConnectedFollowsTheActiveNetwork() {
        assertTrue(NetworkUtils.isNetworkConnected(context))
        // Robolectric starts with a connected active network, and clearing it makes the helper
        // report no connection.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertFalse(NetworkUtils.isNetworkConnected(context))
    }
}
