package com.torvovex.aiplanet.model

import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.service.IFansView
import com.torvovex.aiplanet.util.RetrofitHelper

/**
 * The follow list: a page after lastUserId ("" = the first page), and following or unfollowing a
 * row. A page that fails is not handed on; follow answers are, with whether it was a follow.
 */
class FansModel(private val view: IFansView) {

    fun getFollowList(type: Int, lastUserId: String = "") {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.getFollowList(MyApplication.getUserToken(), MyApplication.getUDID(), lastUserId, timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            if (it.ret == "ok") view.getFollowsListSuccess(type, it)
        }
    }

    fun follow(userId: String, position: Int) {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.follow(MyApplication.getUserToken(), MyApplication.getUDID(), userId, timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            view.followSuccess(position, true, it)
        }
    }

    fun unFollow(userId: String, position: Int) {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.unFollow(MyApplication.getUserToken(), MyApplication.getUDID(), userId, timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            view.followSuccess(position, false, it)
        }
    }
}
