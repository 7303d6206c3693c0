/*
 * Robolectric tests cover student records inside a section. They check adding a student with a
 * cropped photo, editing your own student by tapping it, and deleting from the editor or by long
 * press, including a delete that fails. seed sets up the signed-in user, the schools and the
 * sections, and keeps their ids in fields that the tests compare with the server's records.
 * openSection launches MainActivity, waits for the API key and taps through to the
 * SectionFragment. The dialog and photo helpers drive AlertDialog and CropImageActivity by hand,
 * passing results between the activities the way the platform would.
 */
package com.qualenex.classmate

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.classmate.model.Section
import com.qualenex.classmate.model.User
import com.qualenex.classmate.utils.photo.CropImage
import com.qualenex.classmate.utils.photo.CropImageActivity
import com.qualenex.classmate.view.activity.MainActivity
import com.qualenex.classmate.view.activity.student.AddStudentActivity
import com.qualenex.classmate.view.fragment.school.SchoolFragment
import com.qualenex.classmate.view.fragment.section.SectionFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class StudentTest : AppTest() {
    lateinit var user: User
    /**
     * These fields are set by seed and are valid only after it runs; tests compare them with the
     * ids stored on the server.
     */
    var schoolId = 0
    var sectionId = 0

    /** Ids kept apart (school 2, section 5) so that no id can stand in for another. */
    private fun seed() {
        user = signedInUser()
        // The "Other" school and its four sections must be added before Rizal High and Rose for
        // the ids to fall as the comment above says.
        val other = addSchool(user, "Other")
        schoolId = addSchool(user, "Rizal High")
        repeat(4) { addSection(user, other, "X$it") }
        sectionId = addSection(user, schoolId, "Rose")
    }

    private fun items(list: RecyclerView) = (0 until (list.adapter?.itemCount ?: 0))
        .mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }

    private fun row(list: RecyclerView, name: String): View {
        // This lambda re-reads the bound rows each time it runs, so the wait below sees rows that
        // bind later.
        val named = { items(list).filter { it.findViewById<TextView>(R.id.textName).text.toString() == name } }
        idleUntil { named().isNotEmpty() }
        // single() fails the test if two rows share the name.
        return named().single()
    }

    private fun tap(list: RecyclerView, name: String) = row(list, name).performClick()

    /** launchMain, tap the school row, tap the section row. */
    private fun openSection(): MainActivity {
        val activity = launchMain().get()
        // The saved api_key shows that the login has answered, so the school list can load before
        // it is tapped.
        idleUntil { activity.sharedpreferences!!.getString("api_key", null) != null }
        tap(activity.findViewById(R.id.recycler_view), "Rizal High")
        idleUntil { fragment(activity) is SchoolFragment }
        tap(rows(activity), "Rose")
        // A section with no students may show the empty text without an adapter, so either state
        // ends the wait.
        idleUntil { fragment(activity) is SectionFragment && (rows(activity).adapter != null || empty(activity)) }
        return activity
    }

    private fun fragment(activity: MainActivity) = activity.supportFragmentManager.fragments.last()
    private fun rows(activity: MainActivity) = fragment(activity).requireView().findViewById<RecyclerView>(R.id.recycler_view)
    private fun empty(activity: MainActivity) =
        fragment(activity).requireView().findViewById<View>(R.id.text_empty).visibility == View.VISIBLE
    private fun names(activity: MainActivity) =
        items(rows(activity)).map { it.findViewById<TextView>(R.id.textName).text.toString() }

    private fun started(activity: Activity) =
        Robolectric.buildActivity(AddStudentActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()

    private fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    /** Taps the photo and answers CropImageActivity's pick with a 60x40 image; answers the cropped file. */
    private fun pickPhoto(screen: AddStudentActivity): File {
        screen.findViewById<View>(R.id.image_photo).performClick()
        val cropStart = shadowOf(screen).nextStartedActivityForResult
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, cropStart.requestCode)
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropStart.intent).setup().get()
        val picked = File(screen.cacheDir, "picked.png")
        picked.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The cropper's content request is answered with the picked file, which makes it finish.
        // Its result code and intent are then passed back to the student screen.
        shadowOf(crop).receiveResult(shadowOf(crop).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        shadowOf(screen).receiveResult(cropStart.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        return File(CropImage.getActivityResult(shadowOf(crop).resultIntent).uri!!.path!!)
    }

    private fun save(screen: Activity) = screen.findViewById<View>(R.id.button_add).performClick()

    @Test
    fun addStudentWithPhotoFromTheSection() {
        seed()
        val activity = openSection()
        fragment(activity).requireView().findViewById<View>(R.id.button_add_student).performClick()
        // peek leaves the intent queued, so started() can still take it just below.
        val intent = shadowOf(activity).peekNextStartedActivity()
        assertEquals(user.id, intent.getParcelableExtra<User>("user")!!.id)
        assertEquals(sectionId, intent.getParcelableExtra<Section>("section")!!.id)
        val screen = started(activity)

        save(screen)
        // An empty form reports the first name first. Once the first name is filled in, the last
        // name is reported next.
        assertEquals("Please enter First name", ShadowToast.getTextOfLatestToast())
        type(screen, R.id.text_fname, "Ana")
        save(screen)
        assertEquals("Please enter Last name", ShadowToast.getTextOfLatestToast())
        assertTrue(server.students.isEmpty())

        type(screen, R.id.text_lname, "Cruz")
        type(screen, R.id.text_mname, "Maria")
        val photo = pickPhoto(screen)
        save(screen)
        idleUntil { screen.isFinishing }
        val student = server.students.single()
        assertEquals(listOf("Ana", "Maria", "Cruz", schoolId, sectionId, user.id),
            listOf(student.firstname, student.middlename, student.lastname, student.schoolId, student.sectionId, student.userId))
        assertArrayEquals(photo.readBytes(), server.uploads[student.photo])
        assertEquals("Success", ShadowToast.getTextOfLatestToast())
        // With a middle name, the row shows last, first, then middle.
        idleUntil { names(activity) == listOf("Cruz, Ana, Maria") }
    }

    @Test
    fun tappingOwnStudentEditsItAndOthersAreNotOpened() {
        val bob = signedInUser("bob@example.com", "Bob Cruz")
        seed()
        val id = addStudent(user, schoolId, sectionId, "Ana", "Cruz")
        addStudent(bob, schoolId, sectionId, "Ben", "Tan")
        val activity = openSection()
        tap(rows(activity), "Tan, Ben")
        // Tapping a student added by bob starts nothing, since the signed-in user can edit only
        // their own students.
        assertNull(shadowOf(activity).peekNextStartedActivity())

        tap(rows(activity), "Cruz, Ana")
        val screen = started(activity)
        assertEquals("Edit Info", screen.findViewById<TextView>(R.id.text_title2).text.toString())
        assertEquals("Ana", screen.findViewById<EditText>(R.id.text_fname).text.toString())
        assertEquals("Cruz", screen.findViewById<EditText>(R.id.text_lname).text.toString())
        type(screen, R.id.text_lname, "Reyes")
        val photo = pickPhoto(screen)
        save(screen)
        idleUntil { screen.isFinishing }
        val student = server.students.first()
        // The edit keeps the student's id and changes only the last name.
        assertEquals(listOf(id, "Ana", "Reyes"), listOf(student.id, student.firstname, student.lastname))
        assertArrayEquals(photo.readBytes(), server.uploads[student.photo])
        idleUntil { names(activity) == listOf("Reyes, Ana", "Tan, Ben") }
    }

    private fun answer(text: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Any text other than "Yes" presses the negative button. The main looper is then idled so
        // the click's effects run.
        dialog.getButton(if (text == "Yes") AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Seeds, adds Ana Cruz to the section and opens her in the editor. */
    private fun editAnaCruz(): Pair<MainActivity, AddStudentActivity> {
        seed()
        addStudent(user, schoolId, sectionId, "Ana", "Cruz")
        val activity = openSection()
        tap(rows(activity), "Cruz, Ana")
        return activity to started(activity)
    }

    @Test
    fun deleteButtonAsksThenDeletesTheStudent() {
        val (activity, screen) = editAnaCruz()
        screen.findViewById<View>(R.id.button_delete).performClick()
        assertEquals("Are you sure you want to delete Ana Cruz?",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // Cancelling leaves the one student on the server.
        answer("Cancel")
        assertEquals(1, server.students.size)

        screen.findViewById<View>(R.id.button_delete).performClick()
        answer("Yes")
        idleUntil { screen.isFinishing }
        assertTrue(server.students.isEmpty())
        // After the delete, the section shows its empty text.
        idleUntil { empty(activity) }
    }

    @Test
    fun aFailedDeleteKeepsTheEditorOpenAndSaysSo() {
        val screen = editAnaCruz().second
        server.shutdown()
        screen.findViewById<View>(R.id.button_delete).performClick()
        answer("Yes")
        idleUntilGone(screen.findViewById(R.id.spin_kit))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "))
        // The failed delete shows an "Error: " toast and leaves the editor open.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun longPressDeletesExactlyThatStudent() {
        seed()
        val elsewhere = addStudent(user, schoolId, addSection(user, schoolId, "Lily"), "Cy", "Uy")
        val kept = addStudent(user, schoolId, sectionId, "Ana", "Cruz")
        addStudent(user, schoolId, sectionId, "Ben", "Tan")
        val activity = openSection()
        row(rows(activity), "Tan, Ben").performLongClick()
        assertEquals("Are you sure you want to delete Ben Tan?",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        answer("Yes")
        idleUntil { server.students.size == 2 }
        // Only Ben Tan is removed. The student in Lily and Ana Cruz remain, in their original
        // order.
        assertEquals(listOf(elsewhere, kept), server.students.map { it.id })
        idleUntil { names(activity) == listOf("Cruz, Ana") }
        assertTrue(fragment(activity) is SectionFragment)
        // After the reload that follows the delete, the grid must still hold exactly one item
        // decoration.
        assertEquals(1, rows(activity).itemDecorationCount)
    }
}
