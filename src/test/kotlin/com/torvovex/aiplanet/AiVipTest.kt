/*
 * Drives the AI panel of PrivateChatActivity as u1 chatting with u2 on planet 102. The VIP flag is
 * set before each launch. Users without VIP go through BuyVIPDialogFragment, and the test then
 * checks the toast, the state of order VIP1 as the backend reports it, and the flag. Users with
 * VIP tap rows on the rewrite and reply pages and read the input box. Backend answers reach the
 * main looper later, so each step that depends on one runs through waitUntil.
 */
package com.torvovex.aiplanet

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.torvovex.aiplanet.activity.PrivateChatActivity
import com.torvovex.aiplanet.fragment.BuyVIPDialogFragment
import com.torvovex.aiplanet.fragment.PrivateChatAIChangeFragment
import com.torvovex.aiplanet.fragment.PrivateChatAIReplyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.concurrent.thread

/**
 * The AI panel and buying VIP.
 */
class AiVipTest : AppTest() {

    /**
     * Set by openPanel, which must run before input(), page() or any lookup on the chat screen.
     */
    private lateinit var chat: PrivateChatActivity

    /**
     * The order is VIP flag, then launch, then input text, then the AI button, so the panel opens
     * over the text the test typed.
     */
    private fun openPanel(vip: Int, input: String = "") {
        MyApplication.setVIP(vip)
        chat = launch(PrivateChatActivity::class.java, Intent().putExtra("toUserId", "u2").putExtra("planetId", 102))
        chat.findViewById<EditText>(R.id.mEtInput).setText(input)
        chat.findViewById<View>(R.id.mIvAI).performClick()
    }

    private fun input() = chat.findViewById<EditText>(R.id.mEtInput).text.toString()

    /**
     * Opens the panel without VIP and checks that the start bar shows. It then opens the buy
     * dialog, picks the second plan row (index 1), taps the given pay method view (mLlAliPay or
     * mLlWeChat) and taps buy.
     */
    private fun payWith(method: Int) {
        openPanel(0)
        assertTrue(chat.findViewById<View>(R.id.mLlStartAI).isShown)
        chat.findViewById<View>(R.id.mTvStartAI).performClick()
        val view = dialog(chat, BuyVIPDialogFragment::class.java).requireView()
        tapRow(view.findViewById(R.id.mRecyclerView), 1)
        view.findViewById<View>(method).performClick()
        view.findViewById<View>(R.id.mMcBuy).performClick()
    }

    /**
     * Asks the backend, as u1, for the pay result of order "VIP1". The tests take that to be the
     * order made by the buy in payWith.
     */
    private fun orderState() = call("token-u1", "APGetPayResult", mapOf("outtradeno" to "VIP1"))

    @Test
    fun alipayLeavesTheOrderUnpaid() {
        // No paid answer is primed on PayTask here, so the test expects the unfinished toast, an
        // unpaid order and a VIP flag still at 0.
        payWith(R.id.mLlAliPay)
        waitUntil { lastToast() == "支付未完成" }
        assertEquals("订单未支付", orderState()["error"].asString)
        assertEquals(0, MyApplication.getVIP())
    }

    @Test
    fun aPaidOrderTurnsVipOnAndShowsTheTools() {
        // Primes a single paid answer. The thread retries markPaid every millisecond until it
        // succeeds, meaning the order exists. It starts before payWith so the order is marked paid
        // once it is created.
        PayTask.answerPaidOnceForTest()
        thread { // the payment provider tells the server once the order exists
            while (runCatching { backend.markPaid("VIP1") }.isFailure) Thread.sleep(1)
        }
        payWith(R.id.mLlAliPay)
        // Waits for the VIP tools. The app flag, the hidden start bar and the server's isvip "1"
        // must then all agree.
        waitUntil { chat.findViewById<View>(R.id.mLlVIPContent).isShown }
        assertEquals(1, MyApplication.getVIP())
        assertTrue(!chat.findViewById<View>(R.id.mLlStartAI).isShown)
        assertEquals("1", call("token-u1", "APGetPayInfoList")["isvip"].asString)
    }

    @Test
    fun weChatWithoutItsAppToastsAndPaysNothing() {
        // The test expects the toast saying no WeChat app is installed, with the order still
        // unpaid.
        payWith(R.id.mLlWeChat)
        waitUntil { lastToast() == "未安装微信APP" }
        assertEquals("订单未支付", orderState()["error"].asString)
    }

    /**
     * A page fragment can exist before its view does, so this waits for one of that type that has
     * a view, then returns its list.
     */
    private fun <T : Fragment> page(type: Class<T>): RecyclerView {
        waitUntil { chat.supportFragmentManager.fragments.any { type.isInstance(it) && it.view != null } }
        return chat.supportFragmentManager.fragments.first { type.isInstance(it) }.requireView().findViewById(R.id.mRecyclerView)
    }

    @Test
    fun aRewriteReplacesTheInputAndRestoreBringsItBack() {
        // The first rewrite row wraps the input as "亲爱的，…～". After a send, a new text must be the
        // one rewritten. Restore then brings back the text as it was before the rewrite and hides
        // itself.
        openPanel(1, "今天天气很好")
        tapRow(page(PrivateChatAIChangeFragment::class.java), 0)
        waitUntil { input() == "亲爱的，今天天气很好～" }
        chat.findViewById<View>(R.id.mIvSend).performClick()
        chat.findViewById<EditText>(R.id.mEtInput).setText("明天下雨")
        tapRow(page(PrivateChatAIChangeFragment::class.java), 0) // a new text is rewritten, not the sent one
        waitUntil { input() == "亲爱的，明天下雨～" }
        val restore = chat.supportFragmentManager.fragments.first { it is PrivateChatAIChangeFragment }.requireView().findViewById<View>(R.id.mTvRestore)
        assertTrue(restore.visibility == View.VISIBLE)
        restore.performClick()
        assertEquals("明天下雨", input())
        assertEquals(View.GONE, restore.visibility)
    }

    @Test
    fun anEmptyInputAsksForTextInsteadOfRewriting() {
        // With an empty input the rewrite only toasts, and the input stays empty.
        openPanel(1)
        tapRow(page(PrivateChatAIChangeFragment::class.java), 0)
        waitUntil { lastToast() == "请输入改写内容" }
        assertEquals("", input())
    }

    @Test
    fun aReplySuggestionFillsTheInput() {
        // u2 sends first so that the reply page has a message to answer. The suggestion repeats
        // its content.
        call("token-u2", "APPrivateTalk", mapOf("touserid" to "u1", "content" to "周末去爬山", "check" to "0"))
        openPanel(1)
        tapRow(page(PrivateChatAIReplyFragment::class.java), 0)
        // The assertion is checked right after the tap, with no wait.
        assertEquals("周末去爬山？真的吗，快说说！", input())
    }
}
