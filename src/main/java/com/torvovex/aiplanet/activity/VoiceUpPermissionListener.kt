package com.torvovex.aiplanet.activity

import com.torvovex.aiplanet.util.OnPermissionListener
import com.torvovex.aiplanet.view.AudioRecordManager

/**
 * Finger up from the hold-to-talk button: ends the recording (sent unless cancelled or too short).
 */
class VoiceUpPermissionListener(private val mActivity: PrivateChatActivity) : OnPermissionListener {

    override fun onPermission(allGranted: Boolean, grantedList: MutableList<String>, deniedList: MutableList<String>) {
        if (allGranted) {
            AudioRecordManager.getInstance(mActivity).stopRecord()
        }
    }
}
