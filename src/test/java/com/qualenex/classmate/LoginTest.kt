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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {

    private fun storedUser(uid: String): Map<*, *>? {
        var snapshot: DataSnapshot? = null
        Firebase.database.reference.child("users").child(uid).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(s: DataSnapshot) { snapshot = s }
            override fun onCancelled(error: DatabaseError) {}
        })
        idleUntil { snapshot != null }
        return snapshot!!.getValue() as Map<*, *>?
    }

    private fun apiKey(main: Activity) =
        main.getSharedPreferences("classmate_pref", Context.MODE_PRIVATE).getString("api_key", null)

    private fun tapGoogle(login: Activity): Intent? {
        login.findViewById<View>(R.id.login_google).performClick()
        return shadowOf(login).nextStartedActivityForResult?.intent
    }

    @Test
    fun addSchoolWhenSignedOutSignsInWithGoogleAndKeepsTheNewUsersApiKey() {
        val main = launchMain().get()
        main.findViewById<View>(R.id.button_add_school).performClick()
        val toLogin = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        assertEquals("version 2.5", login.findViewById<TextView>(R.id.text_version).text.toString())

        val toGoogle = tapGoogle(login)!!
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, toGoogle.action)
        shadowOf(login).receiveResult(toGoogle, Activity.RESULT_OK, account("new@example.com", "Ben Cruz"))
        idleUntil { login.isFinishing && server.users.isNotEmpty() }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        val saved = storedUser(FirebaseAuth.getInstance().currentUser!!.uid)!!
        assertEquals(listOf("new@example.com", "Ben Cruz"), listOf(saved["email"], saved["name"]))

        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).resultIntent)
        idleUntil { apiKey(main) != null }
        val user = server.users.single()
        assertEquals("new@example.com", user.email)
        assertEquals(user.apiKey, apiKey(main))
    }

    @Test
    fun homeRegistersASignedInUserTheServerDoesNotKnow() {
        val token = GoogleSignIn.getSignedInAccountFromIntent(account("eve@example.com")).result.idToken
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null))
        val main = launchMain().get()
        idleUntil { apiKey(main) != null }
        assertEquals(server.users.single().apiKey, apiKey(main))
    }

    @Test
    fun aCancelledSignInLeavesNoUserAndWithoutNetworkItOnlyToasts() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        shadowOf(login).receiveResult(tapGoogle(login)!!, Activity.RESULT_CANCELED, Intent())
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertFalse(login.isFinishing)
        assertEquals(View.GONE, login.findViewById<View>(R.id.spin_kit).visibility)

        val connectivity = login.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertNull(tapGoogle(login))
        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.users.size)
    }
}
