// Stand-in for firebase-auth (not the real one): what a successful sign-in answers.
package com.google.firebase.auth

class AuthResult(val user: FirebaseUser?)
