/*
 * Builds the card picker from two instances of the same adapter: a horizontal row of cards and a
 * three-column grid holding the chosen card's items. It then loads the cards from the server.
 * Choosing a card resets the item choice and swaps in that card's items, so Confirm only pairs an
 * item with the card it came from. Confirm reads both selectPosition values and passes the two ids
 * to the listener set by setOnClickListener.
 */
package com.torvovex.aiplanet.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.adapter.MatchCardRecyclerAdapter
import com.torvovex.aiplanet.util.RetrofitHelper
import com.torvovex.aiplanet.view.BaseDialog
import com.torvovex.aiplanet.view.ViewHolder

/**
 * Picks a match card and one of its items (API.getMatchCardList): a row of the user's cards with how
 * many are left, then the items of the picked card. Confirm gives both ids to the listener, which
 * dismisses the dialog.
 */
class SelectRefreshCardDialogFragment : BaseDialog() {

    private var mListener: OnSelectCardOverClickListener? = null

    companion object {
        fun getInstance(): SelectRefreshCardDialogFragment {
            return SelectRefreshCardDialogFragment()
        }
    }

    override fun setUpLayoutId(): Int {
        return R.layout.dialog_fragment_select_refresh_card
    }

    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {
        if (holder == null) return
        // The two adapters differ only in the flag passed here.
        val cardAdapter = MatchCardRecyclerAdapter(true)
        val itemAdapter = MatchCardRecyclerAdapter(false)
        val rvCard = holder.getView(R.id.mRvCard) as RecyclerView
        rvCard.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvCard.adapter = cardAdapter
        val rvItem = holder.getView(R.id.mRvItem) as RecyclerView
        rvItem.layoutManager = GridLayoutManager(context, 3)
        rvItem.adapter = itemAdapter

        cardAdapter.setOnItemClickListener { _, _, position ->
            val card = cardAdapter.getItem(position) ?: return@setOnItemClickListener
            // A card with zero or fewer left cannot be picked, and the earlier card choice stays
            // as it was.
            if (card.cardcount <= 0) {
                ToastUtils.showShort("卡片已用完")
                return@setOnItemClickListener
            }
            cardAdapter.selectPosition = position
            // Clears the item pick before the list changes, so an item index from the previous
            // card is not reused for this one.
            itemAdapter.selectPosition = -1
            itemAdapter.submitList(card.itemlist)
        }
        itemAdapter.setOnItemClickListener { _, _, position -> itemAdapter.selectPosition = position }

        holder.getView(R.id.mTvConfirm).setOnClickListener {
            val card = cardAdapter.getItem(cardAdapter.selectPosition)
            val item = itemAdapter.getItem(itemAdapter.selectPosition)
            if (card == null || item == null) {
                ToastUtils.showShort("请选择卡片和选项")
            } else {
                mListener?.onClick(this, card.cardid, item.itemid)
            }
        }

        // The same timestamp goes into the request and into its verify code, so it is taken once
        // here.
        val ts = RetrofitHelper.getTimestamp()
        RetrofitHelper.request(RetrofitHelper.api.getMatchCardList(MyApplication.getUserToken(), MyApplication.getUDID(), ts, RetrofitHelper.getVerifyCode(ts))) { t ->
            if (t.ret == "ok") {
                cardAdapter.submitList(t.cardlist)
            } else {
                ToastUtils.showLong(t.error)
            }
        }
    }

    fun setOnClickListener(listener: OnSelectCardOverClickListener): SelectRefreshCardDialogFragment {
        mListener = listener
        return this
    }
}
