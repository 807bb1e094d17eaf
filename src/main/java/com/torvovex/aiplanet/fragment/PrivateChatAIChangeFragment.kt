/*
 * Shows the rewrite styles as a three-column grid and turns each tap into an EventBus event for
 * the chat. initView builds the grid and the three buttons. onViewCreated then subscribes to the
 * bus and loads the styles. The chat's events change which buttons are visible until onDestroyView
 * unsubscribes. All traffic with the chat goes over the default EventBus, in both directions, so
 * this page never holds a reference to the chat itself.
 */
package com.torvovex.aiplanet.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.adapter.AIStyleRecyclerAdapter
import com.torvovex.aiplanet.entity.PrivateChatAIReplyEntity
import com.torvovex.aiplanet.event.CloseClickClearEvent
import com.torvovex.aiplanet.event.CloseClickRestoreEvent
import com.torvovex.aiplanet.event.CloseClickSendEvent
import com.torvovex.aiplanet.event.PrivateChatAIChangeClearEvent
import com.torvovex.aiplanet.event.PrivateChatAIChangeEvent
import com.torvovex.aiplanet.event.PrivateChatAIChangeOverEvent
import com.torvovex.aiplanet.event.PrivateChatAIChangeRestoreEvent
import com.torvovex.aiplanet.event.PrivateChatAIChangeSendEvent
import com.torvovex.aiplanet.util.RetrofitHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The chat's "智能改写" page: the rewrite styles; a tap asks the chat to rewrite its input in that
 * style. Its restore, clear and send buttons start hidden, appear once a rewrite is in the input
 * and follow the chat's CloseClick* events.
 */
class PrivateChatAIChangeFragment : BaseFragment() {

    companion object {
        fun getInstance(title: String): PrivateChatAIChangeFragment {
            return PrivateChatAIChangeFragment().apply {
                arguments = Bundle().apply { putString("title", title) }
            }
        }
    }

    /**
     * The click handler reads this list by adapter position, so it has to hold exactly the rows
     * the adapter was last notified about.
     */
    private val mStyleList = ArrayList<PrivateChatAIReplyEntity>()
    private lateinit var mAdapter: AIStyleRecyclerAdapter
    private lateinit var mTvRestore: View
    private lateinit var mTvClear: View
    private lateinit var mTvSend: View

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_private_chat_ai_change, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = GridLayoutManager(view.context, 3)
        mAdapter = AIStyleRecyclerAdapter(mStyleList)
        recyclerView.adapter = mAdapter
        // For example, a tap on the third cell posts the id of mStyleList[2]; the name shown in
        // the cell is not sent.
        mAdapter.setOnItemClickListener { _, _, position ->
            EventBus.getDefault().post(PrivateChatAIChangeEvent(mStyleList[position].id))
        }
        mTvRestore = view.findViewById(R.id.mTvRestore)
        mTvClear = view.findViewById(R.id.mTvClear)
        mTvSend = view.findViewById(R.id.mTvSend)
        mTvRestore.setOnClickListener { EventBus.getDefault().post(PrivateChatAIChangeRestoreEvent(true)) }
        mTvClear.setOnClickListener { EventBus.getDefault().post(PrivateChatAIChangeClearEvent(true)) }
        mTvSend.setOnClickListener { EventBus.getDefault().post(PrivateChatAIChangeSendEvent(true)) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering only after initView has run means every subscriber below finds its lateinit
        // button views set. Without that, an early event would throw
        // UninitializedPropertyAccessException.
        EventBus.getDefault().register(this)
        val ts = RetrofitHelper.getTimestamp()
        // One timestamp feeds both the request and its verify code, so the two always match.
        RetrofitHelper.request(RetrofitHelper.api.getAIChangeList(MyApplication.getUserToken(), MyApplication.getUDID(), ts, RetrofitHelper.getVerifyCode(ts))) { t ->
            if (t.ret == "ok") {
                // Clearing before adding makes a reload replace the styles instead of appending to
                // them; a null stylelist leaves the grid empty.
                mStyleList.clear()
                t.stylelist?.let { mStyleList.addAll(it) }
                mAdapter.notifyDataSetChanged()
            } else {
                ToastUtils.showShort(t.error)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeOver(message: PrivateChatAIChangeOverEvent) {
        // A false result leaves the buttons as they already are; only a successful rewrite shows
        // all three.
        if (message.hasChange) {
            mTvRestore.visibility = View.VISIBLE
            mTvClear.visibility = View.VISIBLE
            mTvSend.visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeRestore(message: CloseClickRestoreEvent) {
        // hasClose true hides the button, false shows it; the other two handlers follow the same
        // rule for their own buttons.
        mTvRestore.visibility = if (message.hasClose) View.GONE else View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeClear(message: CloseClickClearEvent) {
        mTvClear.visibility = if (message.hasClose) View.GONE else View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeSend(message: CloseClickSendEvent) {
        mTvSend.visibility = if (message.hasClose) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unsubscribing here pairs with the registration in onViewCreated, so no later event
        // reaches views of a destroyed layout.
        EventBus.getDefault().unregister(this)
    }
}
