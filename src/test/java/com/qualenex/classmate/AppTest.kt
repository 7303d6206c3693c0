package com.qualenex.classmate

import android.content.Intent
import android.os.Looper
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.qualenex.classmate.api.ApiService
import com.qualenex.classmate.model.User
import com.qualenex.classmate.stubs.ApiServer
import com.qualenex.classmate.view.activity.MainActivity
import com.qualenex.classmate.view.fragment.school.SchoolFragment
import com.qualenex.classmate.view.fragment.section.SectionFragment
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Each test gets a fresh stand-in API server on loopback, the app pointed at it, and starts signed
 * out with no Remote Config values.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer()
        val url = server.start()
        System.setProperty("classmate.api.url", url)
        System.setProperty("classmate.image.url", "$url/api/v1")
        // App.onCreate ran before this test's server existed: read the setting again as it does.
        ApiService.init()
        FirebaseAuth.getInstance().signOut()
    }

    @After
    fun stopServer() {
        server.shutdown()
        // Screens are not destroyed between tests: a later save must not refresh this test's ones.
        SchoolFragment.schoolFragment = null
        SectionFragment.sectionFragment = null
        System.getProperties().stringPropertyNames().filter { it.startsWith("firebase.remoteconfig.") }
            .forEach { System.clearProperty(it) }
    }

    /** Runs the main looper until [done] holds; answers come on io threads, then the main looper. */
    fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    fun idleUntilGone(view: View) = idleUntil { view.visibility != View.VISIBLE }

    /** The Google account a sign-in result carries. */
    fun account(email: String, name: String = "Ann Lee") = Intent()
        .putExtra(GoogleSignIn.EXTRA_ID, "g-$email")
        .putExtra(GoogleSignIn.EXTRA_EMAIL, email)
        .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name)
        .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, "https://photos.example/$name.png")

    /** A user the server knows, signed in to Firebase as LoginActivity leaves it. */
    fun signedInUser(email: String = "ann@example.com", name: String = "Ann Lee"): User {
        val api = ApiService.apiService
        api.register("API_KEY_PLACEHOLDER", email, name, "https://photos.example/$name.png").blockingFirst()
        val idToken = GoogleSignIn.getSignedInAccountFromIntent(account(email, name)).result.idToken
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken, null))
        return api.loginEmail("API_KEY_PLACEHOLDER", email).blockingFirst().user
    }

    fun text(value: String) = value.toRequestBody("text/plain".toMediaTypeOrNull())

    /** Adds a school through the app's ApiService, as AddSchoolActivity sends it, and answers its id. */
    fun addSchool(user: User, name: String, city: String = "Cebu"): Int {
        ApiService.apiService.addSchool(user.apiKey, text(name), text(city), text("Visayas"), text("PH"),
            text("-"), text(user.id.toString()), text(user.name!!), text(user.avatar!!), null).blockingFirst()
        return server.schools.last().id
    }

    fun addSection(user: User, schoolId: Int, name: String, degree: String = ""): Int {
        ApiService.apiService.addSection(user.apiKey, name, "2019", "2020", "Grade 10", schoolId, user.id,
            user.name, user.avatar, degree).blockingFirst()
        return server.sections.last().id
    }

    fun addStudent(user: User, schoolId: Int, sectionId: Int, first: String, last: String): Int {
        ApiService.apiService.addStudent(user.apiKey, text(first), text(last), text(""), text("-"), text("-"),
            text(schoolId.toString()), text(sectionId.toString()), text(user.id.toString()), text(user.name!!),
            text(user.avatar!!), null).blockingFirst()
        return server.students.last().id
    }

    /** MainActivity as the launcher starts it, once Home has its first answer. */
    fun launchMain(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntilGone(controller.get().findViewById(R.id.spin_kit))
        return controller
    }
}
