package com.torvovex.aiplanet.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.entity.TalkGiftEntity
import com.torvovex.aiplanet.util.RetrofitHelper

/**
 * The gift grid of the gift dialogs: picture, name and "N鸭币" of each gift. It loads the server's gift
 * list itself (loadGifts); selectPosition marks the picked gift (-1: none).
 */
class TalkGiftRecyclerAdapter : BaseQuickAdapter<TalkGiftEntity, QuickViewHolder>() {

    var selectPosition = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Shows the server's gifts; a failed answer toasts its error.
     */
    fun loadGifts() {
        val ts = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.getTalkGiftList(MyApplication.getUserToken(), MyApplication.getUDID(), ts, RetrofitHelper.getVerifyCode(ts))) { t ->
            if (t.ret == "ok") {
                submitList(t.giftlist)
            } else {
                ToastUtils.showLong(t.error)
            }
        }
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: TalkGiftEntity?) {
        if (item == null) return
        Glide.with(context).load(item.giftpic1url).into(holder.getView(R.id.mIvImage))
        holder.setText(R.id.mTvName, item.giftname).setText(R.id.mTvCoin, "${item.giftcoincount}鸭币")
        holder.itemView.setBackgroundColor(if (position == selectPosition) Color.parseColor("#33FF5C8A") else Color.TRANSPARENT)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_talk_gift, parent)
    }
}
