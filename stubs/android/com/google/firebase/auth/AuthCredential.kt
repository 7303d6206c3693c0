// Stand-in for firebase-auth (not the real one): the proof of identity handed to
// FirebaseAuth.signInWithCredential, as the provider gave it.
package com.google.firebase.auth

class AuthCredential(val provider: String, val idToken: String?, val accessToken: String?)
