// Stand-in for play-services-auth (not the real one): gives the Intent that starts a sign-in.
// Nothing on the device answers it; the run or test supplies the result Intent.
package com.google.android.gms.auth.api.signin

import android.content.Intent

class GoogleSignInClient internal constructor(val options: GoogleSignInOptions) {
    val signInIntent: Intent
        get() = Intent(GoogleSignIn.ACTION_SIGN_IN)
}
