// Stand-in for the Firebase Auth SDK's FirebaseUser, UserInfo, FirebaseUserMetadata, AuthResult and FirebaseAuthException, written for this project.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException

/** A signed-up account: its uid, e-mail (null when unknown) and sign-in providers. */
class FirebaseUser internal constructor(
    private val auth: FirebaseAuth,
    val uid: String,
    val email: String?,
    providerId: String
) {
    /** The account's providers: "firebase" plus "password" or "google.com". */
    val providerData: List<UserInfo> = listOf(ProviderInfo("firebase"), ProviderInfo(providerId))

    val metadata: FirebaseUserMetadata? = FirebaseUserMetadata(System.currentTimeMillis())

    /** Deletes the account and, if it is signed in, signs it out. */
    fun delete(): Task<Void> {
        // This always succeeds at once, while the SDK's delete can fail, for example by first
        // asking for a recent sign-in.
        auth.deleteAccount(this)
        return Tasks.forResult<Void>(null)
    }

    override fun toString() = "FirebaseUser(uid=$uid, email=$email)"

    private class ProviderInfo(override val providerId: String) : UserInfo
}

/** One sign-in provider of a user. */
interface UserInfo {
    val providerId: String
}

/** When the account was created, in epoch milliseconds. */
class FirebaseUserMetadata internal constructor(val creationTimestamp: Long)

/** The outcome of a sign-in or sign-up. */
class AuthResult internal constructor(val user: FirebaseUser?)

/** Failure of an auth operation; [errorCode] is e.g. "ERROR_WEAK_PASSWORD". */
class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)
