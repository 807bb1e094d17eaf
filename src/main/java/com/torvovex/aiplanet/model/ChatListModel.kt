/*
 * Sends the chat list's requests and hands each answer to the IChatListView given to the
 * constructor. Each call takes one timestamp and passes it both as a field and into getVerifyCode,
 * together with the user token and device id. The type argument of the two list calls is not used
 * here; it is only carried back to the view with the answer. Talk history is passed on only when
 * ret is "ok". A failed matched-user delete shows the server's error instead. The other answers go
 * to the view whatever ret is.
 */
package com.torvovex.aiplanet.model

import android.widget.PopupWindow
import com.blankj.utilcode.util.ToastUtils
import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.service.IChatListView
import com.torvovex.aiplanet.util.RetrofitHelper

/**
 * The chat list's calls: talks, matched users, reading a talk (which marks it read), deleting a
 * matched user or a talk.
 */
class ChatListModel(private val view: IChatListView) {

    fun getPrivateTalkList(type: Int) {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.getPrivateTalkList(MyApplication.getUserToken(), MyApplication.getUDID(), timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            view.getPrivateTalkListSuccess(type, it)
        }
    }

    fun getMatchUserList(type: Int) {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.getMatchUserList(MyApplication.getUserToken(), MyApplication.getUDID(), "", timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            view.getMatchUserListSuccess(type, it)
        }
    }

    /**
     * Reads the talk after message execid ("" = all of it); the server then counts it read.
     */
    fun getTalkHistory(talkId: String, touserId: String, execid: String) {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.getTalkHistory(MyApplication.getUserToken(), MyApplication.getUDID(), talkId, touserId, execid, timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            if (it.ret == "ok") view.getTalkHistorySuccess(it)
        }
    }

    /**
     * position and popup are not sent to the server; they come back unchanged in
     * delMatchUserSuccess so the view can act on that row and popup.
     */
    fun delMatchUser(userId: String, position: Int, popup: PopupWindow) {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.delMatchUser(MyApplication.getUserToken(), MyApplication.getUDID(), userId, timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            if (it.ret == "ok") {
                view.delMatchUserSuccess(it, position, popup)
            } else {
                ToastUtils.showShort(it.error)
            }
        }
    }

    fun delMessage(talkId: String) {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.delPrivateMessage(MyApplication.getUserToken(), MyApplication.getUDID(), talkId, timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            view.delPrivateMessageSuccess(it)
        }
    }
}
