/*
 * Opens PrivateChatActivity as u1 with u2 on planet 102 or with u4 on planet 103. It drives the
 * gift popup and its dialogs, then reads chat.mDataList, where the latest row sits at index 0.
 * Planet 103 with u4 shows SayHelloDialogFragment, which blocks typing until a greeting gift is
 * sent. The server's copy of the talk is read under the other user's token.
 */
package com.torvovex.aiplanet

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.torvovex.aiplanet.activity.PrivateChatActivity
import com.torvovex.aiplanet.fragment.SayHelloBuyNowDialogFragment
import com.torvovex.aiplanet.fragment.SayHelloDialogFragment
import com.torvovex.aiplanet.fragment.SendGiftDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Gifts and the greeting gate of planet 103.
 */
class GiftTest : AppTest() {

    private lateinit var chat: PrivateChatActivity

    private fun openChat(userId: String, planetId: Int = 102) {
        chat = launch(PrivateChatActivity::class.java, Intent().putExtra("toUserId", userId).putExtra("planetId", planetId))
    }

    /**
     * Waits for the dialog of that type, taps a row of its list when row is 0 or more, then taps
     * the view id.
     */
    private fun <T : Fragment> tap(type: Class<T>, id: Int, row: Int = -1) {
        val view = dialog(chat, type).requireView()
        if (row >= 0) tapRow(view.findViewById(R.id.mRecyclerView), row)
        view.findViewById<View>(id).performClick()
    }

    /**
     * Goes from the more button to the gift popup, then the picker row, then the confirm button of
     * the buy-now dialog.
     */
    private fun sendGift(row: Int) {
        chat.findViewById<View>(R.id.mIvMore).performClick()
        tapInPopup(R.id.mLlGift)
        val picker = dialog(chat, SendGiftDialogFragment::class.java)
        tapRow(picker.requireView().findViewById(R.id.mRecyclerView), row)
        tap(SayHelloBuyNowDialogFragment::class.java, R.id.mTvConfirm)
    }

    private fun send(text: String) {
        chat.findViewById<EditText>(R.id.mEtInput).setText(text)
        chat.findViewById<View>(R.id.mIvSend).performClick()
    }

    @Test
    fun aConfirmedGiftIsSentAndShown() {
        openChat("u2")
        sendGift(0)
        // A contentid on the top row shows the server accepted the gift; itemType 4 is the gift
        // row.
        waitUntil { chat.mDataList.firstOrNull()?.contentid?.isNotEmpty() == true }
        assertEquals(4, chat.mDataList[0].itemType)
        assertEquals("送你一个玫瑰", chat.mDataList[0].content)
        assertTrue(chat.mDataList[0].giftpic1url.startsWith(backend.url + "images/"))
        assertEquals("送你一个玫瑰", call("token-u2", "APGetPrivateTalk", mapOf("touserid" to "u1"))["contentlist"].asJsonArray[0].asJsonObject["content"].asString)
    }

    @Test
    fun tooFewCoinsGiveTheFailedGiftRowWithItsOwnCaption() {
        openChat("u2")
        sendGift(3) // 跑车, 500 coins
        // The failed gift sits at index 1 with sendType -1. The row at index 0 carries the
        // sendError caption.
        waitUntil { chat.mDataList.size == 2 }
        assertEquals(-1, chat.mDataList[1].sendType)
        assertEquals("送你一个跑车", chat.mDataList[1].content)
        assertEquals("鸭币不足", chat.mDataList[0].sendError)
    }

    @Test
    fun anOwedGreetingLocksTheInputUntilAGreetingGiftIsSent() {
        openChat("u4", 103)
        dialog(chat, SayHelloDialogFragment::class.java)
        chat.findViewById<EditText>(R.id.mEtInput).setText("你好")
        // Typing is undone while the greeting is owed.
        assertEquals("", chat.findViewById<EditText>(R.id.mEtInput).text.toString())
        tap(SayHelloDialogFragment::class.java, R.id.mTvSend, row = 0)
        waitUntil { chat.mDataList.firstOrNull()?.itemType == 4 }
        send("你好") // asks the gate again; the text stays for the next tap
        settle()
        chat.findViewById<View>(R.id.mIvSend).performClick()
        waitUntil { chat.mDataList[0].content == "你好" }
        // Two messages reach u4: the greeting gift and the text.
        assertEquals(2, call("token-u4", "APGetPrivateTalk", mapOf("touserid" to "u1"))["contentlist"].asJsonArray.size())
    }

    @Test
    fun notChattingLeavesTheChat() {
        openChat("u4", 103)
        // Refusing to chat finishes the activity.
        tap(SayHelloDialogFragment::class.java, R.id.mTvNotChat)
        assertTrue(chat.isFinishing)
    }
}
