/*
 * Speaks text through Android TextToSpeech and reports progress as TextToPlayState values to one
 * BaseListener. play splits the text into chunks no longer than the engine's input limit, shuts
 * down any earlier engine and builds a new one. Once that engine has initialized, play picks a
 * locale, installs a progress listener and queues the chunks. Every state except LOADING is posted
 * through runOnUiThread. stopSpeaking and release both shut the engine down, and release also
 * drops the listener.
 */
package app.speech

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.runOnUiThread
import java.util.Locale

class SpeechPlayer {

    private var tts: TextToSpeech? = null

    /**
     * Set only by play and cleared by release after its final STOPPED has been sent.
     */
    var listener: BaseListener<TextToPlayState>? = null
        private set

    /**
     * Acts only while the engine is speaking, so calling it when idle reports nothing; the engine
     * is shut down, not just stopped, and the next play builds a fresh one.
     */
    fun stopSpeaking() {
        tts?.let {
            if (it.isSpeaking == true) {
                shutdownTts()
                runOnUiThread {
                    listener?.onSuccessListener(TextToPlayState.STOPPED)
                }
            }
        }
    }

    fun play(context: Context, textToPlay: String, language: String?, listener: BaseListener<TextToPlayState>) {
        this.listener = listener
        val textToSpeechArray = splitText(textToPlay)
        listener.onSuccessListener(TextToPlayState.LOADING)
        // The old engine is stopped before it is replaced, so its queued chunks stop instead of
        // overlapping the new text.
        shutdownTts()
        tts = TextToSpeech(context) init@{ status ->
            if (status != TextToSpeech.SUCCESS || textToSpeechArray.isEmpty()) {
                runOnUiThread {
                    listener.onSuccessListener(TextToPlayState.STOPPED)
                }
                return@init
            }
            // First available locale whose language tag matches the requested one
            var locale: Locale? = null
            language?.let {
                for (available in Locale.getAvailableLocales()) {
                    if (available.toLanguageTag().equals(language, true)) {
                        locale = available
                        break
                    }
                }
            }
            // Falls back to the device configuration locale when language is null or no tag
            // matches.
            tts?.language = locale ?: context.resources.configuration.locale

            // Each chunk is its own utterance, so STARTED and COMPLETED arrive once per chunk;
            // three chunks give three of each.
            tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onError(utteranceId: String) {
                    Log.e("onError", utteranceId)
                    runOnUiThread {
                        listener.onSuccessListener(TextToPlayState.STOPPED)
                    }
                }

                override fun onError(utteranceId: String?, errorCode: Int) {
                    super.onError(utteranceId, errorCode)
                    runOnUiThread {
                        listener.onSuccessListener(TextToPlayState.STOPPED)
                    }
                }

                override fun onDone(utteranceId: String) {
                    runOnUiThread {
                        listener.onSuccessListener(TextToPlayState.COMPLETED)
                    }
                }

                override fun onStart(utteranceId: String) {
                    runOnUiThread {
                        listener.onSuccessListener(TextToPlayState.STARTED)
                    }
                }

                override fun onStop(utteranceId: String?, interrupted: Boolean) {
                    super.onStop(utteranceId, interrupted)
                    runOnUiThread {
                        listener.onSuccessListener(TextToPlayState.STOPPED)
                    }
                }
            })

            // QUEUE_FLUSH drops anything still pending, and the remaining chunks are appended in
            // order with QUEUE_ADD.
            tts?.speak(textToSpeechArray[0], TextToSpeech.QUEUE_FLUSH, null, "")

            for (i in 1 until textToSpeechArray.size) {
                tts?.speak(textToSpeechArray[i], TextToSpeech.QUEUE_ADD, null, "")
            }
        }
    }

    /**
     * Cuts fixed-size slices and leaves the remainder in the last one; with a limit of 4000, a
     * 9000-character text gives 0–4000, 4000–8000 and 8000–9000.
     */
    private fun splitText(text: String): List<String> {
        val rText = ArrayList<String>()
        var start = 0
        while (start < text.length) {
            val length = TextToSpeech.getMaxSpeechInputLength()
            val substring = text.substring(start, minOf((start + length), text.length))
            start += length
            rText.add(substring)
        }
        return rText
    }

    /**
     * Keeps the tts reference, so callers either replace it or null it.
     */
    private fun shutdownTts() {
        tts?.stop()
        tts?.shutdown()
    }

    fun release() {
        shutdownTts()
        tts = null
        // STOPPED is sent before the listener is cleared in the same posted block, so the outgoing
        // listener still receives it.
        runOnUiThread {
            listener?.onSuccessListener(TextToPlayState.STOPPED)
            listener = null
        }
    }
}
