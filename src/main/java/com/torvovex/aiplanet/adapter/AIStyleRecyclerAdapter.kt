/*
 * Uses the same item_ai_text row as AIReplyRecyclerAdapter but shows only each style's name; a
 * null item binds empty text, so a recycled row is cleared.
 */
package com.torvovex.aiplanet.adapter

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.entity.PrivateChatAIReplyEntity

/**
 * The AI rewrite styles, each shown by its name.
 */
class AIStyleRecyclerAdapter(data: ArrayList<PrivateChatAIReplyEntity>) : BaseQuickAdapter<PrivateChatAIReplyEntity, QuickViewHolder>(data) {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: PrivateChatAIReplyEntity?) {
        holder.setText(R.id.mTvText, item?.name ?: "")
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_ai_text, parent)
    }
}
