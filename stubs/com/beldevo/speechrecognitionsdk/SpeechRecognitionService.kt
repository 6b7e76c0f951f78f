/*
 * Drives one Android SpeechRecognizer. initialize checks the microphone permission and whether
 * recognition is available, then creates the recognizer with its listener. start reports
 * NotAvailable until that has happened, and stop destroys the recognizer, so initialize must run
 * again before the next start. Listener events go to whichever callbacks were set beforehand:
 * results pass on only the top-ranked text as one SpeechWord, and an error or empty result reports
 * DoneNoResult.
 */
package com.beldevo.speechrecognitionsdk

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer

/*
 * Stand-in for the maker's speech recognition SDK (a module not published anywhere): the same calls,
 * done with Android's own SpeechRecognizer. The app reaches it only where a recognition service and
 * Google Play services are both present.
 */

enum class STTInitializeError(val code: Int) { NoPermission(1), NotAvailable(2) }

enum class SpeechToTextStatus { Listening, Done, DoneNoResult }

class SpeechWord(val text: String)

class SpeechResult(val words: List<SpeechWord>?)

class SpeechRecognitionService {
    private var recognizer: SpeechRecognizer? = null
    private var logCallback: ((String) -> Unit)? = null
    private var resultCallback: ((SpeechResult) -> Unit)? = null
    private var errorCallback: ((Int, String) -> Unit)? = null
    private var statusCallback: ((SpeechToTextStatus) -> Unit)? = null
    private var soundLevelCallback: ((Float) -> Unit)? = null

    fun setLogCallback(cb: (String) -> Unit) { logCallback = cb }
    fun setResultCallback(cb: (SpeechResult) -> Unit) { resultCallback = cb }
    fun setErrorCallback(cb: (Int, String) -> Unit) { errorCallback = cb }
    fun setStatusCallback(cb: (SpeechToTextStatus) -> Unit) { statusCallback = cb }
    fun setSoundLevelCallback(cb: (Float) -> Unit) { soundLevelCallback = cb }

    /** 0 when ready; NoPermission without the microphone permission, NotAvailable without a recognizer. */
    fun initialize(context: Context, activity: Activity, cb: (Int, String) -> Unit) {
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return cb(STTInitializeError.NoPermission.code, "no microphone permission")
        }
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            return cb(STTInitializeError.NotAvailable.code, "no recognition service")
        }
        recognizer = SpeechRecognizer.createSpeechRecognizer(context).apply { setRecognitionListener(listener) }
        cb(0, "ok")
    }

    fun start(cb: (Int, String) -> Unit) {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
        recognizer?.startListening(intent) ?: return cb(STTInitializeError.NotAvailable.code, "not initialized")
        statusCallback?.invoke(SpeechToTextStatus.Listening)
        cb(0, "started")
    }

    fun stop(cb: (Int, String) -> Unit) {
        recognizer?.stopListening()
        recognizer?.destroy()
        recognizer = null
        cb(0, "stopped")
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        logCallback?.invoke("permission result $requestCode")
    }

    private fun words(bundle: Bundle?) =
        bundle?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.take(1)?.map { SpeechWord(it) }

    private val listener = object : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle?) { logCallback?.invoke("ready") }
        override fun onBeginningOfSpeech() {}
        override fun onRmsChanged(rmsdB: Float) { soundLevelCallback?.invoke(rmsdB) }
        override fun onBufferReceived(buffer: ByteArray?) {}
        override fun onEndOfSpeech() {}
        override fun onError(error: Int) {
            errorCallback?.invoke(error, "recognition error $error")
            statusCallback?.invoke(SpeechToTextStatus.DoneNoResult)
        }
        override fun onResults(results: Bundle?) {
            val words = words(results)
            if (words.isNullOrEmpty()) {
                statusCallback?.invoke(SpeechToTextStatus.DoneNoResult)
            } else {
                resultCallback?.invoke(SpeechResult(words))
                statusCallback?.invoke(SpeechToTextStatus.Done)
            }
        }
        override fun onPartialResults(partialResults: Bundle?) {
            words(partialResults)?.let { resultCallback?.invoke(SpeechResult(it)) }
        }
        override fun onEvent(eventType: Int, params: Bundle?) {}
    }
}
