package com.torvovex.aiplanet.model

import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.service.IMainView
import com.torvovex.aiplanet.util.RetrofitHelper

/**
 * Asks for a match: a free one, one paid with coins (type "coin"), or one by a match card's item.
 * Refusals are handed on too; the screen shows their reason.
 */
class MainModel(private val view: IMainView) {

    fun giveMeUserMatch(type: String = "") {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.giveMeUserMatch(MyApplication.getUserToken(), MyApplication.getUDID(), type, timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            view.giveMeUserMatchSuccess(it)
        }
    }

    fun giveMeSelectUserMatch(cardId: String, itemId: String) {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.giveMeSelectUserMatch(MyApplication.getUserToken(), MyApplication.getUDID(), cardId, itemId, timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            view.giveMeUserMatchSuccess(it)
        }
    }
}
