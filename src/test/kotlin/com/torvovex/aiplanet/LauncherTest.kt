/*
 * Covers AIPlanetActivity's start, the sticky NotifySocketEvent posted on coming to the
 * foreground, the unread red count, a repeated tap on the chat tab, and MyApplication's session
 * values. The session values are kept in memory and in SPUtils storage, and outLogin clears both
 * and stops WebSocketManager. Most tests use launch, which destroys activities after the test. The
 * foreground test drives its own controllers.
 */
package com.torvovex.aiplanet

import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.SPUtils
import com.torvovex.aiplanet.activity.AIPlanetActivity
import com.torvovex.aiplanet.activity.FollowActivity
import com.torvovex.aiplanet.db.DBUtils
import com.torvovex.aiplanet.entity.ChatListEntity
import com.torvovex.aiplanet.event.NotifyMainFindCountEvent
import com.torvovex.aiplanet.event.NotifyNotifyRedCountEvent
import com.torvovex.aiplanet.event.NotifySocketEvent
import com.torvovex.aiplanet.fragment.ChatListFragment
import com.torvovex.aiplanet.fragment.MainFragment
import com.torvovex.aiplanet.service.WebSocketManager
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * App start and session.
 */
class LauncherTest : AppTest() {

    @Test
    fun startShowsBothTabsLoadsOwnInfoAndAsksForTheSocket() {
        val activity = launch(AIPlanetActivity::class.java)
        val fragments = activity.supportFragmentManager.fragments
        // The two tabs must be MainFragment then ChatListFragment, in that order.
        assertTrue(fragments[0] is MainFragment && fragments[1] is ChatListFragment)
        val findCount = activity.findViewById<TextView>(R.id.mTvFindCount)
        // "3" comes from u1's info on the backend. Start also asks for WebSocketManager, sets a
        // device id and stores the nickname.
        waitUntil { findCount.text.toString() == "今天还能匹配3次" }
        assertEquals(WebSocketManager::class.java.name, shadowOf(activity.application).nextStartedService.component!!.className)
        assertTrue(MyApplication.mDeviceId.isNotEmpty())
        assertEquals("小星", MyApplication.getNickName())
        // the tabs' views are rebuilt while the tabs live on, and still hear their events
        activity.supportFragmentManager.beginTransaction().detach(fragments[0]).detach(fragments[1]).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragments[0]).attach(fragments[1]).commitNow()
        EventBus.getDefault().post(NotifyMainFindCountEvent(1, 10))
        // The event is posted after the views are rebuilt and checked with no wait, so the new
        // view must update at once.
        assertEquals("今天还能匹配1次", activity.findViewById<TextView>(R.id.mTvFindCount).text.toString())
    }

    @Test
    fun onlyComingToTheForegroundPostsTheSocketEvent() {
        // Built by hand rather than through launch, so this test stops and destroys both
        // activities itself.
        val first = Robolectric.buildActivity(FollowActivity::class.java).create().start()
        assertNotNull(EventBus.getDefault().removeStickyEvent(NotifySocketEvent::class.java))
        val second = Robolectric.buildActivity(FollowActivity::class.java).create().start()
        // While another activity is still started, stopping this one posts nothing.
        first.stop()
        assertNull(EventBus.getDefault().getStickyEvent(NotifySocketEvent::class.java))
        second.stop()
        // Once both are stopped, starting one again posts the sticky event.
        first.start()
        assertNotNull(EventBus.getDefault().getStickyEvent(NotifySocketEvent::class.java))
        first.stop().destroy()
        second.destroy()
    }

    @Test
    fun redCountShowsTheCachedUnreadTotal() {
        DBUtils.saveChatList(listOf(ChatListEntity(talkid = "old")))
        val activity = launch(AIPlanetActivity::class.java)
        // Waits for the server load to replace the stale row first, so that it can't overwrite the
        // cache saved next.
        waitUntil { DBUtils.getChatList().none { it.talkid == "old" } }
        DBUtils.saveChatList(listOf(ChatListEntity(talkid = "t1", unreadcount = "2"), ChatListEntity(talkid = "t2", unreadcount = "3")))
        EventBus.getDefault().post(NotifyNotifyRedCountEvent().apply { hasChange = true })
        val redCount = activity.findViewById<TextView>(R.id.mTvRedCount)
        waitUntil { redCount.isShown }
        // The red count is the cached sum: 2 + 3 = 5.
        assertEquals("5", redCount.text.toString())
    }

    @Test
    fun secondTapOnTheChatTabScrollsTheListToTheTop() {
        val activity = launch(AIPlanetActivity::class.java)
        val tab = activity.findViewById<TextView>(R.id.mTvTabChat)
        // The first tap only switches tabs. The second tap, once the chat list is shown, scrolls
        // from 40 back to 0 with no wait.
        tab.performClick()
        waitUntil { activity.supportFragmentManager.fragments[1].isVisible }
        val scrollView = activity.findViewById<NestedScrollView>(R.id.mNestedScrollView)
        scrollView.scrollTo(0, 40)
        tab.performClick()
        assertEquals(0, scrollView.scrollY)
    }

    @Test
    fun sessionGettersFallBackToStorageAndOutLoginClearsAll() {
        MyApplication.setUserToken("token-x")
        MyApplication.setGender(2)
        // Blanking the in-memory fields shows that the getters fall back to storage.
        MyApplication.mUserToken = ""
        MyApplication.mGender = 0
        assertEquals("token-x", MyApplication.getUserToken())
        assertEquals(2, MyApplication.getGender())
        MyApplication.outLogin()
        assertEquals("", MyApplication.getUserToken())
        // outLogin clears the stored USER_TOKEN, not just the in-memory field.
        assertEquals("", SPUtils.getInstance().getString("USER_TOKEN"))
        assertEquals(0, MyApplication.getGender())
        val stopped = shadowOf(RuntimeEnvironment.getApplication()).nextStoppedService
        assertEquals(WebSocketManager::class.java.name, stopped.component!!.className)
    }
}
