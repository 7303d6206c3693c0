// Stand-in for play-services-auth (not the real one): turns the sign-in result Intent that the
// run or test gives (extras EXTRA_ID, EXTRA_EMAIL, EXTRA_DISPLAY_NAME, EXTRA_PHOTO_URL) into a
// GoogleSignInAccount whose idToken is an unsigned JWT "header.payload." with sub, email, name, picture.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    const val EXTRA_ID = "id"
    const val EXTRA_EMAIL = "email"
    const val EXTRA_DISPLAY_NAME = "displayName"
    const val EXTRA_PHOTO_URL = "photoUrl"

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions): GoogleSignInClient =
        GoogleSignInClient(options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        if (data == null) {
            return Tasks.forException(ApiException(Status(CommonStatusCodes.CANCELED, "sign-in gave no result")))
        }
        val id = data.getStringExtra(EXTRA_ID)
        val email = data.getStringExtra(EXTRA_EMAIL)
        if (id.isNullOrEmpty() || email.isNullOrEmpty()) {
            return Tasks.forException(ApiException(Status(CommonStatusCodes.SIGN_IN_REQUIRED, "sign-in result has no account id or email")))
        }
        val name = data.getStringExtra(EXTRA_DISPLAY_NAME)
        val photo = data.getStringExtra(EXTRA_PHOTO_URL)
        val payload = JSONObject().put("sub", id).put("email", email).put("name", name).put("picture", photo)
        // Google issues id tokens signed with RS256 and carrying iss, aud and exp. This token has
        // an empty signature part and none of those claims, so any check of them fails.
        val idToken = "${encode("{\"alg\":\"none\",\"typ\":\"JWT\"}")}.${encode(payload.toString())}."
        return Tasks.forResult(GoogleSignInAccount(id, idToken, email, name, photo?.let(Uri::parse)))
    }

    private fun encode(json: String): String =
        Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}
