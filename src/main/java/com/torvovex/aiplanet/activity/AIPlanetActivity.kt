/*
 * BaseActivity runs initView, initData and initListener in turn, so both fragments exist and
 * EventBus is registered before the profile request answers. Both tabs are added once to one
 * container and then only hidden or shown, so each keeps its state across switches, and mShowChat
 * records which one is visible. Events drive the rest: a sticky NotifySocketEvent starts
 * WebSocketManager, and NotifyNotifyRedCountEvent recounts the unread badge from the chat list
 * that DBUtils holds. The EventBus registration ends in onDestroy.
 */
package com.torvovex.aiplanet.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.db.DBUtils
import com.torvovex.aiplanet.event.NotifyMainFindCountEvent
import com.torvovex.aiplanet.event.NotifyNotifyRedCountEvent
import com.torvovex.aiplanet.event.NotifySocketEvent
import com.torvovex.aiplanet.fragment.ChatListFragment
import com.torvovex.aiplanet.fragment.MainFragment
import com.torvovex.aiplanet.service.WebSocketManager
import com.torvovex.aiplanet.util.RetrofitHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The launcher: the match tab (MainFragment) and the chat tab (ChatListFragment) with its unread
 * total. It starts the socket service when the app comes to the foreground and hands the user's
 * own match counts to the match tab.
 */
class AIPlanetActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private val mLines = ArrayList<String>()

        /**
         * Keeps a line of the app's log, such as its foreground and background changes.
         */
        @Synchronized
        fun add(line: String) {
            // @Synchronized locks the companion object, so lines added from several threads can't
            // corrupt this ArrayList, which is not thread-safe by itself.
            mLines.add(line)
        }
    }

    private lateinit var mTvTabMain: TextView
    private lateinit var mTvTabChat: TextView
    private lateinit var mTvRedCount: TextView
    private lateinit var mMainFragment: MainFragment
    private lateinit var mChatListFragment: ChatListFragment
    /**
     * True while the chat tab is visible; onClick reads it to turn a second chat-tab tap into a
     * scroll to the top.
     */
    private var mShowChat = false

    override fun setLayoutId(): Int {
        return R.layout.activity_ai_planet
    }

    override fun initView() {
        mTvTabMain = findViewById(R.id.mTvTabMain)
        mTvTabChat = findViewById(R.id.mTvTabChat)
        mTvRedCount = findViewById(R.id.mTvRedCount)
        mMainFragment = MainFragment()
        mChatListFragment = ChatListFragment.getInstance()
        // The chat fragment starts hidden, and showTab only toggles visibility, so neither
        // fragment is recreated when the user switches tabs.
        supportFragmentManager.beginTransaction()
            .add(R.id.mFlContent, mMainFragment)
            .add(R.id.mFlContent, mChatListFragment)
            .hide(mChatListFragment)
            .commit()
    }

    override fun initData() {
        // Registered before anything else, so a sticky NotifySocketEvent that was already posted
        // is delivered at once, and later events are caught.
        EventBus.getDefault().register(this)
        val timestamp = RetrofitHelper.getTimestamp()
        // Asks for the user's own profile; the verify code is derived from the same timestamp that
        // is sent with it.
        RetrofitHelper.request(RetrofitHelper.api.getUserInfo(MyApplication.getUserToken(), MyApplication.getUDID(), MyApplication.getUserId(), timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            if (it.ret == "ok") {
                MyApplication.setHeadUrl(it.headimageurl)
                MyApplication.setNickName(it.nickname)
                // The match tab gets the remaining match times and the coin count through this
                // event, not through a direct call.
                EventBus.getDefault().post(NotifyMainFindCountEvent(it.remainmatchtimes, it.matchcoincount))
            }
        }
    }

    override fun initListener() {
        mTvTabMain.setOnClickListener(this)
        mTvTabChat.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTvTabMain -> showTab(false)
            // A second tap on the chat tab scrolls the list back to the top.
            R.id.mTvTabChat -> if (mShowChat) mChatListFragment.moveToTop() else showTab(true)
        }
    }

    private fun showTab(showChat: Boolean) {
        mShowChat = showChat
        val transaction = supportFragmentManager.beginTransaction()
        if (showChat) {
            transaction.hide(mMainFragment).show(mChatListFragment)
        } else {
            transaction.hide(mChatListFragment).show(mMainFragment)
        }
        transaction.commit()
        mTvTabMain.setTextColor(getColor(if (showChat) R.color.gray else R.color.colorPrimary))
        mTvTabChat.setTextColor(getColor(if (showChat) R.color.colorPrimary else R.color.gray))
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun startSocket(message: NotifySocketEvent) {
        startService(Intent(this, WebSocketManager::class.java))
    }

    /**
     * Queued behind the poster's work, so the list it caches right after posting is counted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun notifyRedCount(message: NotifyNotifyRedCountEvent) {
        if (message.hasChange) {
            // Unread counts arrive as text, and a value that isn't a number counts as 0; e.g. "3",
            // "x" and "2" give 5.
            val count = DBUtils.getChatList().sumOf { it.unreadcount.toIntOrNull() ?: 0 }
            mTvRedCount.text = count.toString()
            // The badge disappears when the total is 0.
            mTvRedCount.visibility = if (count > 0) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register in initData; without it EventBus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
