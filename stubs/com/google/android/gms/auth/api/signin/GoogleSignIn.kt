// Stand-in for Google Play services' Google sign-in client (com.google.android.gms.auth.api.signin), written for
// this project. Google's sign-in service is not rebuilt: the sign-in intent is Android's own account chooser for
// Google accounts, and the chosen account gets an unsigned id token naming it (the "sub" and "email" claims that
// the Firebase Auth stand-in reads).
package com.google.android.gms.auth.api.signin

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.util.Base64
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

object GoogleSignIn {
    internal const val GOOGLE_ACCOUNT_TYPE = "com.google"
    private const val SIGN_IN_CANCELLED = 12501

    /**
     * Context and options are ignored here, so an id token always comes back, whereas the real
     * client returns an id token only when requestIdToken was set.
     */
    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient()

    /** The account chosen in the sign-in intent's result [data]; no Google account chosen fails with ApiException. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val name = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
        if (name.isNullOrBlank()) {
            return Tasks.forException(ApiException(Status(SIGN_IN_CANCELLED, "Login com Google cancelado")))
        }
        val sub = UUID.nameUUIDFromBytes(name.lowercase().toByteArray()).toString()
        return Tasks.forResult(GoogleSignInAccount(jwt("""{"alg":"none"}""") + "." + jwt("""{"sub":"$sub","email":"$name"}""") + "."))
    }

    private fun jwt(json: String) = Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
}

class GoogleSignInClient internal constructor() {
    /** Android's account chooser, limited to Google accounts. */
    val signInIntent: Intent
        get() = AccountManager.newChooseAccountIntent(null, null, arrayOf(GoogleSignIn.GOOGLE_ACCOUNT_TYPE), null, null, null, null)
}

/** A signed-in Google account. */
class GoogleSignInAccount internal constructor(val idToken: String?)
