/*
 * Shows a vertical list of private talks and a horizontal header list of matched users. Each list
 * is a field that its adapter wraps and that is changed in place. On resume the talk list is
 * filled from the local database cache, then ChatListModel is asked for fresh talk and match
 * lists. The model answers through the IChatListView callbacks, which replace the rows, re-cache
 * the talks and post a red-count event. A long press opens a popup whose mark-read and delete
 * actions act on the row that findRow locates again by talk id. EventBus events and socket pushes
 * trigger reloads, and onDestroyView drops both registrations.
 */
package com.torvovex.aiplanet.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.activity.PrivateChatActivity
import com.torvovex.aiplanet.adapter.ChatListHeaderRecyclerAdapter
import com.torvovex.aiplanet.adapter.ChatListRecyclerAdapter
import com.torvovex.aiplanet.db.DBUtils
import com.torvovex.aiplanet.entity.ChatListEntity
import com.torvovex.aiplanet.entity.DelMatchUserEntity
import com.torvovex.aiplanet.entity.DelPrivateMessageEntity
import com.torvovex.aiplanet.entity.PrivateChatEntity
import com.torvovex.aiplanet.event.NotifyChatListDataEvent
import com.torvovex.aiplanet.event.NotifyMatchListEvent
import com.torvovex.aiplanet.event.NotifyNotifyRedCountEvent
import com.torvovex.aiplanet.model.ChatListModel
import com.torvovex.aiplanet.service.IChatListView
import com.torvovex.aiplanet.service.SocketManagerUtil
import com.torvovex.aiplanet.service.SocketMessageEntity
import com.torvovex.aiplanet.view.MyDialogFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatListFragment : BaseFragment(), IChatListView, View.OnClickListener {

    companion object {

        /**
         * One fragment object is shared by every caller for the life of the process, and it is
         * created on first access under a lock.
         */
        val instance: ChatListFragment by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ChatListFragment()
        }

        /**
         * Each call puts a fresh bundle holding "title" (empty by default) on that same shared
         * instance and returns it, so a later call replaces the title seen by earlier callers.
         */
        fun getInstance(title: String = ""): ChatListFragment {
            val bundle = Bundle()
            bundle.putString("title", title)
            instance.arguments = bundle
            return instance
        }
    }

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mAdapter: ChatListRecyclerAdapter
    private lateinit var mHeaderAdapter: ChatListHeaderRecyclerAdapter
    /**
     * mDataList backs mAdapter and mHeaderDataList backs mHeaderAdapter, so every change below is
     * made on these lists and followed by a notify call.
     */
    private val mDataList: ArrayList<ChatListEntity> = ArrayList()
    private val mHeaderDataList: ArrayList<ChatListEntity> = ArrayList()
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    /**
     * REFRESH (0) and LOADMORE (1) are the type passed to the model; both success callbacks act
     * only on REFRESH, so a LOADMORE result changes nothing here.
     */
    private var REFRESH = 0
    private val viewModel = ChatListModel(this)
    private lateinit var mNestedScrollView: NestedScrollView
    private val LOADMORE = 1
    /**
     * The row the popup, mark-read or delete request acts on, or -1 when none. As reloads reorder
     * the list, findRow sets it again from mTalkId, that row's talk, before each use.
     */
    private var mPosition = -1
    private var mTalkId = ""

    /**
     * Stores the index of the first row whose talkid equals mTalkId, or -1 if that talk is no
     * longer listed. For example, with talks [a, b, c] and mTalkId "b", mPosition becomes 1 and
     * the result is true.
     */
    private fun findRow(): Boolean {
        mPosition = mDataList.indexOfFirst { it.talkid == mTalkId }
        return mPosition >= 0
    }
    private lateinit var mPopupWindow: PopupWindow
    private lateinit var mTvRead: TextView
    private lateinit var mViewLine: View
    private lateinit var mTvDel: TextView
    private lateinit var mHeaderRecyclerView: RecyclerView


    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_chat_list, container, false)
        // Unregistered in onDestroyView.
        EventBus.getDefault().register(this)
        mRecyclerView = root.findViewById(R.id.mRecyclerView)
        mNestedScrollView = root.findViewById(R.id.mNestedScrollView)
        mSmartRefreshLayout = root.findViewById(R.id.mSmartRefreshLayout)
        mHeaderRecyclerView = root.findViewById(R.id.mHeaderRecyclerView)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mLinearLayoutManager = LinearLayoutManager(
            context
        )
        mRecyclerView.layoutManager = mLinearLayoutManager
        mAdapter = ChatListRecyclerAdapter(mDataList)
        mRecyclerView.adapter = mAdapter
        mAdapter.setEmptyViewLayout(
            mSmartRefreshLayout.context,
            R.layout.layout_empty_chat_list
        )
        mAdapter.isEmptyViewEnable = true

        mHeaderRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mHeaderAdapter = ChatListHeaderRecyclerAdapter(mHeaderDataList)
        mHeaderRecyclerView.adapter = mHeaderAdapter
        mHeaderAdapter.setEmptyViewLayout(
            mSmartRefreshLayout.context,
            R.layout.fragment_chat_list_header_empty
        )
        mHeaderAdapter.isEmptyViewEnable = true
        // A pull reloads both lists. The delayed finishRefresh ends the spinner as unsuccessful
        // after 5 seconds; the success callbacks call finishRefresh sooner.
        mSmartRefreshLayout.setOnRefreshListener {
            viewModel.getPrivateTalkList(REFRESH)
            viewModel.getMatchUserList(REFRESH)
            it.finishRefresh(5 * 1000, false, false)
        }
        mSmartRefreshLayout.setOnLoadMoreListener {
            viewModel.getMatchUserList( LOADMORE)
        }
        // Load-more is switched off, so the listener above fires only if it is enabled again.
        mSmartRefreshLayout.setEnableLoadMore(false)
        initListener()
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    /**
     * The cached talks are shown at once and then replaced by the network result. An empty cache
     * clears the rows, so the empty-view layout shows until the reload arrives.
     */
    private fun initData() {
        val chatList = DBUtils.getChatList()
        if (chatList.size > 0) {
            mDataList.clear()
            mDataList.addAll(chatList)
            mAdapter.notifyDataSetChanged()
        } else {
            mDataList.clear()
            mAdapter.notifyDataSetChanged()
        }
        viewModel.getMatchUserList( REFRESH)
        viewModel.getPrivateTalkList( REFRESH)
    }


    private fun initListener() {
        val popView: View = LayoutInflater.from(context).inflate(R.layout.popup_chat_list, null)
        // Width is fixed at 100dp; the height wraps the rows shown.
        mPopupWindow = PopupWindow(popView, SizeUtils.dp2px(100f), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = true
        }
        mTvRead = popView.findViewById(R.id.mTvRead)
        mViewLine = popView.findViewById(R.id.mViewLine)
        mTvDel = popView.findViewById(R.id.mTvDel)
        mTvRead.setOnClickListener(this)
        mTvDel.setOnClickListener(this)

        // A long press records the row and its talk. Mark-read is shown only when unreadcount is a
        // number above 0, and y is the popup height in dp: 50 with both actions, 25 with delete
        // only.
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            mPosition = position
            mTalkId = mDataList[position].talkid
            val y = if (mDataList[position].unreadcount.isNotEmpty() && mDataList[position].unreadcount.toInt() > 0) {
                //显示标记为已读
                mTvRead.visibility = View.VISIBLE
                mViewLine.visibility = View.VISIBLE
                50f
            } else {
                //隐藏标记为已读
                mTvRead.visibility = View.GONE
                mViewLine.visibility = View.GONE
                25f
            }
            // A row at least 3 places below the first visible row gets the popup above it, raised
            // by the row height plus y. Rows nearer the top get it below, so it is not cut off.
            // For example, with row 2 first visible, a press on row 6 (6 - 2 = 4) shows it above.
            // The x offset of half the row width minus 50dp centres the 100dp popup.
            if ((position - mLinearLayoutManager.findFirstVisibleItemPosition()) >= 3) {
                mPopupWindow.showAsDropDown(
                    view,
                    view.width / 2 - SizeUtils.dp2px(50f),
                    -(view.height + SizeUtils.dp2px(y)),
                    Gravity.CENTER
                )
            } else {
                mPopupWindow.showAsDropDown(
                    view,
                    view.width / 2 - SizeUtils.dp2px(50f),
                    0,
                    Gravity.CENTER
                )
            }
            true
        }
        // A tap opens the chat. toIntOrNull counts an empty or non-numeric unreadcount as 0, and
        // only a positive count records the row and requests the talk history;
        // getTalkHistorySuccess then zeroes that count.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val ctx = context
            if (ctx != null) {
                PrivateChatActivity.getInstance(
                    ctx,
                    toUserId = (mDataList[position].touserid),
                    planetId = 102,
                    talkId = mDataList[position].talkid
                )
                val unreadcount = mDataList[position].unreadcount
                if ((unreadcount.toIntOrNull() ?: 0) > 0) {
                    mPosition = position
                    mTalkId = mDataList[position].talkid
                    viewModel.getTalkHistory(
                        mDataList[position].talkid,
                        touserId = mDataList[position].touserid,
                        execid = ""
                    )
                }
            }

        }
        // One header popup is built once and reused. Each long press sets a new click listener on
        // its delete view, bound to the pressed position, and passes the position and popup on so
        // delMatchUserSuccess can act on them.
        val layout = LayoutInflater.from(context).inflate(R.layout.popup_chat_list_header, null)
        val popupWindowHeader = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindowHeader.isOutsideTouchable = true
        mHeaderAdapter.setOnItemLongClickListener { adapter, view, position ->
            val tvDel: TextView = layout.findViewById(R.id.mTvDel)
            tvDel.setOnClickListener {
                viewModel.delMatchUser(mHeaderDataList[position].userid, position, popupWindowHeader)
            }
            popupWindowHeader.showAsDropDown(view)
            true
        }
        mHeaderAdapter.setOnItemClickListener { adapter, view, position ->
            val ctx = context
            if (ctx != null) {
                PrivateChatActivity.getInstance(
                    ctx,
                    mHeaderDataList[position].userid,
                    102,
                    mHeaderDataList[position].talkid
                )
            }
        }
        // Every socket push for this view type reloads the talk list. The listener is removed in
        // onDestroyView.
        SocketManagerUtil.registerListener(SocketManagerUtil.ViewType.PRIVATE_MESSAGE_LIST, object : SocketManagerUtil.OnSocketListener {
            override fun onResponse(entity: SocketMessageEntity) {
                viewModel.getPrivateTalkList(REFRESH)
            }
        })
    }

    /**
     * Removes the header row at the index captured by the long press and closes the popup that
     * came back with the response.
     */
    override fun delMatchUserSuccess(t: DelMatchUserEntity, position: Int, popupWindowHeader: PopupWindow) {
        mHeaderDataList.removeAt(position)
        mHeaderAdapter.notifyItemRemoved(position)
        popupWindowHeader.dismiss()
    }

    /**
     * A null matchuserlist leaves the header untouched. A non-null empty list clears it, which
     * shows the header's empty layout.
     */
    override fun getMatchUserListSuccess(type: Int, t: ChatListEntity) {
        if (type == REFRESH) {
            mSmartRefreshLayout.finishRefresh()
            val matchuserlist = t.matchuserlist
            if (matchuserlist != null) {
                mHeaderDataList.clear()
                if (matchuserlist.size > 0) {
                    mHeaderDataList.addAll(matchuserlist)
                }
                mHeaderAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * A null talklist keeps the current rows and cache. Otherwise the rows are replaced, a
     * red-count change is posted and the new list becomes the cache that initData reads.
     */
    override fun getPrivateTalkListSuccess(type: Int,t: ChatListEntity) {
        if (type == REFRESH) {
            mSmartRefreshLayout.finishRefresh()
            val talklist = t.talklist
            if (talklist != null) {
                mDataList.clear()
                mDataList.addAll(talklist)
                mAdapter.notifyDataSetChanged()
                //向红点赋值
                EventBus.getDefault().post(NotifyNotifyRedCountEvent().apply {
                    this.hasChange = true
                })
                //私聊消息列表
                DBUtils.saveChatList(talklist)
            }
        }
    }

    /**
     * EventBus picks between the two notifyData overloads by event type and runs them on the main
     * thread. Each reloads only when the event's flag is set.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun notifyData(message: NotifyChatListDataEvent) {
        if (message.hasChangeMessage) {
            viewModel.getPrivateTalkList(REFRESH)
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun notifyData(message: NotifyMatchListEvent) {
        if (message.hasChange) {
            viewModel.getMatchUserList( REFRESH)
        }
    }

    /**
     * Scrolls the NestedScrollView back to its origin.
     */
    fun moveToTop() {
        mNestedScrollView.scrollTo(0, 0)
    }

    /**
     * Mark-read finds the row again and sends no request if the talk has left the list.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTvRead -> if (findRow()) {
                viewModel.getTalkHistory(
                    mDataList[mPosition].talkid,
                    touserId = mDataList[mPosition].touserid,
                    execid = ""
                )
            }
            // Delete asks for confirmation first. On the right button the talk is removed from the
            // local cache at once and the server is asked to delete it. The visible row goes only
            // when delPrivateMessageSuccess gets "ok".
            R.id.mTvDel -> {
                MyDialogFragment.getInstance("确定删除", "取消", "确定")
                    .setOnReportClickListener(object : MyDialogFragment.OnReportClickListener {
                        override fun onRightClick(text: String, dialogFragment: MyDialogFragment) {
                            super.onRightClick(text, dialogFragment)
                            DBUtils.removeChatListItem(mTalkId)
                            viewModel.delMessage(
                                mTalkId,
                            )
                        }
                    }).setOutCancel(true)
                    .setMargin(60)
                    .show(childFragmentManager)
            }
        }
    }

    override fun getTalkHistorySuccess(t: PrivateChatEntity) {
        mPopupWindow.dismiss()
        // Uses the row of the long press or the click. mPosition is reset to -1 only after the row
        // is zeroed and the whole list is re-cached.
        if (!findRow()) return
        // The row is zeroed and the whole list is saved so the cache matches the screen. The
        // red-count event then lets the badge be recomputed.
        mDataList[mPosition].unreadcount = "0"
        mAdapter.notifyItemChanged(mPosition)
        mPosition = -1
        DBUtils.saveChatList(mDataList)
        //向红点赋值
        EventBus.getDefault().post(NotifyNotifyRedCountEvent().apply {
            this.hasChange = true
        })
    }

    /**
     * The popup is closed whatever the reply. The row is removed only when ret is "ok" and the
     * talk is still listed. A red-count event is posted first only if that row had unread
     * messages, since only then does the total change.
     */
    override fun delPrivateMessageSuccess(t: DelPrivateMessageEntity) {
        mPopupWindow.dismiss()
        if (t.ret == "ok" && findRow()) {
            if (mDataList[mPosition].unreadcount.isNotEmpty() && mDataList[mPosition].unreadcount.toInt() > 0) {
                EventBus.getDefault().post(NotifyNotifyRedCountEvent().apply {
                    this.hasChange = true
                })
            }
            mDataList.removeAt(mPosition)
            mAdapter.notifyItemRemoved(mPosition)
            mPosition = -1
        }
    }


    /**
     * These calls pair with the registrations in initView and initListener, which run again each
     * time the view is recreated. EventBus rejects registering the same subscriber twice, so the
     * unregister here is needed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        SocketManagerUtil.unregisterListener(SocketManagerUtil.ViewType.PRIVATE_MESSAGE_LIST)
    }

}
