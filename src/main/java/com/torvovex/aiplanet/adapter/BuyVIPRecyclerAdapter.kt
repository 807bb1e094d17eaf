/*
 * The selection lives in each plan's hasSelect flag, not in the adapter, so whoever changes the
 * flag must also notify the adapter before the tint moves.
 */
package com.torvovex.aiplanet.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.entity.RechargeMoneyEntity

/**
 * The VIP plans of BuyVIPDialogFragment: name and "￥price"; the plan marked hasSelect is tinted.
 */
class BuyVIPRecyclerAdapter(data: ArrayList<RechargeMoneyEntity>) : BaseQuickAdapter<RechargeMoneyEntity, QuickViewHolder>(data) {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: RechargeMoneyEntity?) {
        if (item == null) return
        holder.setText(R.id.mTvName, item.name).setText(R.id.mTvPrice, "￥${item.price}")
        // The background is set in both branches, so a reused row never keeps the previous plan's
        // tint.
        holder.itemView.setBackgroundColor(Color.parseColor(if (item.hasSelect) "#336C5CE7" else "#FFF5F5F5"))
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_buy_vip, parent)
    }
}
