package com.torvovex.aiplanet.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.entity.PrivateChatEntity

/**
 * The messages of a private chat, one layout whose look follows itemType: 1 text (mTvText), 2 voice
 * (mLlVoiceParent: mIvAudio and the length), 3 picture (mIvImage), 4 gift (mMcGift: picture and
 * text), -1 a centred error line. Sent rows (direction 1) sit on the right, received on the left; a
 * failed send (sendType -1) shows a red "!" beside its bubble. The payload R.id.mIvAudio rebinds
 * only the voice icon, which blinks while startAnimator is true.
 */
class PrivateChatRecyclerAdapter(data: ArrayList<PrivateChatEntity>) : BaseQuickAdapter<PrivateChatEntity, QuickViewHolder>(data) {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: PrivateChatEntity?) {
        item ?: return
        val isError = item.itemType == -1
        holder.setGone(R.id.mTvError, !isError)
            .setGone(R.id.mLlRow, isError)
            .setText(R.id.mTvError, item.sendError ?: "")
        if (isError) return
        val sent = item.direction == 1
        holder.getView<LinearLayout>(R.id.mLlRow).gravity = (if (sent) Gravity.END else Gravity.START) or Gravity.CENTER_VERTICAL
        val bubbleColor = if (sent) context.resources.getColor(R.color.colorPrimary) else Color.WHITE
        val textColor = if (sent) Color.WHITE else Color.parseColor("#FF222222")
        holder.setGone(R.id.mTvFail, item.sendType != -1)
            .setGone(R.id.mTvText, item.itemType != 1)
            .setGone(R.id.mLlVoiceParent, item.itemType != 2)
            .setGone(R.id.mIvImage, item.itemType != 3)
            .setGone(R.id.mMcGift, item.itemType != 4)
        when (item.itemType) {
            1 -> holder.setText(R.id.mTvText, item.content)
                .setTextColor(R.id.mTvText, textColor)
                .setBackgroundColor(R.id.mTvText, bubbleColor)
            2 -> {
                holder.setText(R.id.mTvVoiceLength, "${item.voicelength}″")
                    .setTextColor(R.id.mTvVoiceLength, textColor)
                    .setBackgroundColor(R.id.mLlVoiceParent, bubbleColor)
                bindAudio(holder, item)
            }
            3 -> Glide.with(context).load(item.imageurl).into(holder.getView(R.id.mIvImage))
            4 -> {
                Glide.with(context).load(item.giftpic1url).into(holder.getView(R.id.mIvGift))
                holder.setText(R.id.mTvGift, item.content)
            }
        }
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: PrivateChatEntity?, payloads: List<Any>) {
        if (item != null && payloads.contains(R.id.mIvAudio)) {
            bindAudio(holder, item)
        } else {
            onBindViewHolder(holder, position, item)
        }
    }

    /**
     * Playing: the icon blinks; otherwise it stands still.
     */
    private fun bindAudio(holder: QuickViewHolder, item: PrivateChatEntity) {
        val icon = holder.getView<ImageView>(R.id.mIvAudio)
        if (item.startAnimator) {
            icon.startAnimation(AlphaAnimation(1f, 0.2f).apply {
                duration = 400
                repeatMode = Animation.REVERSE
                repeatCount = Animation.INFINITE
            })
        } else {
            icon.clearAnimation()
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_private_chat, parent)
    }
}
