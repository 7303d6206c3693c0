// Stand-in for play-services-auth (not the real one): the Google account the user picked.
package com.google.android.gms.auth.api.signin

import android.net.Uri

class GoogleSignInAccount(
    val id: String?,
    val idToken: String?,
    val email: String?,
    val displayName: String?,
    val photoUrl: Uri?,
)
