package com.torvovex.aiplanet.activity

import com.torvovex.aiplanet.util.OnPermissionListener
import com.torvovex.aiplanet.view.AudioRecordManager

/**
 * Finger down on the hold-to-talk button: starts recording once the microphone is allowed.
 */
class VoiceDownPermissionListener(private val mActivity: PrivateChatActivity) : OnPermissionListener {

    override fun onPermission(allGranted: Boolean, grantedList: MutableList<String>, deniedList: MutableList<String>) {
        if (allGranted) {
            AudioRecordManager.getInstance(mActivity).startRecord()
        }
    }
}
