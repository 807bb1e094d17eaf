package com.torvovex.aiplanet.service

import android.widget.PopupWindow
import com.torvovex.aiplanet.entity.ChatListEntity
import com.torvovex.aiplanet.entity.DelMatchUserEntity
import com.torvovex.aiplanet.entity.DelPrivateMessageEntity
import com.torvovex.aiplanet.entity.PrivateChatEntity

/**
 * Receives the talk list, the matched users and the answers of the chat list's actions.
 */
interface IChatListView {

    fun delMatchUserSuccess(t: DelMatchUserEntity, position: Int, popupWindowHeader: PopupWindow)

    fun getMatchUserListSuccess(type: Int, t: ChatListEntity)

    fun getPrivateTalkListSuccess(type: Int, t: ChatListEntity)

    fun getTalkHistorySuccess(t: PrivateChatEntity)

    fun delPrivateMessageSuccess(t: DelPrivateMessageEntity)

}
