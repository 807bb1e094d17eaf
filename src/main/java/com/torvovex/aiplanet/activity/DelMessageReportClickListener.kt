package com.torvovex.aiplanet.activity

import com.torvovex.aiplanet.view.MyDialogFragment

/**
 * The delete confirm of a chat message: "确定" asks the server to delete the chosen message,
 * which the screen removes at its row's index at this time once the server agrees; "取消" closes
 * the message menu.
 */
class DelMessageReportClickListener(private val activity: PrivateChatActivity, private val contentId: String) : MyDialogFragment.OnReportClickListener {

    override fun onRightClick(text: String, dialogFragment: MyDialogFragment) {
        activity.viewModel.deleteMessageContent(contentId, activity.mDataList.indexOfFirst { it.contentid == contentId })
    }

    override fun onLeftClick(text: String, dialogFragment: MyDialogFragment) {
        activity.mDelMessagePopupWindow.dismiss()
    }
}
