// Stand-in for Google Play services' sign-in options (com.google.android.gms.auth.api.signin), written for this
// project: only the builder calls LoginScreen makes. The stand-in client always gives an id token.
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions private constructor() {

    class Builder(@Suppress("UNUSED_PARAMETER") options: GoogleSignInOptions) {
        /**
         * The client id is dropped here; the real builder keeps it for the id token request.
         */
        fun requestIdToken(@Suppress("UNUSED_PARAMETER") serverClientId: String) = this
        fun requestEmail() = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}
