/*
 * Builds the greeting dialog's view. It reads the target user id from the arguments, fills a
 * four-column gift grid, and wires the two buttons to the listener set through
 * setOnClickButtonListener. The grid's selectPosition is the only state carried from a tap to
 * Send. If no listener has been set, both buttons do nothing.
 */
package com.torvovex.aiplanet.fragment

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.adapter.TalkGiftRecyclerAdapter
import com.torvovex.aiplanet.getNotEmptyString
import com.torvovex.aiplanet.view.BaseDialog
import com.torvovex.aiplanet.view.ViewHolder

/**
 * The greeting gate of a chat on planet 103: pick a gift and send it as a greeting (gift type 1) to
 * the user, or leave ("不聊了"). The listener dismisses the dialog.
 */
class SayHelloDialogFragment : BaseDialog() {

    private var mListener: OnClickButtonListener? = null

    companion object {
        /**
         * Puts userId in the arguments, so convertView can read it back even after the fragment is
         * recreated.
         */
        fun getInstance(userId: String): SayHelloDialogFragment {
            val dialog = SayHelloDialogFragment()
            val bundle = Bundle()
            bundle.putString("userId", userId)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun setUpLayoutId(): Int {
        return R.layout.dialog_fragment_say_hello
    }

    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {
        if (holder == null) return
        val userId = getNotEmptyString(requireArguments().getString("userId"))
        val adapter = TalkGiftRecyclerAdapter()
        val recyclerView = holder.getView(R.id.mRecyclerView) as RecyclerView
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.adapter = adapter
        // A tap only marks the gift; nothing is sent until Send is pressed.
        adapter.setOnItemClickListener { _, _, position -> adapter.selectPosition = position }
        adapter.loadGifts()

        holder.getView(R.id.mTvNotChat).setOnClickListener { mListener?.onClickNotChat(this) }
        holder.getView(R.id.mTvSend).setOnClickListener {
            // A null from getItem at the current selectPosition is taken to mean no gift has been
            // picked yet.
            val gift = adapter.getItem(adapter.selectPosition)
            if (gift == null) {
                ToastUtils.showShort("请选择礼物")
            } else {
                // Hands the listener the picked gift's id, name and both picture urls, along with
                // this dialog.
                mListener?.onSendGiftClick(userId, 1, gift.giftid, this, gift.giftpic1url, gift.giftname, gift.giftpic2url)
            }
        }
    }

    /**
     * Returns this so the call can be chained onto getInstance.
     */
    fun setOnClickButtonListener(listener: OnClickButtonListener): SayHelloDialogFragment {
        mListener = listener
        return this
    }
}
