/*
 * Each ChatListEntity in the list passed in becomes one cell, with an avatar loaded round through
 * getRoundImage using the adapter's context and a nickname under it.
 */
package com.torvovex.aiplanet.adapter

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.entity.ChatListEntity
import com.torvovex.aiplanet.getRoundImage

/**
 * The matched users above the chat list, side by side: avatar and nickname.
 */
class ChatListHeaderRecyclerAdapter(data: ArrayList<ChatListEntity>) : BaseQuickAdapter<ChatListEntity, QuickViewHolder>(data) {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: ChatListEntity?) {
        item ?: return
        // getRoundImage hands the URL to Glide with a circle crop, and Glide drops the cell's
        // earlier load when the row is reused.
        getRoundImage(context, item.headimageurl, holder.getView(R.id.mIvHeader))
        holder.setText(R.id.mTvName, item.nickname)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_chat_list_header, parent)
    }
}
