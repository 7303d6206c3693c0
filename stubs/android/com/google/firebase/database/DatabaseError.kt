// Stand-in for firebase-database (not the real one): why a read was cancelled.
package com.google.firebase.database

class DatabaseError(val code: Int, val message: String)
