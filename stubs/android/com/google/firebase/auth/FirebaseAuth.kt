// Stand-in for firebase-auth (not the real one): keeps the current user in memory for the
// process. Signing in reads the person from the Google id token in the credential (an unsigned
// JWT "header.payload." whose payload JSON has sub, email, name, picture); nothing is checked
// with a server.
package com.google.firebase.auth

import android.net.Uri
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.security.MessageDigest

class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val user = try {
            userFromIdToken(credential.idToken)
        } catch (e: Exception) {
            return Tasks.forException(IllegalArgumentException("Cannot read the Google id token: ${e.message}", e))
        }
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    private fun userFromIdToken(idToken: String?): FirebaseUser {
        requireNotNull(idToken) { "the credential has no id token" }
        val parts = idToken.split('.')
        require(parts.size >= 2) { "not a JWT" }
        val flags = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        val payload = JSONObject(String(Base64.decode(parts[1], flags), Charsets.UTF_8))
        val sub = payload.optString("sub")
        require(sub.isNotEmpty()) { "no sub in the payload" }
        return FirebaseUser(
            uid = uidFor(sub),
            displayName = payload.stringOrNull("name"),
            email = payload.stringOrNull("email"),
            photoUrl = payload.stringOrNull("picture")?.let(Uri::parse),
        )
    }

    private fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

    /** A Firebase-style uid of 28 characters: the same Google sub always gives the same uid. */
    private fun uidFor(sub: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest("${GoogleAuthProvider.PROVIDER_ID}:$sub".toByteArray())
        return Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING).take(28)
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
