/*
 * One class serves two lists, chosen by mIsCard in the constructor: the card list labels each chip
 * with the card's name and count, and the item list uses the item name alone. The selection is a
 * single position held in the adapter, and setting it redraws every chip.
 */
package com.torvovex.aiplanet.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.entity.SelectRefreshCardEntity

/**
 * Chips of the match cards ("星座卡 x2") when mIsCard, else of one card's items (their names);
 * selectPosition marks the picked one (-1: none).
 */
class MatchCardRecyclerAdapter(private val mIsCard: Boolean) : BaseQuickAdapter<SelectRefreshCardEntity, QuickViewHolder>() {

    /**
     * It is compared with the adapter position on bind, so it must be moved if rows are inserted
     * or removed above it; e.g. 2 selects the third chip.
     */
    var selectPosition = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: SelectRefreshCardEntity?) {
        if (item == null) return
        val name = holder.getView<TextView>(R.id.mTvName)
        name.text = if (mIsCard) "${item.cardname} x${item.cardcount}" else item.itemname
        // Both branches set the background and the text colour, so a reused chip loses any old
        // highlight.
        if (position == selectPosition) {
            name.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
            name.setTextColor(Color.WHITE)
        } else {
            name.setBackgroundColor(Color.parseColor("#FFF0F0F0"))
            name.setTextColor(Color.parseColor("#FF333333"))
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_match_card, parent)
    }
}
