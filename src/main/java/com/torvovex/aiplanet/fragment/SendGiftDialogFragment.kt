package com.torvovex.aiplanet.fragment

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.adapter.TalkGiftRecyclerAdapter
import com.torvovex.aiplanet.view.BaseDialog
import com.torvovex.aiplanet.view.ViewHolder

/**
 * The gift menu: a grid of the server's gifts. A tap hands the gift to the listener and leaves the
 * menu open; the confirm step that follows closes it.
 */
class SendGiftDialogFragment : BaseDialog() {

    private var mListener: OnSendGiftListener? = null

    /**
     * The kind of gift sent from this menu, 0 for a gift in a chat.
     */
    val giftType: Int
        get() = requireArguments().getInt("giftType")

    companion object {
        fun getInstance(giftType: Int): SendGiftDialogFragment {
            val dialog = SendGiftDialogFragment()
            val bundle = Bundle()
            bundle.putInt("giftType", giftType)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun setUpLayoutId(): Int {
        return R.layout.dialog_fragment_send_gift
    }

    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {
        if (holder == null) return
        val adapter = TalkGiftRecyclerAdapter()
        val recyclerView = holder.getView(R.id.mRecyclerView) as RecyclerView
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let { mListener?.onSendGiftClick(this, it) }
        }
        adapter.loadGifts()
    }

    fun setOnSendGiftListener(listener: OnSendGiftListener): SendGiftDialogFragment {
        mListener = listener
        return this
    }
}
