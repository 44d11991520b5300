// Stand-in for the Firebase Auth SDK's GoogleAuthProvider and AuthCredential, written for this project.
package com.google.firebase.auth

/** Proof of a Google sign-in, handed to FirebaseAuth.signInWithCredential. */
class AuthCredential internal constructor(
    internal val provider: String,
    internal val idToken: String?,
    internal val accessToken: String?
)

class GoogleAuthProvider private constructor() {
    companion object {
        @JvmStatic
        fun getCredential(idToken: String?, accessToken: String?): AuthCredential {
            require(!idToken.isNullOrEmpty() || !accessToken.isNullOrEmpty()) { "Must specify an idToken or an accessToken." }
            return AuthCredential("google.com", idToken?.takeIf { it.isNotEmpty() }, accessToken)
        }
    }
}
