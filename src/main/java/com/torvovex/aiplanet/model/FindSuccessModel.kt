/*
 * Sends one request for the matched user's info and gives the answer to the IFindSuccessView only
 * when ret is "ok"; failures are dropped without notice.
 */
package com.torvovex.aiplanet.model

import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.service.IFindSuccessView
import com.torvovex.aiplanet.util.RetrofitHelper

/**
 * Loads the matched user's info for the match result screen.
 */
class FindSuccessModel(private val view: IFindSuccessView) {

    fun getMatchInfo(id: String) {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.getMatchInfo(MyApplication.getUserToken(), MyApplication.getUDID(), id, timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            if (it.ret == "ok") view.getMatchInfoSuccess(it)
        }
    }
}
