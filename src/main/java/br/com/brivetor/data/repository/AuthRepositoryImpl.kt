/*
 * Wraps FirebaseAuth behind AuthRepository. Each sign-in or sign-up call awaits its Firebase task
 * and returns the user inside a Result, so a Firebase error, or a null user hitting the !! check,
 * becomes a failure rather than a thrown exception. Login state is read straight from
 * FirebaseAuth's current user, and account deletion removes that user before signing out.
 */
package br.com.brivetor.data.repository

import br.com.brivetor.domain.repository.AuthRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.tasks.await
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthRepositoryImpl @Inject constructor(
    private val auth: FirebaseAuth
) : AuthRepository {

    override fun getCurrentFirebaseUser(): FirebaseUser? = auth.currentUser

    override suspend fun signInWithEmail(email: String, pass: String): Result<FirebaseUser> = runCatching {
        auth.signInWithEmailAndPassword(email, pass).await().user!!
    }

    override suspend fun signUpWithEmail(email: String, pass: String): Result<FirebaseUser> = runCatching {
        auth.createUserWithEmailAndPassword(email, pass).await().user!!
    }

    override suspend fun signInWithGoogle(idToken: String): Result<FirebaseUser> = runCatching {
        // The second argument is null, so only the Google id token builds the credential.
        auth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null)).await().user!!
    }

    override suspend fun signOut() {
        auth.signOut()
    }

    override suspend fun deleteUserAccountAndSignOut() {
        auth.currentUser?.delete()?.await()
        auth.signOut()
    }

    override val isLoggedIn: Boolean
        get() = auth.currentUser != null
}
