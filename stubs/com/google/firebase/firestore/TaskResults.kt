// Stand-in helper for the Firebase SDKs' asynchronous results, written for this project: every
// operation runs at once and hands back an already completed play-services Task.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

internal object TaskResults {
    inline fun <T> of(block: () -> T): Task<T> =
        try { Tasks.forResult(block()) } catch (e: Exception) { Tasks.forException(e) }

    inline fun done(block: () -> Unit): Task<Void> =
        try { block(); Tasks.forResult<Void>(null) } catch (e: Exception) { Tasks.forException(e) }
}
