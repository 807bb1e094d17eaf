/*
 * Binds a list of strings straight to item_ai_text rows; a null item is bound as empty text
 * instead of being skipped, so a reused row never keeps its old text.
 */
package com.torvovex.aiplanet.adapter

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.torvovex.aiplanet.R

/**
 * The AI reply suggestions, one text per row.
 */
class AIReplyRecyclerAdapter(data: ArrayList<String>) : BaseQuickAdapter<String, QuickViewHolder>(data) {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: String?) {
        holder.setText(R.id.mTvText, item ?: "")
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_ai_text, parent)
    }
}
