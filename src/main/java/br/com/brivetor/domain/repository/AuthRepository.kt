/*
 * Declares the sign-in contract. Email sign-in, email sign-up and Google sign-in return a Result
 * wrapping the Firebase user, while sign-out and account deletion are suspending calls that return
 * nothing.
 */
package br.com.brivetor.domain.repository

import com.google.firebase.auth.FirebaseUser

interface AuthRepository {
    fun getCurrentFirebaseUser(): FirebaseUser?
    suspend fun signInWithEmail(email: String, pass: String): Result<FirebaseUser>
    suspend fun signUpWithEmail(email: String, pass: String): Result<FirebaseUser>
    suspend fun signInWithGoogle(idToken: String): Result<FirebaseUser>
    suspend fun signOut()
    suspend fun deleteUserAccountAndSignOut()
    val isLoggedIn: Boolean
}
