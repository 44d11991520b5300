/*
 * Plays one voice note at a time and publishes, as state flows, which message is playing and how
 * far it has got. play first stops any current playback. It then gives a MediaPlayer either a temp
 * file decoded from a base64 data URL or the URL itself, and prepares it asynchronously. Only once
 * prepared does it start, set the playing id and launch a loop that samples progress. Completion,
 * player errors and exceptions all end in stop, which resets both flows.
 */
package br.com.brivetor.presentation.chat

import android.content.Context
import android.media.MediaPlayer
import android.util.Base64
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class VoiceNotePlayer(private val context: Context) {
    private var mediaPlayer: MediaPlayer? = null
    private val _playingMessageId = MutableStateFlow<String?>(null)
    val playingMessageId: StateFlow<String?> = _playingMessageId.asStateFlow()

    private val _currentProgress = MutableStateFlow(0f)
    val currentProgress: StateFlow<Float> = _currentProgress.asStateFlow()
    private var progressJob: Job? = null
    private var currentMessageId: String? = null

    fun play(messageId: String, audioUrl: String?, coroutineScope: CoroutineScope) {
        // Calling again with the playing id acts as a toggle and only stops. The id is set only
        // once preparation ends, so a repeat call during preparation restarts playback instead.
        if (_playingMessageId.value == messageId) {
            stop()
            return
        }
        stop() // Stop previous playback

        if (audioUrl.isNullOrBlank()) return

        try {
            mediaPlayer = MediaPlayer().apply {
                if (audioUrl.startsWith("data:audio")) {
                    val base64 = audioUrl.substringAfter("base64,")
                    val bytes = Base64.decode(base64, Base64.DEFAULT)
                    // Only a data URL that mentions audio/wav gets .wav. Any other data audio type
                    // is written as .m4a.
                    val extension = if (audioUrl.contains("audio/wav")) ".wav" else ".m4a"
                    val tempFile = File.createTempFile("play_audio_", extension, context.cacheDir)
                    tempFile.outputStream().use { it.write(bytes) }
                    setDataSource(tempFile.absolutePath)
                    // The player has opened the file, so the temp file can go now.
                    tempFile.delete()
                } else {
                    setDataSource(audioUrl)
                }
                prepareAsync()
                setOnPreparedListener { mp ->
                    mp.start()
                    _playingMessageId.value = messageId
                    currentMessageId = messageId
                    
                    progressJob?.cancel()
                    progressJob = coroutineScope.launch {
                        // duration can be -1 when unknown, and the floor of 1 keeps the division
                        // finite. For example, 1500 ms of 6000 gives 0.25.
                        val totalDuration = mp.duration.toFloat().coerceAtLeast(1f)
                        // The loop ends as soon as the player stops or pauses. Progress is sampled
                        // every 200 ms.
                        while (mp.isPlaying) {
                            _currentProgress.value = (mp.currentPosition / totalDuration).coerceIn(0f, 1f)
                            delay(200)
                        }
                    }
                }
                setOnCompletionListener {
                    this@VoiceNotePlayer.stop()
                }
                setOnErrorListener { _, _, _ ->
                    this@VoiceNotePlayer.stop()
                    // Returning true marks the error as handled, so the completion listener is not
                    // also called.
                    true
                }
            }
        } catch (e: Exception) {
            stop()
        }
    }

    fun stop() {
        progressJob?.cancel()
        // stop() throws while preparing or after an error; that is swallowed, and the player is
        // released and the state below reset in any case.
        try {
            mediaPlayer?.stop()
        } catch(e: Exception) {}
        mediaPlayer?.release()
        mediaPlayer = null
        currentMessageId = null
        _playingMessageId.value = null
        _currentProgress.value = 0f
    }
}
