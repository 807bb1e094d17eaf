package com.torvovex.aiplanet.activity

import android.view.MotionEvent
import android.view.View
import com.torvovex.aiplanet.util.OnPermissionListener
import com.torvovex.aiplanet.view.AudioRecordManager

/**
 * Finger moving on the hold-to-talk button: out of the button arms the cancel, back on it resumes.
 */
class VoiceMovePermissionListener(
    private val mActivity: PrivateChatActivity,
    private val mView: View,
    private val mEvent: MotionEvent
) : OnPermissionListener {

    override fun onPermission(allGranted: Boolean, grantedList: MutableList<String>, deniedList: MutableList<String>) {
        if (allGranted) {
            val manager = AudioRecordManager.getInstance(mActivity)
            if (mActivity.isCancelled(mView, mEvent)) {
                manager.willCancelRecord()
            } else {
                manager.continueRecord()
            }
        }
    }
}
