/*
 * Covers Google sign-in through LoginActivity against the test server and Firebase. From a
 * signed-out home, add-school leads to login; a Google result there registers the user, keeps its
 * API key in the classmate_pref preferences and stores the profile under users/<uid> in the
 * Firebase database. A second test checks that a Firebase user the server does not know is
 * registered at launch. A third shows that a cancelled sign-in or a missing network creates no
 * user.
 */
package com.qualenex.classmate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.qualenex.classmate.view.activity.login.LoginActivity
import com.qualenex.classmate.view.fragment.home.HomeFragment
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

class LoginTest : AppTest() {

    /**
     * Reads users/<uid> once and waits on the main looper for the answer; the result is null when
     * nothing is stored there.
     */
    private fun storedUser(uid: String): Map<*, *>? {
        var snapshot: DataSnapshot? = null
        Firebase.database.reference.child("users").child(uid).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(s: DataSnapshot) { snapshot = s }
            override fun onCancelled(error: DatabaseError) {}
        })
        idleUntil { snapshot != null }
        return snapshot!!.getValue() as Map<*, *>?
    }

    /**
     * The key lives under "api_key" in the private "classmate_pref" preferences file.
     */
    private fun apiKey(main: Activity) =
        main.getSharedPreferences("classmate_pref", Context.MODE_PRIVATE).getString("api_key", null)

    /**
     * Returns null when the tap starts nothing, as happens without a network.
     */
    private fun tapGoogle(login: Activity): Intent? {
        login.findViewById<View>(R.id.login_google).performClick()
        return shadowOf(login).nextStartedActivityForResult?.intent
    }

    @Test
    fun addSchoolWhenSignedOutSignsInWithGoogleAndKeepsTheNewUsersApiKey() {
        val main = launchMain().get()
        main.findViewById<View>(R.id.button_add_school).performClick()
        // A signed-out user adding a school is sent to LoginActivity for a result.
        val toLogin = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        val controller = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup()
        val login = controller.get()
        // The login screen shows its version text as soon as it is created.
        assertEquals("version 2.5", login.findViewById<TextView>(R.id.text_version).text.toString())

        val toGoogle = tapGoogle(login)!!
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, toGoogle.action)
        val logged = mutableListOf<String>()
        // Collects the messages sent to the java.util.logging logger named after OkHttpClient
        // while the sign-in requests run.
        val log = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(log)
        shadowOf(login).receiveResult(toGoogle, Activity.RESULT_OK, account("new@example.com", "Ben Cruz"))
        // Registration and saving happen on other threads, so the test waits until login finishes
        // itself.
        idleUntil { login.isFinishing }
        // Destroyed as the system does once it finishes: by then the user is registered and its
        // key kept.
        controller.destroy()
        // The stored key must match the only user the server holds.
        assertEquals(server.users.single().apiKey, apiKey(main))
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        Logger.getLogger(OkHttpClient::class.java.name).removeHandler(log)
        // The API log keeps no bodies, so no email.
        assertTrue(logged.isNotEmpty())
        assertFalse(logged.any { "example.com" in it })
        // The profile is stored under the signed-in Firebase user's uid.
        val saved = storedUser(FirebaseAuth.getInstance().currentUser!!.uid)!!
        assertEquals(listOf("new@example.com", "Ben Cruz"), listOf(saved["email"], saved["name"]))

        // Hands login's answer back to the home screen as the system would deliver it.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).resultIntent)
        // HomeFragment is reached through its static reference; its user is set once the answer is
        // handled.
        idleUntil { HomeFragment.homeFragment!!.user != null }
        val user = server.users.single()
        assertEquals("new@example.com", user.email)
        assertEquals(user.apiKey, apiKey(main))
    }

    @Test
    fun homeRegistersASignedInUserTheServerDoesNotKnow() {
        // With the display name removed, the account still carries an email, and registration must
        // succeed without a name.
        val noName = account("eve@example.com").apply { removeExtra(GoogleSignIn.EXTRA_DISPLAY_NAME) }
        val token = GoogleSignIn.getSignedInAccountFromIntent(noName).result.idToken
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null))
        val main = launchMain().get()
        // Registration starts from the home screen by itself, so the test waits for the key to be
        // saved.
        idleUntil { apiKey(main) != null }
        assertEquals(server.users.single().apiKey, apiKey(main))
    }

    @Test
    fun aCancelledSignInLeavesNoUserAndWithoutNetworkItOnlyToasts() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A cancelled Google result arrives with an empty intent.
        shadowOf(login).receiveResult(tapGoogle(login)!!, Activity.RESULT_CANCELED, Intent())
        // Drains the main looper so any follow-up work from the result has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(FirebaseAuth.getInstance().currentUser)
        // Login stays open with its spinner hidden, so the user can try again.
        assertFalse(login.isFinishing)
        assertEquals(View.GONE, login.findViewById<View>(R.id.spin_kit).visibility)

        val connectivity = login.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, a tap on the Google button must only show the toast.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertNull(tapGoogle(login))
        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast())
        // Neither the cancelled sign-in nor the offline tap registered a user.
        assertEquals(0, server.users.size)
    }
}
