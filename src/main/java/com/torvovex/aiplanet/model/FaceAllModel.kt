/*
 * Sends the face requests and hands the answers to the IFaceAllView from the constructor. Both
 * list calls report through getFaceListSuccess with type passed through untouched, so the view
 * tells the two lists apart only by that type. Collect and remove answers reach the view whatever
 * ret they carry.
 */
package com.torvovex.aiplanet.model

import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.service.IFaceAllView
import com.torvovex.aiplanet.util.RetrofitHelper

/**
 * The face panels: all faces (searched by name) or the user's collection, a page after lastId
 * ("" = the first page), and collecting or removing one. A page that fails is not handed on.
 */
class FaceAllModel(private val view: IFaceAllView) {

    /**
     * search is sent even when empty. When the search changes, lastId is left at its default so
     * the results start again from the first page.
     */
    fun getAllFaceList(type: Int, search: String, lastId: String = "") {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.getAllFaceList(MyApplication.getUserToken(), MyApplication.getUDID(), search, lastId, timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            if (it.ret == "ok") view.getFaceListSuccess(type, it)
        }
    }

    fun getMineFaceList(type: Int, lastId: String = "") {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.getMineFaceList(MyApplication.getUserToken(), MyApplication.getUDID(), lastId, timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            if (it.ret == "ok") view.getFaceListSuccess(type, it)
        }
    }

    fun collectExpression(id: String) {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.collectExpression(MyApplication.getUserToken(), MyApplication.getUDID(), id, timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            view.collectExpressionSuccess(it)
        }
    }

    fun unCollectExpression(id: String) {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.unCollectExpression(MyApplication.getUserToken(), MyApplication.getUDID(), id, timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            view.unCollectExpressionSuccess(it)
        }
    }
}
