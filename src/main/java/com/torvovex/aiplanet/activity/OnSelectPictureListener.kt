package com.torvovex.aiplanet.activity

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/**
 * The picture picked from the gallery is sent into the chat.
 */
class OnSelectPictureListener(private val mActivity: PrivateChatActivity) : OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: ArrayList<LocalMedia>?) {
        mActivity.sendImage(result)
    }

    override fun onCancel() {
    }
}
