/*
 * Two bind paths meet in bindFollow: a full bind sets the avatar, name and button, while a change
 * notified with the payload "mTvFollow" redraws only the button, so toggling a follow doesn't
 * reload the avatar. ifollow is text, and it counts as followed only when it reads "true",
 * ignoring case.
 */
package com.torvovex.aiplanet.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.entity.FansEntity
import com.torvovex.aiplanet.getRoundImage

/**
 * The follow list: avatar (mIvHeader), name and a follow button (mTvFollow) showing whether this
 * user follows the row's user. The payload "mTvFollow" rebinds only that button.
 */
class FansRecyclerAdapter(data: ArrayList<FansEntity>) : BaseQuickAdapter<FansEntity, QuickViewHolder>(data) {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: FansEntity?) {
        item ?: return
        getRoundImage(context, item.headimageurl, holder.getView(R.id.mIvHeader))
        holder.setText(R.id.mTvName, item.nickname)
        bindFollow(holder, item)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: FansEntity?, payloads: List<Any>) {
        // Any other payload, or a plain full change, falls back to the full bind.
        if (item != null && payloads.contains("mTvFollow")) {
            bindFollow(holder, item)
        } else {
            onBindViewHolder(holder, position, item)
        }
    }

    /**
     * Followed: grey "已关注"; not followed: a filled "关注".
     */
    private fun bindFollow(holder: QuickViewHolder, item: FansEntity) {
        val button = holder.getView<TextView>(R.id.mTvFollow)
        // e.g. "TRUE" counts as followed, while "1" or "yes" does not.
        if (item.ifollow.toBoolean()) {
            button.text = "已关注"
            button.setTextColor(Color.parseColor("#FF888888"))
            button.setBackgroundColor(Color.parseColor("#FFEEEEEE"))
        } else {
            button.text = "关注"
            button.setTextColor(Color.WHITE)
            // Text, text colour and background are set in both branches, so a recycled button
            // never keeps the other state's look.
            button.setBackgroundColor(context.resources.getColor(R.color.colorPrimary))
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_fans, parent)
    }
}
