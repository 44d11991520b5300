/*
 * Wraps one MediaRecorder per take: startRecording builds and starts it into a new cache file,
 * while stopRecording and cancelRecording stop and release it and delete that file. The recorder,
 * file and start time are set together once start succeeds and are cleared together by stop or
 * cancel.
 */
package br.com.brivetor.presentation.chat

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File

/**
 * Records one voice note at a time from the microphone into an AAC/MPEG-4 (.m4a) file in the cache.
 * Needs the RECORD_AUDIO permission granted before startRecording.
 */
class VoiceNoteRecorder(private val context: Context) {
    private var recorder: MediaRecorder? = null
    private var outputFile: File? = null
    private var startedAt = 0L

    /**
     * Starts a new recording, discarding one already running. Returns false when the recorder
     * could not start (no microphone or permission).
     */
    fun startRecording(): Boolean {
        cancelRecording()
        var file: File? = null
        var mr: MediaRecorder? = null
        return try {
            file = File.createTempFile("voice_note_", ".m4a", context.cacheDir)
            // The Context constructor exists from Android 12 (S); older releases have only the
            // deprecated no-argument one.
            mr = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else @Suppress("DEPRECATION") MediaRecorder()
            // MediaRecorder requires this order: source, then format, then encoder and file, then
            // prepare before start.
            mr.setAudioSource(MediaRecorder.AudioSource.MIC)
            mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mr.setOutputFile(file.absolutePath)
            mr.prepare()
            mr.start()
            recorder = mr
            outputFile = file
            startedAt = System.currentTimeMillis()
            true
        } catch (e: Exception) {
            // Fields are assigned only after start succeeds, so a failure leaves the recorder idle
            // with nothing to clean up later.
            mr?.release()
            file?.delete()
            false
        }
    }

    /**
     * Stops the recording and gives its bytes and length in whole seconds, or null when nothing
     * was recording or no audio was captured (MediaRecorder.stop throws on a too short take).
     */
    fun stopRecording(): Pair<ByteArray, Int>? {
        val mr = recorder ?: return null
        val file = outputFile
        // Integer division truncates: a take of 2,999 ms reports 2 seconds, and one under a second
        // reports 0.
        val durationSec = ((System.currentTimeMillis() - startedAt) / 1000L).toInt()
        recorder = null
        outputFile = null
        return try {
            mr.stop()
            file?.readBytes()?.takeIf { it.isNotEmpty() }?.let { it to durationSec }
        } catch (e: Exception) {
            null
        } finally {
            // Runs on success and on failure, so the temp file is gone and only the returned bytes
            // remain.
            mr.release()
            file?.delete()
        }
    }

    /** Stops and discards a recording in progress; does nothing when none is running. */
    fun cancelRecording() {
        val mr = recorder ?: return
        try {
            mr.stop()
        } catch (e: Exception) {
            // Nothing usable was recorded; the take is discarded anyway.
        }
        mr.release()
        outputFile?.delete()
        recorder = null
        outputFile = null
    }
}
