/*
 * Sends the private chat's requests and hands every answer to the IPrivateChatView from the
 * constructor. Most calls pass the token, device id, one timestamp and its verify code as separate
 * arguments. The text, picture and voice sends and the AI rewrite instead build a LinkedHashMap,
 * which putSession fills with the same four fields. The three sends go through send, which builds
 * the map inside an RxJava callable and then chains the privateTalk request. The three sends and
 * the gift call all report through privateTalkSuccess.
 */
package com.torvovex.aiplanet.model

import android.util.Base64
import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.entity.PrivateChatEntity
import com.torvovex.aiplanet.fragment.BuyVIPDialogFragment
import com.torvovex.aiplanet.service.IPrivateChatView
import com.torvovex.aiplanet.util.RetrofitHelper
import io.reactivex.Observable
import java.io.File
import java.util.LinkedHashMap

/**
 * The private chat's calls: history, sending texts, pictures, voices and gifts, the greeting gate,
 * the AI rewrite and buying VIP.
 */
class PrivateChatModel(private val view: IPrivateChatView) {

    fun getMatchInfo(userId: String) {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.getMatchInfo(MyApplication.getUserToken(), MyApplication.getUDID(), userId, timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            // Info reaches the view only when ret is "ok".
            if (it.ret == "ok") view.getMatchInfoSuccess(it)
        }
    }

    /**
     * The talk's rows after lastContentId ("" = all of them).
     */
    fun getTalkHistory(talkId: String, userId: String, lastContentId: String) {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.getTalkHistory(MyApplication.getUserToken(), MyApplication.getUDID(), talkId, userId, lastContentId, timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            view.getTalkHistorySuccess(it)
        }
    }

    /**
     * The greeting gate of planet 103, the only planet that has one.
     */
    fun hasPrivateTalk(userId: String) {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.hasPrivateTalk(userId, "103", MyApplication.getUserToken(), MyApplication.getUDID(), timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            view.hasPrivateTalkSuccess(it)
        }
    }

    fun privateTalkGift(userId: String, giftType: Int, giftId: String) {
        val timestamp = RetrofitHelper.getTimestamp()
        // giftType goes as its decimal string, so 1 is sent as "1".
        RetrofitHelper.request(RetrofitHelper.api.privateTalkGift(userId, giftType.toString(), giftId, MyApplication.getUserToken(), MyApplication.getUDID(), timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            view.privateTalkSuccess(it)
        }
    }

    /**
     * Sends a text, or with picPath a picture (type is its image type). check 1 asks the server to
     * check the text first; a resend the user confirmed leaves it 0.
     */
    fun privateTalk(planetId: Int, talkId: String, userId: String, content: String, check: Int = 0, picPath: String = "", type: String = "") {
        send(planetId, talkId, userId) { req ->
            req["content"] = content
            // check is always sent, so the default 0 goes as "0" rather than being left out.
            req["check"] = check.toString()
            // An empty picPath sends text only; neither image nor imagetype is put in the map
            // then.
            if (picPath.isNotEmpty()) {
                req["image"] = readBase64(picPath)
                req["imagetype"] = type
            }
        }
    }

    fun privateTalkVoice(planetId: Int, talkId: String, userId: String, path: String) {
        send(planetId, talkId, userId) { req ->
            req["content"] = ""
            req["voice"] = readBase64(path)
        }
    }

    /**
     * Builds the request off the main thread, as a picture or voice file is read into it.
     */
    private fun send(planetId: Int, talkId: String, userId: String, fill: (LinkedHashMap<String, String>) -> Unit) {
        // fromCallable defers building the map, and so the file read, until the observable is
        // subscribed.
        val observable = Observable.fromCallable {
            val req = LinkedHashMap<String, String>()
            req["planetid"] = planetId.toString()
            req["talkid"] = talkId
            req["touserid"] = userId
            // fill runs before putSession, so the session fields are added last with a timestamp
            // taken at send time. If a file cannot be read, readBytes throws inside the callable,
            // so the error travels down the observable instead of out of this method.
            fill(req)
            putSession(req)
            req
        }.flatMap { req -> RetrofitHelper.api.privateTalk(req) }
        RetrofitHelper.request<PrivateChatEntity>(observable) {
            view.privateTalkSuccess(it)
        }
    }

    private fun readBase64(path: String): String {
        // NO_WRAP leaves out the line breaks Base64 would otherwise insert every 76 characters.
        // The whole file is held in memory while it is encoded.
        return Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
    }

    private fun putSession(req: LinkedHashMap<String, String>) {
        // One timestamp feeds both the timestamp field and the verify code; taking it twice could
        // make the two disagree.
        val timestamp = RetrofitHelper.getTimestamp()
        req["usertoken"] = MyApplication.getUserToken()
        req["udid"] = MyApplication.getUDID()
        req["timestamp"] = timestamp
        req["verifycode"] = RetrofitHelper.getVerifyCode(timestamp)
    }

    fun deleteMessageContent(contentId: String, position: Int) {
        val timestamp = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.deleteMessageContent(MyApplication.getUserToken(), MyApplication.getUDID(), contentId, timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            // position is handed back unchanged so the view knows which row the answer belongs to.
            view.deleteMessageContentSuccess(it, position)
        }
    }

    /**
     * Rewrites text in the style aiStyleId.
     */
    fun getChangeAIText(text: String, aiStyleId: String, talkId: String, userId: String) {
        // Unlike send, this map is built at once on the calling thread, since no file is read.
        val req = LinkedHashMap<String, String>()
        req["type"] = "change"
        req["talkid"] = talkId
        req["touserid"] = userId
        req["content"] = text
        req["styleid"] = aiStyleId
        putSession(req)
        RetrofitHelper.request(RetrofitHelper.api.getAIReplyTalkList(req)) {
            view.getChangeAIText(it)
        }
    }

    fun getPayInfoList() {
        val timestamp = RetrofitHelper.getTimestamp()
        // The last argument is fixed to "vip", and the list reaches the view only when ret is
        // "ok".
        RetrofitHelper.request(RetrofitHelper.api.getPayInfoList(MyApplication.getUserToken(), MyApplication.getUDID(), timestamp, RetrofitHelper.getVerifyCode(timestamp), "vip")) {
            if (it.ret == "ok") view.getPayInfoListSuccess(it)
        }
    }

    /**
     * Creates an order for plan payId, paid by payType ("alipay" or "weixin").
     */
    fun buyVIP(payType: String, payId: String, dialog: BuyVIPDialogFragment) {
        val timestamp = RetrofitHelper.getTimestamp()
        // The last argument is sent empty. dialog and payType are handed back unchanged with the
        // answer, whatever its ret.
        RetrofitHelper.request(RetrofitHelper.api.buyVIP(MyApplication.getUserToken(), MyApplication.getUDID(), timestamp, RetrofitHelper.getVerifyCode(timestamp), payType, payId, "")) {
            view.buyVIPSuccess(it, dialog, payType)
        }
    }

    fun getPayResult(orderId: String) {
        val timestamp = RetrofitHelper.getTimestamp()
        // orderId comes first here, before the session fields. The answer is passed on whatever
        // its ret is.
        RetrofitHelper.request(RetrofitHelper.api.getPayResult(orderId, MyApplication.getUserToken(), MyApplication.getUDID(), timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            view.getPayResultSuccess(it)
        }
    }
}
