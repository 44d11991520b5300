/*
 * Builds the shared state for the chat tests: new Firebase auth, Firestore and storage objects are
 * installed as the global instances, repositories are built on them, two accounts are created, and
 * two mutual LIKE swipes create their match. Property initializers run in declaration order, so
 * the accounts exist before the swipes that produce matchId. viewModelOf signs an account in and
 * then builds a ChatViewModel the way Hilt builds it. idle() and offMain() drive the main looper,
 * and writeMessage adds messages with a chosen timestamp.
 */
package br.com.brivetor.chat

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import br.com.brivetor.data.repository.AuthRepositoryImpl
import br.com.brivetor.data.repository.ChatRepositoryImpl
import br.com.brivetor.data.repository.SwipeRepositoryImpl
import br.com.brivetor.data.repository.UserRepositoryImpl
import br.com.brivetor.domain.model.SwipeAction
import br.com.brivetor.domain.model.User
import br.com.brivetor.domain.repository.ChatRepository
import br.com.brivetor.domain.usecase.ObserveMessagesUseCase
import br.com.brivetor.domain.usecase.SendGiftMessageUseCase
import br.com.brivetor.domain.usecase.SendImageMessageUseCase
import br.com.brivetor.domain.usecase.SendMessageUseCase
import br.com.brivetor.domain.usecase.SendVideoMessageUseCase
import br.com.brivetor.presentation.chat.ChatViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * Two accounts, Ana and Léo, made through the auth stand-in with their user documents, and the
 * match SwipeRepositoryImpl writes when they like each other; all on fresh stand-ins.
 */
internal class ChatFixture {
    /**
     * Installing these objects as the global instances means code that calls getInstance sees the
     * same objects the fixture writes to.
     */
    val auth = FirebaseAuth().also { FirebaseAuth.setInstance(it) }
    val firestore = FirebaseFirestore().also { FirebaseFirestore.setInstance(it) }
    val storage = FirebaseStorage(Files.createTempDirectory("elo-chat").toFile()).also { FirebaseStorage.setInstance(it) }
    val context: Context = ApplicationProvider.getApplicationContext()
    val users = UserRepositoryImpl(context, firestore, storage)
    val chats = ChatRepositoryImpl(firestore, storage)
    /**
     * account() uses auth and users, so these two properties must stay below them; moved higher,
     * they would run before those fields are set.
     */
    val ana = account("ana@elo.com", User(name = "Ana", age = 27))
    val leo = account("leo@elo.com", User(name = "Léo", age = 29))
    /**
     * The first LIKE is only checked for failure; the second, reciprocal LIKE returns the match,
     * and its id is kept.
     */
    val matchId: String = runBlocking {
        val swipes = SwipeRepositoryImpl(firestore)
        swipes.recordSwipe(ana, leo, SwipeAction.LIKE).getOrThrow()
        swipes.recordSwipe(leo, ana, SwipeAction.LIKE).getOrThrow()!!.id
    }

    private fun account(email: String, profile: User): String {
        // Reads the task's result directly, without waiting for it.
        val uid = auth.createUserWithEmailAndPassword(email, PASSWORD).result.user!!.uid
        runBlocking { users.createOrUpdateUser(profile.copy(uid = uid)).getOrThrow() }
        return uid
    }

    /** The chat view model of the account signed in with [email], built as Hilt builds it. */
    fun viewModelOf(email: String, chats: ChatRepository = this.chats): ChatViewModel {
        // Changes the current user of the shared auth, so the view model built next acts as this
        // account.
        auth.signInWithEmailAndPassword(email, PASSWORD).result
        return ChatViewModel(
            AuthRepositoryImpl(auth), users, chats, ObserveMessagesUseCase(chats), SendMessageUseCase(chats),
            SendImageMessageUseCase(chats), SendVideoMessageUseCase(chats), SendGiftMessageUseCase(chats, users)
        )
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs [block], which hops to Dispatchers.Main, off the main thread while the main looper runs. */
    fun offMain(block: suspend () -> Unit) {
        // The block runs on Dispatchers.IO so it can suspend on work posted to Dispatchers.Main
        // while this thread keeps idling the main looper; run with runBlocking on the main thread,
        // that work would never run.
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        // Polls every 5 ms, draining the main looper each time, until the block finishes.
        while (!job.isCompleted) {
            idle()
            Thread.sleep(5)
        }
        // await() rethrows any exception the block threw, so a failure inside it fails the test.
        runBlocking { job.await() }
        // A final drain runs anything the block posted just before it finished.
        idle()
    }

    /** Writes a message document as ChatRepositoryImpl does, with the given time. */
    fun writeMessage(senderId: String, text: String, createdAt: Long) {
        // document() without an id creates a new auto-id message, and the given createdAt lets
        // tests backdate it.
        firestore.collection("matches").document(matchId).collection("messages").document()
            .set(mapOf("senderId" to senderId, "text" to text, "type" to "TEXT", "createdAt" to createdAt, "read" to false))
    }

    companion object {
        const val PASSWORD = "segredo1"
        /**
         * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
         */
        const val HOUR = 60L * 60L * 1000L
    }
}
