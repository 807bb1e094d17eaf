package com.torvovex.aiplanet.view

import android.net.Uri

/**
 * What [AudioRecordManager] tells the screen while a voice message is recorded: the tip view to
 * show for each state, the volume, and the finished recording.
 */
interface IAudioRecordListener {
    fun initTipView()

    /** Recording is in its last seconds; [counter] seconds are left. */
    fun setTimeoutTipView(counter: Int)

    fun setRecordingTipView()

    fun setAudioShortTipView()

    fun setCancelTipView()

    fun destroyTipView()

    /** A recording to send: its file and its length in whole seconds. */
    fun onFinish(audioPath: Uri?, duration: Int)

    fun onStartRecord()

    /** The current volume, 0..40. */
    fun onAudioDBChanged(db: Int)
}
