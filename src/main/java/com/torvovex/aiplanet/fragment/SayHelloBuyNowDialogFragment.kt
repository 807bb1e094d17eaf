package com.torvovex.aiplanet.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.view.BaseDialog
import com.torvovex.aiplanet.view.ViewHolder

/**
 * Asks to confirm a purchase in coins: a picture (a drawable or a gift's URL), what is bought and
 * "消耗N鸭币". Confirm tells the listener, which dismisses the dialog; cancel just dismisses it.
 */
class SayHelloBuyNowDialogFragment : BaseDialog() {

    private var mListener: OnConfirmSuccessListener? = null

    companion object {
        /**
         * Something shown by a drawable, for example (R.drawable.ic_match, "一次匹配机会", price).
         */
        fun getInstance(imageRes: Int, title: String, coinCount: Int): SayHelloBuyNowDialogFragment {
            val bundle = Bundle()
            bundle.putInt("imageRes", imageRes)
            return newInstance(bundle, title, coinCount)
        }

        /**
         * A gift (its fields from TalkGiftEntity); giftId is not shown.
         */
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(giftId: String, giftPic1Url: String, giftName: String, giftCoinCount: Int): SayHelloBuyNowDialogFragment {
            val bundle = Bundle()
            bundle.putString("imageUrl", giftPic1Url)
            return newInstance(bundle, giftName, giftCoinCount)
        }

        private fun newInstance(bundle: Bundle, title: String, coinCount: Int): SayHelloBuyNowDialogFragment {
            bundle.putString("title", title)
            bundle.putInt("coinCount", coinCount)
            val dialog = SayHelloBuyNowDialogFragment()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun setUpLayoutId(): Int {
        return R.layout.dialog_fragment_say_hello_buy_now
    }

    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {
        if (holder == null) return
        val arguments = requireArguments()
        val image = holder.getView(R.id.mIvImage) as ImageView
        val imageRes = arguments.getInt("imageRes")
        if (imageRes != 0) {
            image.setImageResource(imageRes)
        } else {
            Glide.with(this).load(arguments.getString("imageUrl")).into(image)
        }
        (holder.getView(R.id.mTvName) as TextView).text = arguments.getString("title")
        (holder.getView(R.id.mTvCoin) as TextView).text = "消耗${arguments.getInt("coinCount")}鸭币"
        holder.getView(R.id.mTvCancel).setOnClickListener { dismiss() }
        holder.getView(R.id.mTvConfirm).setOnClickListener { mListener?.onClickConfirm(this) }
    }

    fun setOnClickButtonListener(listener: OnConfirmSuccessListener): SayHelloBuyNowDialogFragment {
        mListener = listener
        return this
    }
}
