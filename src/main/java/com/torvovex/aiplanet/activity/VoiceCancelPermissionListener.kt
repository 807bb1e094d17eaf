package com.torvovex.aiplanet.activity

import com.torvovex.aiplanet.util.OnPermissionListener
import com.torvovex.aiplanet.view.AudioRecordManager

/**
 * The hold-to-talk gesture was aborted by the system: the recording is dropped, nothing is sent.
 */
class VoiceCancelPermissionListener(private val mActivity: PrivateChatActivity) : OnPermissionListener {

    override fun onPermission(allGranted: Boolean, grantedList: MutableList<String>, deniedList: MutableList<String>) {
        if (allGranted) {
            val manager = AudioRecordManager.getInstance(mActivity)
            manager.willCancelRecord()
            manager.stopRecord()
        }
    }
}
