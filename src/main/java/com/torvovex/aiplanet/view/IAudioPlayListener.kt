package com.torvovex.aiplanet.view

import android.net.Uri

/**
 * What [AudioPlayManager] tells the caller about one playback.
 */
interface IAudioPlayListener {
    fun onStart(voiceUri: Uri?)

    /** The playback was stopped or failed. */
    fun onStop(voiceUri: Uri?)

    fun onComplete(voiceUri: Uri?)
}
