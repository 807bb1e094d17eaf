package com.torvovex.aiplanet.view

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.io.File
import java.io.RandomAccessFile
import kotlin.math.log10

/**
 * Records one voice message at a time with MediaRecorder, driven by the hold-to-talk button:
 * start, move out to cancel, move back, release. It reports the tip view to show, the volume, a
 * countdown over the last 10 seconds, and the finished recording to its [IAudioRecordListener].
 * A recording that reaches the maximum length ends as if the button were released.
 */
class AudioRecordManager private constructor(private val mContext: Context) {

    companion object {
        private const val COUNTDOWN_SECONDS = 10
        private const val MIN_DURATION_MS = 1000L
        private const val DB_INTERVAL_MS = 200L

        @SuppressLint("StaticFieldLeak") // holds the application context only
        private var mInstance: AudioRecordManager? = null

        fun getInstance(context: Context): AudioRecordManager {
            return mInstance ?: AudioRecordManager(context.applicationContext).also { mInstance = it }
        }
    }

    private val mHandler = Handler(Looper.getMainLooper())
    private var mEncoderType = 0
    private var mMaxDuration = 60
    private var mSavePath = ""
    private var mListener: IAudioRecordListener? = null

    private var mRecorder: MediaRecorder? = null
    private var mOutput: RandomAccessFile? = null
    private var mFile: File? = null
    private var mStartTime = 0L
    private var mSeconds = 0 // whole seconds recorded so far
    private var mIsCancel = false
    // Hides the "too short" tip a second after it is shown.
    private var mPendingDestroy: Runnable? = null

    private val mTickRunnable = object : Runnable {
        override fun run() {
            mSeconds++
            val left = mMaxDuration - mSeconds
            if (left <= 0) {
                stopRecord()
                return
            }
            if (left <= COUNTDOWN_SECONDS && !mIsCancel) {
                mListener?.setTimeoutTipView(left)
            }
            mHandler.postDelayed(this, 1000)
        }
    }

    private val mDBRunnable = object : Runnable {
        override fun run() {
            mListener?.onAudioDBChanged(currentDB())
            mHandler.postDelayed(this, DB_INTERVAL_MS)
        }
    }

    /** 0 = AMR-NB (.amr); any other value = AAC (.aac). */
    fun setAudioEncoderType(type: Int) {
        mEncoderType = type
    }

    fun setMaxVoiceDuration(seconds: Int) {
        mMaxDuration = seconds
    }

    fun setAudioSavePath(path: String) {
        mSavePath = path
    }

    fun setAudioRecordListener(listener: IAudioRecordListener) {
        mListener = listener
    }

    fun startRecord() {
        if (mRecorder != null) {
            return
        }
        mPendingDestroy?.let {
            mHandler.removeCallbacks(it)
            mPendingDestroy = null
            mListener?.destroyTipView()
        }
        mIsCancel = false
        mSeconds = 0
        mListener?.initTipView()
        val file = File(mSavePath, "${System.currentTimeMillis()}.${if (mEncoderType == 0) "amr" else "aac"}")
        mFile = file
        try {
            file.parentFile?.mkdirs()
            // The file is created here, so it exists from the first moment of recording.
            val output = RandomAccessFile(file, "rw")
            mOutput = output
            @Suppress("DEPRECATION")
            val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(mContext) else MediaRecorder()
            mRecorder = recorder
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            if (mEncoderType == 0) {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            }
            recorder.setOutputFile(output.fd)
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            e.printStackTrace()
            release()
            file.delete()
            mListener?.destroyTipView()
            return
        }
        mStartTime = SystemClock.elapsedRealtime()
        mListener?.onStartRecord()
        mListener?.setRecordingTipView()
        mHandler.postDelayed(mTickRunnable, 1000)
        mHandler.postDelayed(mDBRunnable, DB_INTERVAL_MS)
    }

    /** The finger moved out of the button: releasing now drops the recording. */
    fun willCancelRecord() {
        if (mRecorder == null || mIsCancel) {
            return
        }
        mIsCancel = true
        mListener?.setCancelTipView()
    }

    /** The finger moved back onto the button. */
    fun continueRecord() {
        if (mRecorder == null || !mIsCancel) {
            return
        }
        mIsCancel = false
        val left = mMaxDuration - mSeconds
        if (left <= COUNTDOWN_SECONDS) {
            mListener?.setTimeoutTipView(left)
        } else {
            mListener?.setRecordingTipView()
        }
    }

    /**
     * The finger was lifted: a cancelled or too short recording is deleted, any other is passed to
     * onFinish. Does nothing when not recording.
     */
    fun stopRecord() {
        if (mRecorder == null) {
            return
        }
        val duration = SystemClock.elapsedRealtime() - mStartTime
        val file = mFile!!
        release()
        when {
            mIsCancel -> {
                file.delete()
                mListener?.destroyTipView()
            }
            duration < MIN_DURATION_MS -> {
                file.delete()
                mListener?.setAudioShortTipView()
                val destroy = Runnable {
                    mPendingDestroy = null
                    mListener?.destroyTipView()
                }
                mPendingDestroy = destroy
                mHandler.postDelayed(destroy, 1000)
            }
            else -> {
                mListener?.destroyTipView()
                mListener?.onFinish(Uri.fromFile(file), (duration / 1000).toInt().coerceAtLeast(1))
            }
        }
    }

    /**
     * Ends everything without sending: a recording in progress is deleted, the recorder released
     * and the tip view removed.
     */
    fun destroyRecord() {
        if (mRecorder != null) {
            release()
            mFile?.delete()
        }
        mPendingDestroy?.let { mHandler.removeCallbacks(it) }
        mPendingDestroy = null
        mListener?.destroyTipView()
    }

    /** Stops the timers and the recorder and closes the output file. */
    private fun release() {
        mHandler.removeCallbacks(mTickRunnable)
        mHandler.removeCallbacks(mDBRunnable)
        mRecorder?.let {
            try {
                it.stop()
            } catch (e: Exception) {
                // stop() throws when no audio was captured yet.
                e.printStackTrace()
            }
            it.release()
        }
        mRecorder = null
        try {
            mOutput?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mOutput = null
    }

    /** The recorder's peak amplitude since the last call, on a 0..40 scale (about 90 dB = 40). */
    private fun currentDB(): Int {
        val amplitude = try {
            mRecorder?.maxAmplitude ?: 0
        } catch (e: Exception) {
            0
        }
        if (amplitude <= 1) {
            return 0
        }
        return (20 * log10(amplitude.toDouble()) * 40 / 90.3).toInt().coerceIn(0, 40)
    }
}
