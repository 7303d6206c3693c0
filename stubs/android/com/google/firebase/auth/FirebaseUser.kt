// Stand-in for firebase-auth (not the real one): the signed-in person as FirebaseAuth knows them.
package com.google.firebase.auth

import android.net.Uri

class FirebaseUser(val uid: String, val displayName: String?, val email: String?, val photoUrl: Uri?)
