package com.torvovex.aiplanet.view

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

/**
 * Plays one voice message at a time with MediaPlayer. Starting another stops the one in progress.
 */
class AudioPlayManager private constructor() {

    companion object {
        private val mInstance = AudioPlayManager()

        fun getInstance(): AudioPlayManager {
            return mInstance
        }
    }

    private var mPlayer: MediaPlayer? = null
    private var mUri: Uri? = null
    // Set while a playback is in progress; cleared when it completes.
    private var mListener: IAudioPlayListener? = null

    fun startPlay(context: Context, uri: Uri, listener: IAudioPlayListener) {
        stopPlay()
        val player = MediaPlayer()
        mPlayer = player
        mUri = uri
        mListener = listener
        player.setOnPreparedListener {
            if (mPlayer === it) {
                it.start()
                listener.onStart(uri)
            }
        }
        player.setOnCompletionListener {
            if (mPlayer === it) {
                mListener = null
                listener.onComplete(uri)
            }
        }
        player.setOnErrorListener { mp, _, _ ->
            if (mPlayer === mp) {
                stopPlay()
            }
            true
        }
        try {
            player.setDataSource(context, uri)
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            stopPlay()
        }
    }

    /**
     * Releases the player; a playback still in progress gets onStop.
     */
    fun stopPlay() {
        val player = mPlayer ?: return
        mPlayer = null
        player.release()
        val listener = mListener
        mListener = null
        listener?.onStop(mUri)
    }
}
