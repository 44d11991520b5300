package br.com.brivetor.presentation.chat

import androidx.compose.runtime.DisposableEffectResult

// VoiceNoteDisposer — stops playback and cancels recording on dispose
class VoiceNoteDisposer(
    private val voicePlayer: VoiceNotePlayer,
    private val voiceRecorder: VoiceNoteRecorder
) : DisposableEffectResult {

    override fun dispose() {
        // Runs when the effect leaves composition, so neither playback nor recording keeps running
        // afterward.
        voicePlayer.stop()
        voiceRecorder.cancelRecording()
    }
}
