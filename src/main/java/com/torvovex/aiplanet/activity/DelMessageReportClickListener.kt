package com.torvovex.aiplanet.activity

import com.torvovex.aiplanet.view.MyDialogFragment

/**
 * The delete confirm of a chat message: "确定" asks the server to delete the row at position, which
 * the screen removes once the server agrees; "取消" closes the message menu.
 */
class DelMessageReportClickListener(private val activity: PrivateChatActivity, private val position: Int) : MyDialogFragment.OnReportClickListener {

    override fun onRightClick(text: String, dialogFragment: MyDialogFragment) {
        activity.viewModel.deleteMessageContent(activity.mDataList[position].contentid, position)
    }

    override fun onLeftClick(text: String, dialogFragment: MyDialogFragment) {
        activity.mDelMessagePopupWindow.dismiss()
    }
}
