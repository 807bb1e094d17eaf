/*
 * Exercises text chat through PrivateChatActivity: sending, receiving over the socket, the
 * server's refusals and the dialogs answering them, long-press delete and copy, and opening the
 * other user's details. Text goes in through the input and the send button. Results are checked in
 * three places: the activity's mDataList, the local DBUtils cache, and the server history fetched
 * with the other user's token. As the assertions show, row 0 of mDataList is the newest message.
 * Dialogs are answered through confirm, which waits until the dialog is gone.
 */
package com.torvovex.aiplanet

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvovex.aiplanet.activity.PrivateChatActivity
import com.torvovex.aiplanet.activity.PrivateChatDetailsActivity
import com.torvovex.aiplanet.activity.UserDetailsActivity
import com.torvovex.aiplanet.db.DBUtils
import com.torvovex.aiplanet.fragment.SendGiftDialogFragment
import com.torvovex.aiplanet.view.MyDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Chat text and chat navigation (PrivateChatActivity).
 */
class PrivateChatTest : AppTest() {

    /**
     * Assigned by openChat; the helpers below read it.
     */
    private lateinit var chat: PrivateChatActivity

    /**
     * Waits until the title shows a name, so each test acts on a loaded screen; the planet is 102
     * unless another is given.
     */
    private fun openChat(userId: String, planetId: Int = 102) {
        chat = launch(PrivateChatActivity::class.java, Intent().putExtra("toUserId", userId).putExtra("planetId", planetId))
        waitUntil { chat.findViewById<TextView>(R.id.mTvTitleName).text.isNotEmpty() }
    }

    private fun send(text: String) {
        chat.findViewById<EditText>(R.id.mEtInput).setText(text)
        chat.findViewById<View>(R.id.mIvSend).performClick()
    }

    /**
     * true taps mTvRight, false taps mTvLeft. Waiting for isAdded to turn false keeps the next
     * dialog lookup from finding this one.
     */
    private fun confirm(right: Boolean = true) {
        val dialog = dialog(chat, MyDialogFragment::class.java)
        dialog.requireView().findViewById<View>(if (right) R.id.mTvRight else R.id.mTvLeft).performClick()
        waitUntil { !dialog.isAdded }
    }

    /**
     * Reads the conversation with [with] as the server stores it, fetched with [token], as its
     * content strings.
     */
    private fun history(token: String, with: String) =
        call(token, "APGetPrivateTalk", mapOf("touserid" to with))["contentlist"].asJsonArray.map { it.asJsonObject["content"].asString }

    @Test
    fun aSentTextShowsIsCachedAndReachesTheOtherUser() {
        openChat("u2")
        send("你好呀")
        // Waits for the server's contentid before asserting. Direction 1 marks the user's own
        // message, which must be cached locally under u2 and appear in u2's history with u1.
        waitUntil { chat.mDataList.firstOrNull()?.contentid?.isNotEmpty() == true }
        assertEquals("你好呀", chat.mDataList[0].content)
        assertEquals(1, chat.mDataList[0].direction)
        assertEquals("你好呀", DBUtils.getChatHistoryList("u2")[0].content)
        assertEquals(listOf("你好呀"), history("token-u2", "u1"))
    }

    @Test
    fun aReplyPushedOnTheSocketShowsInTheChat() {
        openChat("u2")
        runSocketService()
        // Sends as u2 through the API with check "0"; the reply can reach the open chat only
        // through the socket service started above, and it arrives with direction 0.
        call("token-u2", "APPrivateTalk", mapOf("touserid" to "u1", "content" to "在的", "check" to "0"))
        waitUntil { chat.mDataList.firstOrNull()?.content == "在的" }
        assertEquals(0, chat.mDataList[0].direction)
    }

    @Test
    fun needGiftAnswerLeadsToTheGiftPicker() {
        openChat("u3")
        // For u3 the server answers that a gift is needed; confirming opens the gift picker, and
        // no row is added for the text.
        send("你好")
        confirm()
        dialog(chat, SendGiftDialogFragment::class.java)
        assertTrue(chat.mDataList.isEmpty())
    }

    @Test
    fun popupAnswerResendsOnlyWhenConfirmed() {
        openChat("u2")
        // The first text draws a popup answer, and the left button drops it. The second is
        // confirmed with the right button, so it alone reaches the server.
        send("加我微信吧")
        confirm(right = false)
        send("我的qq号")
        confirm()
        waitUntil { chat.mDataList.size == 1 && chat.mDataList[0].contentid.isNotEmpty() }
        assertEquals(listOf("我的qq号"), history("token-u2", "u1"))
    }

    @Test
    fun otherRefusalsAddAFailedRowAndTheErrorRow() {
        openChat("u2")
        // 201 characters are refused with "消息太长了". Row 1 is the failed message with sendType -1
        // and row 0 is the error row; both get cached.
        send("长".repeat(201))
        waitUntil { chat.mDataList.size == 2 }
        assertEquals(-1, chat.mDataList[1].sendType)
        assertEquals("消息太长了", chat.mDataList[0].sendError)
        waitUntil { DBUtils.getChatHistoryList("u2").size == 2 }
    }

    /**
     * Long-presses the text of row [position] to open its message menu.
     */
    private fun longPressText(position: Int) = tapRow(chat.findViewById(R.id.mRecyclerView), position, R.id.mTvText, long = true)

    @Test
    fun deleteRemovesAMessageOnlyWhenTheServerAgrees() {
        openChat("u2")
        send("长".repeat(201))
        waitUntil { chat.mDataList.size == 2 }
        send("再见")
        waitUntil { chat.mDataList.size == 3 && chat.mDataList[0].contentid.isNotEmpty() }
        // Deleting the failed row asks the server, which has no such message, so the row stays.
        // Deleting the sent row 0 removes it from the list and from the server, which leaves the
        // error row and the failed row.
        longPressText(2) // the failed one: the server has no such message
        tapInPopup(R.id.mTvDelMessage)
        confirm()
        longPressText(0)
        tapInPopup(R.id.mTvDelMessage)
        confirm()
        waitUntil { chat.mDataList.size == 2 }
        assertEquals(-1, chat.mDataList[1].sendType)
        assertTrue(history("token-u2", "u1").isEmpty())
    }

    @Test
    fun copyPutsTheTextOnTheClipboard() {
        openChat("u2")
        send("复制我")
        waitUntil { chat.mDataList.isNotEmpty() }
        longPressText(0)
        tapInPopup(R.id.mTvCopy)
        val clipboard = chat.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("复制我", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun blankInputSendsNothing() {
        openChat("u2")
        // Input of only spaces adds no row and sends nothing to the server.
        send("   ")
        settle()
        assertTrue(chat.mDataList.isEmpty())
        assertTrue(history("token-u2", "u1").isEmpty())
    }

    @Test
    fun avatarAndMenuOpenTheUsersDetails() {
        openChat("u2")
        chat.findViewById<View>(R.id.mIvHeader).performClick()
        // Launched from the intent the avatar click started; the name and info must be u2's.
        val details = launch(UserDetailsActivity::class.java, startedIntent(chat, UserDetailsActivity::class.java))
        waitUntil { details.findViewById<TextView>(R.id.mTvName).text.toString() == "月亮" }
        assertEquals("今天也要开心", details.findViewById<TextView>(R.id.mTvInfo).text.toString())
        // The details menu shows the name right after launch, without a wait.
        chat.findViewById<View>(R.id.mTvMenu).performClick()
        val menu = launch(PrivateChatDetailsActivity::class.java, startedIntent(chat, PrivateChatDetailsActivity::class.java))
        assertEquals("月亮", menu.findViewById<TextView>(R.id.mTvName).text.toString())
    }
}
