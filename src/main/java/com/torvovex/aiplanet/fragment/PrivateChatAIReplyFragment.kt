/*
 * Fetches reply suggestions for one talk and lists them one per row. A tap posts the chosen text
 * on the EventBus, and the change button asks the chat to reload its history before fetching
 * again. The page only posts events and never subscribes to any, so it needs no registration.
 */
package com.torvovex.aiplanet.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.adapter.AIReplyRecyclerAdapter
import com.torvovex.aiplanet.event.NotifyAIReplyEvent
import com.torvovex.aiplanet.event.NotifyChatHistoryEvent
import com.torvovex.aiplanet.util.RetrofitHelper
import org.greenrobot.eventbus.EventBus

/**
 * The chat's "自动回复" page: AI reply suggestions for this talk, made from the latest received
 * message. A tap puts the suggestion in the chat's input; "换一批" reloads them and the chat's history.
 */
class PrivateChatAIReplyFragment : BaseFragment() {

    companion object {
        fun getInstance(title: String, talkId: String, userId: String): PrivateChatAIReplyFragment {
            return PrivateChatAIReplyFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("talkId", talkId)
                    putString("userId", userId)
                }
            }
        }
    }

    /**
     * Click positions index this list directly, so it must match what the adapter was last
     * notified of.
     */
    private val mDataList = ArrayList<String>()
    private lateinit var mAdapter: AIReplyRecyclerAdapter

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_private_chat_ai_reply, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        mAdapter = AIReplyRecyclerAdapter(mDataList)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            EventBus.getDefault().post(NotifyAIReplyEvent(mDataList[position]))
        }
        // The history reload and the new suggestion request are started one after the other and
        // are not chained, so either one may finish first.
        view.findViewById<View>(R.id.mTvChange).setOnClickListener {
            EventBus.getDefault().post(NotifyChatHistoryEvent(true))
            loadReplies()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadReplies()
    }

    private fun loadReplies() {
        // requireArguments throws if the fragment was built without getInstance; a missing talkId
        // or userId is sent as an empty string.
        val args = requireArguments()
        val ts = RetrofitHelper.getTimestamp()
        // type "reply" with empty content and styleid asks the server for suggestions rather than
        // a rewrite; the timestamp and the verify code made from it travel together.
        val req = linkedMapOf(
            "type" to "reply",
            "talkid" to (args.getString("talkId") ?: ""),
            "touserid" to (args.getString("userId") ?: ""),
            "content" to "",
            "styleid" to "",
            "usertoken" to MyApplication.getUserToken(),
            "udid" to MyApplication.getUDID(),
            "timestamp" to ts,
            "verifycode" to RetrofitHelper.getVerifyCode(ts)
        )
        RetrofitHelper.request(RetrofitHelper.api.getAIReplyTalkList(req)) { t ->
            if (t.ret == "ok") {
                // A successful answer replaces the whole list, and a null contentlist empties it;
                // on failure the old suggestions stay and the server's error is shown.
                mDataList.clear()
                t.contentlist?.let { mDataList.addAll(it) }
                mAdapter.notifyDataSetChanged()
            } else {
                ToastUtils.showShort(t.error)
            }
        }
    }
}
