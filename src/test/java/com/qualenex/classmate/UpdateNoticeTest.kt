/*
 * Tests the update notice shown when the main activity launches. Each test sets remote config
 * values as system properties, which the FirebaseRemoteConfig stub copies into its active values,
 * then inspects the latest AlertDialog through Robolectric shadows. In these tests a version_code
 * of 5 counts as current and 6 or 7 as newer; is_force_update hides Later, and is_maintenance
 * shows Exit even for the current version.
 */
package com.qualenex.classmate

import android.app.AlertDialog
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class UpdateNoticeTest : AppTest() {

    /**
     * Properties set here stay in the JVM after the test, because this class never clears them.
     */
    private fun remote(vararg values: Pair<String, String>) =
        values.forEach { (key, value) -> System.setProperty("firebase.remoteconfig.$key", value) }

    /**
     * Null when no AlertDialog has been shown.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

    @Test
    fun newerVersionOffersUpdateOrLater() {
        remote("version_code" to "6", "title" to "New version", "message" to "Please update")
        launchMain()
        val dialog = dialog()!!
        assertEquals("New version", shadowOf(dialog).title.toString())
        assertEquals("Please update", shadowOf(dialog).message.toString())
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())

        assertEquals("Update Now", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Robolectric's device has no store app installed, so the test waits for the fallback
        // toast instead of a started activity.
        idleUntil { ShadowToast.getTextOfLatestToast() == "Play Store not found in your device" }
    }

    @Test
    fun forcedUpdateHasNoLater() {
        remote("version_code" to "7", "is_force_update" to "true")
        launchMain()
        // A forced update keeps the negative button in the dialog but hides it.
        assertEquals(View.GONE, dialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
    }

    @Test
    fun currentOrMissingVersionShowsNoDialog() {
        launchMain()
        assertNull(dialog())
        remote("version_code" to "5")
        launchMain()
        assertNull(dialog())
    }

    @Test
    fun maintenanceExitFinishesTheActivity() {
        remote("version_code" to "5", "is_maintenance" to "true", "title" to "Down")
        val activity = launchMain().get()
        val dialog = dialog()!!
        assertEquals("Down", shadowOf(dialog).title.toString())
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { activity.isFinishing }
    }
}
