package com.torvovex.aiplanet.adapter

import android.content.Context
import android.view.ViewGroup
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.entity.ChatListEntity
import com.torvovex.aiplanet.getRoundImage

/**
 * The private talk list: avatar, nickname, last message, its time ("HH:mm") and an unread badge.
 */
class ChatListRecyclerAdapter(data: ArrayList<ChatListEntity>) : BaseQuickAdapter<ChatListEntity, QuickViewHolder>(data) {

    /**
     * createtime is epoch millis as text; anything else shows no time. The badge shows only for a
     * positive unread count.
     */
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: ChatListEntity?) {
        item ?: return
        getRoundImage(context, item.headimageurl, holder.getView(R.id.mIvHeader))
        val unread = item.unreadcount.toIntOrNull() ?: 0
        holder.setText(R.id.mTvName, item.nickname)
            .setText(R.id.mTvContent, item.content)
            .setText(R.id.mTvTime, item.createtime.toLongOrNull()?.let { TimeUtils.millis2String(it, "HH:mm") } ?: "")
            .setText(R.id.mTvUnread, unread.toString())
            .setGone(R.id.mTvUnread, unread <= 0)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_chat_list, parent)
    }
}
