// Stand-in for the Firebase ktx library (not the real one): the object that the
// auth, database and remoteConfig extension properties hang on.
package com.google.firebase.ktx

object Firebase
