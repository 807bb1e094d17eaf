/*
 * Opens the chat tab of AIPlanetActivity as u1 and reads rows straight from the BaseQuickAdapters
 * of two lists: mRecyclerView for talks and mHeaderRecyclerView for matches. Other users send to
 * u1 through call, either before the tab opens or after runSocketService connects. Rows therefore
 * come from the server load, from the DBUtils cache or from a socket push. Each test checks that
 * the screen, the cache and the server agree after a load, a mark-read or a delete.
 */
package com.torvovex.aiplanet

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.torvovex.aiplanet.activity.AIPlanetActivity
import com.torvovex.aiplanet.activity.PrivateChatActivity
import com.torvovex.aiplanet.db.DBUtils
import com.torvovex.aiplanet.entity.ChatListEntity
import com.torvovex.aiplanet.view.MyDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Chat list (ChatListFragment).
 */
class ChatListTest : AppTest() {

    private lateinit var activity: AIPlanetActivity

    /**
     * This is an unchecked cast to the adapter's row type. The default id gives talks; pass
     * mHeaderRecyclerView for matches.
     */
    @Suppress("UNCHECKED_CAST")
    private fun rows(id: Int = R.id.mRecyclerView) = (activity.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<ChatListEntity, *>).items

    private fun openChatTab() {
        activity = launch(AIPlanetActivity::class.java)
        activity.findViewById<android.view.View>(R.id.mTvTabChat).performClick()
    }

    /**
     * Posts APPrivateTalk to u1 under another user's token, with check "0".
     */
    private fun sendToU1(token: String, text: String) = call(token, "APPrivateTalk", mapOf("touserid" to "u1", "content" to text, "check" to "0"))

    @Test
    fun theServersTalksAndMatchesReplaceTheCachedRows() {
        // The cached row is saved before launch. Once the server's talk (月亮) and match arrive, the
        // cache must hold exactly the server's talk ids, so the cached row is gone.
        DBUtils.saveChatList(listOf(ChatListEntity(talkid = "cached", nickname = "旧会话")))
        call("token-u1", "APUserMatch", mapOf("type" to ""))
        sendToU1("token-u2", "你好")
        openChatTab()
        waitUntil { rows().firstOrNull()?.nickname == "月亮" && rows(R.id.mHeaderRecyclerView).isNotEmpty() }
        assertEquals("1", rows()[0].unreadcount)
        assertEquals("u2", rows(R.id.mHeaderRecyclerView)[0].userid)
        assertEquals(listOf(rows()[0].talkid), DBUtils.getChatList().map { it.talkid })
    }

    @Test
    fun tappingAnUnreadRowOpensTheChatAndMarksItRead() {
        sendToU1("token-u2", "你好")
        openChatTab()
        waitUntil { rows().isNotEmpty() }
        tapRow(activity.findViewById(R.id.mRecyclerView), 0)
        assertEquals("u2", startedIntent(activity, PrivateChatActivity::class.java).getStringExtra("toUserId"))
        waitUntil { rows()[0].unreadcount == "0" && DBUtils.getChatList()[0].unreadcount == "0" }
    }

    @Test
    fun markReadTwiceActsOnTheLongPressedRowAfterAReorder() {
        sendToU1("token-u2", "你好")
        openChatTab()
        runSocketService()
        waitUntil { rows().isNotEmpty() }
        // The long press opens the popup for u2's row. u5's message then moves 晴天's talk to index
        // 0. Both read taps must still act on the pressed row, now at index 1, so 晴天 keeps 1
        // unread. settle lets late answers land before that check.
        tapRow(activity.findViewById(R.id.mRecyclerView), 0, long = true)
        sendToU1("token-u5", "在吗") // 晴天's talk comes to the top
        waitUntil { rows().size == 2 }
        tapInPopup(R.id.mTvRead)
        tapInPopup(R.id.mTvRead)
        waitUntil { rows()[1].unreadcount == "0" }
        settle()
        assertEquals("晴天 1", rows()[0].run { "$nickname $unreadcount" })
    }

    /**
     * Long-presses row 0, picks delete in the popup, and confirms with mTvRight of
     * MyDialogFragment.
     */
    private fun deleteRow() {
        tapRow(activity.findViewById(R.id.mRecyclerView), 0, long = true)
        tapInPopup(R.id.mTvDel)
        dialog(activity, MyDialogFragment::class.java).requireView().findViewById<android.view.View>(R.id.mTvRight).performClick()
    }

    @Test
    fun deleteRemovesTheRowWhenTheServerAgrees() {
        sendToU1("token-u2", "你好")
        openChatTab()
        waitUntil { rows().isNotEmpty() }
        deleteRow()
        waitUntil { rows().isEmpty() }
        assertTrue(DBUtils.getChatList().isEmpty())
        assertEquals(0, call("token-u1", "APGetPrivateTalkList")["talklist"].asJsonArray.size())
    }

    @Test
    fun cachedRowsShowAndARefusedDeleteKeepsTheRowButNotItsCache() {
        DBUtils.saveChatList(listOf(ChatListEntity(talkid = "cached", nickname = "旧会话")))
        // The expired token makes the server refuse. The cached row shows at once, with no wait.
        // The refused delete still empties the cache, but the row stays on screen.
        MyApplication.setUserToken("token-expired")
        openChatTab()
        assertEquals("cached", rows()[0].talkid)
        deleteRow()
        waitUntil { DBUtils.getChatList().isEmpty() }
        settle()
        assertEquals("cached", rows()[0].talkid)
    }

    @Test
    fun longPressOnAMatchDeletesIt() {
        // Two matches are made. The one at index 0 is long-pressed and deleted, and the server
        // must keep the other one.
        call("token-u1", "APUserMatch", mapOf("type" to ""))
        call("token-u1", "APUserMatch", mapOf("type" to ""))
        openChatTab()
        waitUntil { rows(R.id.mHeaderRecyclerView).size == 2 }
        val newest = rows(R.id.mHeaderRecyclerView)[0].userid
        tapRow(activity.findViewById(R.id.mHeaderRecyclerView), 0, long = true)
        tapInPopup(R.id.mTvDel)
        waitUntil { rows(R.id.mHeaderRecyclerView).size == 1 }
        assertTrue(rows(R.id.mHeaderRecyclerView)[0].userid != newest)
        assertEquals(1, call("token-u1", "APMatchUserList")["matchuserlist"].asJsonArray.size())
    }

    @Test
    fun aSocketPushReloadsTheList() {
        openChatTab()
        // The list opens empty. u5's message comes only after the socket connects, so the row can
        // only appear through the push reload.
        runSocketService()
        sendToU1("token-u5", "在吗")
        waitUntil { rows().firstOrNull()?.unreadcount == "1" }
        assertEquals("晴天", rows()[0].nickname)
    }
}
