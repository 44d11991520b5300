// Stand-in for the Firebase Auth SDK's FirebaseAuth entry point, written for this project: a plain
// sign-in service with accounts in memory (no network).
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

/**
 * Accounts live in this instance. [getInstance] returns the process-wide default; tests install
 * a fresh `FirebaseAuth()` with [setInstance] for an empty account list and no signed-in user.
 */
class FirebaseAuth() {

    private class Account(val user: FirebaseUser, val salt: ByteArray?, val passwordHash: ByteArray?)

    private val accountsByUid = LinkedHashMap<String, Account>()
    private val uidByEmail = HashMap<String, String>()
    private val uidByGoogleKey = HashMap<String, String>()

    /** The signed-in user, or null. */
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Creates a password account and signs it in. Blank arguments throw IllegalArgumentException. */
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        checkNotBlank(email, password)
        // The returned task is already complete, unlike the SDK's tasks, which finish later after
        // a call to the Firebase servers.
        return task {
            val key = normalize(email)
            if (!EMAIL.matches(key)) throw FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
            if (password.length < 6) {
                throw FirebaseAuthException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]")
            }
            if (key in uidByEmail) {
                throw FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
            }
            val salt = ByteArray(16).also { random.nextBytes(it) }
            val user = FirebaseUser(this, newUid(), key, "password")
            accountsByUid[user.uid] = Account(user, salt, hash(salt, password))
            uidByEmail[key] = user.uid
            signIn(user)
        }
    }

    /** Signs in a password account. Blank arguments throw IllegalArgumentException. */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        checkNotBlank(email, password)
        return task {
            val account = uidByEmail[normalize(email)]?.let { accountsByUid[it] }
                ?: throw FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted.")
            val salt = account.salt
            if (salt == null || !MessageDigest.isEqual(hash(salt, password), account.passwordHash)) {
                throw FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.")
            }
            signIn(account.user)
        }
    }

    /**
     * Signs in with a Google credential: one account per Google identity, created on first use.
     * The identity is the token's "sub" claim when the id token is a JWT, else the token itself.
     */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = task {
        // The token is never verified or checked for expiry here, and a token that is not a JWT
        // still signs in as an identity of its own, whereas Firebase checks the Google token on
        // its servers and rejects a bad one.
        val token = credential.idToken ?: credential.accessToken!!
        val claims = jwtClaims(token)
        val googleKey = claims["sub"] ?: token
        val uid = uidByGoogleKey.getOrPut(googleKey) {
            val user = FirebaseUser(this, "g" + hex(sha256(googleKey.toByteArray())).take(27), claims["email"], credential.provider)
            accountsByUid[user.uid] = Account(user, null, null)
            user.uid
        }
        signIn(accountsByUid.getValue(uid).user)
    }

    fun signOut() = synchronized(this) {
        currentUser = null
    }

    /** Removes [user]'s account; signs it out if it is the current user. */
    internal fun deleteAccount(user: FirebaseUser) = synchronized(this) {
        accountsByUid.remove(user.uid)
        uidByEmail.values.remove(user.uid)
        uidByGoogleKey.values.remove(user.uid)
        if (currentUser?.uid == user.uid) currentUser = null
    }

    private fun signIn(user: FirebaseUser): AuthResult {
        currentUser = user
        return AuthResult(user)
    }

    private inline fun <T> task(block: () -> T): Task<T> = synchronized(this) {
        try { Tasks.forResult(block()) } catch (e: Exception) { Tasks.forException(e) }
    }

    private fun checkNotBlank(email: String?, password: String?) {
        require(!email.isNullOrBlank() && !password.isNullOrBlank()) { "Given String is empty or null" }
    }

    private fun normalize(email: String) = email.trim().lowercase()

    private fun newUid() = String(CharArray(28) { ALPHABET[random.nextInt(ALPHABET.length)] })

    /** The string claims of a JWT's payload, or nothing if [token] is not a JWT. */
    private fun jwtClaims(token: String): Map<String, String> {
        val parts = token.split('.')
        if (parts.size != 3) return emptyMap()
        val json = try {
            String(Base64.getUrlDecoder().decode(parts[1]), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            return emptyMap()
        }
        return CLAIM.findAll(json).associate { it.groupValues[1] to it.groupValues[2] }
    }

    companion object {
        private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val CLAIM = Regex("\"(sub|email)\"\\s*:\\s*\"([^\"]*)\"")
        private val random = SecureRandom()

        private fun sha256(bytes: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)
        private fun hash(salt: ByteArray, password: String) = sha256(salt + password.toByteArray(Charsets.UTF_8))
        private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

        @Volatile
        private var defaultInstance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = defaultInstance

        /** For tests: makes [auth] (e.g. a fresh `FirebaseAuth()`) the default instance. */
        @JvmStatic
        fun setInstance(auth: FirebaseAuth) {
            defaultInstance = auth
        }
    }
}
