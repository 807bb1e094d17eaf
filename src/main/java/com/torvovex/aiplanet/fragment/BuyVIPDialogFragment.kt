/*
 * Shows a dialog for buying VIP, with a list of recharge plans and a choice between Alipay and
 * WeChat payment. The companion builds the dialog and packs the plans and a time string into its
 * arguments. convertView unpacks them, binds the views, preselects the first plan and Alipay, and
 * wires the clicks. Plan taps change mPayId and payment-row taps change mPayType, and tapping the
 * buy card passes both to the listener set through setOnClickListener. The expiry line is shown
 * only when MyApplication.mIsVIP is not 0.
 */
package com.torvovex.aiplanet.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.adapter.BuyVIPRecyclerAdapter
import com.torvovex.aiplanet.entity.RechargeMoneyEntity
import com.torvovex.aiplanet.getNotEmptyString
import com.torvovex.aiplanet.view.BaseDialog
import com.torvovex.aiplanet.view.ViewHolder
import com.google.android.material.card.MaterialCardView

class BuyVIPDialogFragment : BaseDialog(), View.OnClickListener {

    /**
     * Plans shown in the list; the adapter holds this same list, so selection flags set here
     * appear after notifyDataSetChanged.
     */
    private var mDataList = ArrayList<RechargeMoneyEntity>()
    private  lateinit var mRecyclerView: RecyclerView
    private  lateinit var mTvHint:TextView//温馨提示
    private  lateinit var mTvTime:TextView//有效时长
    private  lateinit var mMcBuy:MaterialCardView//开始支付
    private  lateinit var mLlAliPay:LinearLayout//支付宝
    private  lateinit var mLlWeChat:LinearLayout//微信
    private  lateinit var mAdapter: BuyVIPRecyclerAdapter
    private  lateinit var mIvSelectAliPay:ImageView//支付宝勾勾
    private  lateinit var mIvSelectWeChat:ImageView//微信勾勾
    private  lateinit var mIvUnSelectAliPay:ImageView//支付宝支付选择点击
    private  lateinit var mIvUnSelectWeChat:ImageView//微信支付选择点击

    private var mOnClickListener: OnClickListener? = null

    /**
     * Either "alipay" or "weixin"; passed unchanged to the listener as payType.
     */
    private var mPayType: String = "alipay"//默认alipay支付宝支付
    /**
     * applefeeid of the selected plan; set to the first plan's id when the views are bound.
     */
    private var mPayId: String = ""//结算id
    /**
     * Expiry time in milliseconds as a string, read from the "time" argument.
     */
    private var mTime: String = ""

    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {

        // Arguments are read before the views are bound because the selection setup below needs
        // mDataList filled.
        if (arguments != null) {

            val entity: RechargeMoneyEntity?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                entity = arguments?.getSerializable(
                    "entity",
                    RechargeMoneyEntity::class.java
                )
            } else {
                entity = arguments?.getSerializable("entity") as RechargeMoneyEntity
            }
            mTime = getNotEmptyString(requireArguments().getString("time"))

            if (entity != null) {
                val list = entity.payinfolist
                if (list != null) {
                    // Clearing first keeps the list from doubling if convertView runs again.
                    mDataList.clear()
                    mDataList.addAll(list)
                }
            }
        }

        if (holder != null) {
            mRecyclerView = holder.getView(R.id.mRecyclerView) as RecyclerView
            mTvHint = holder.getView(R.id.mTvHint) as TextView
            mTvTime = holder.getView(R.id.mTvTime) as TextView
            mMcBuy = holder.getView(R.id.mMcBuy) as MaterialCardView
            mLlAliPay = holder.getView(R.id.mLlAliPay) as LinearLayout
            mLlWeChat = holder.getView(R.id.mLlWeChat) as LinearLayout
            mIvSelectAliPay = holder.getView(R.id.mIvSelectAliPay) as ImageView
            mIvSelectWeChat = holder.getView(R.id.mIvSelectWeChat) as ImageView
            mIvUnSelectAliPay = holder.getView(R.id.mIvUnSelectAliPay) as ImageView
            mIvUnSelectWeChat = holder.getView(R.id.mIvUnSelectWeChat) as ImageView

            if (MyApplication.mIsVIP == 0) {
                mTvTime.visibility = View.GONE
            } else {
                mTvTime.visibility = View.VISIBLE
                // A blank or non-numeric time becomes 0 through toLongOrNull before formatting.
                mTvTime.text = "有效期至：" + TimeUtils.millis2String(mTime.toLongOrNull() ?: 0)
            }

            // Every opening starts from the same state, whatever was picked before: only the first
            // plan is selected and Alipay is chosen. This expects at least one plan.
            for (entity in mDataList) {
                entity.hasSelect = false
            }
            mDataList[0].hasSelect = true
            mPayId = mDataList[0].applefeeid
            mPayType = "alipay"//默认alipay支付宝支付

            mIvSelectAliPay.visibility=View.VISIBLE
            mIvUnSelectAliPay.setImageResource(R.drawable.shape_answer_question_unselect)

            mIvSelectWeChat.visibility=View.GONE
            mIvUnSelectWeChat.setImageResource(R.drawable.shape_answer_question_unselect_black)
            mRecyclerView.layoutManager = LinearLayoutManager(context)
            mAdapter = BuyVIPRecyclerAdapter(mDataList)
            mRecyclerView.adapter = mAdapter

            mMcBuy.setOnClickListener(this@BuyVIPDialogFragment)
            mLlAliPay.setOnClickListener(this@BuyVIPDialogFragment)
            mLlWeChat.setOnClickListener(this@BuyVIPDialogFragment)

            // Tapping the plan that is already selected does nothing. Any other tap moves the
            // single selection flag to that row, records its applefeeid and redraws all rows.
            mAdapter.setOnItemClickListener { adapter, view, position ->
                if (mDataList[position].hasSelect) {
                    return@setOnItemClickListener
                }
                for (entity in mDataList) {
                    entity.hasSelect = false
                }
                mDataList[position].hasSelect = true
                mPayId = mDataList[position].applefeeid
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun setUpLayoutId(): Int {
        return R.layout.dialog_fragment_buy_vip
    }

    /**
     * Dispatches on the clicked view's id: the buy card reports the choice, and the two payment
     * rows switch mPayType and the marks.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.mMcBuy -> {
                    //开始支付
                    if (mOnClickListener != null) {
                        // Reports the current pay type and plan id; without a listener the tap
                        // does nothing.
                        mOnClickListener!!.onClick(
                            mPayType,
                            mPayId,
                            getInstance()
                        )
                    }
                }
                R.id.mLlAliPay -> {
                    //支付宝
                    mPayType = "alipay"//alipay支付宝支付

                    // The visible check mark and the swapped circle drawable both show which
                    // method is chosen; the WeChat branch below mirrors this.
                    mIvSelectAliPay.visibility=View.VISIBLE
                    mIvSelectWeChat.visibility=View.GONE

                    mIvUnSelectAliPay.setImageResource(R.drawable.shape_answer_question_unselect)
                    mIvUnSelectWeChat.setImageResource(R.drawable.shape_answer_question_unselect_black)

                }
                R.id.mLlWeChat -> {
                    //微信
                    mPayType = "weixin"//weixin微信支付

                    mIvSelectAliPay.visibility=View.GONE
                    mIvSelectWeChat.visibility=View.VISIBLE

                    mIvUnSelectAliPay.setImageResource(R.drawable.shape_answer_question_unselect_black)
                    mIvUnSelectWeChat.setImageResource(R.drawable.shape_answer_question_unselect)
                }

            }
        }

    }


    /**
     * 设置点击监听
     */
    fun setOnClickListener(listener: OnClickListener): BuyVIPDialogFragment {
        // Returns the dialog so the call can be chained after getInstance(list, time).
        this.mOnClickListener = listener
        return this
    }

    /**
     * The empty default body lets an implementation compile without overriding onClick.
     */
    interface OnClickListener {

        /**
         * 点击事件
         * payType: alipay 支付宝 / weixin 微信
         * payId: applefeeid
         * dialogFragment: BuyVIPDialogFragment.getInstance()
         */
        fun onClick(payType: String, payId: String, dialogFragment: BuyVIPDialogFragment)
        {

        }
    }

    /**
     * instanceHolder lazily creates a single dialog shared by every no-argument getInstance()
     * call; SYNCHRONIZED ensures only one is built even across threads.
     */
    companion object {
        /**
         * 获取实例
         *
         * @return BuyVIPDialogFragment
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BuyVIPDialogFragment()
        }

        fun getInstance() = instanceHolder.value

        /**
         * 获取实例
         *
         * @param list 列表
         * @return BuyVIPDialogFragment
         */
        fun getInstance(list: ArrayList<RechargeMoneyEntity>,time:String): BuyVIPDialogFragment {

            // The plan list is wrapped in a fresh RechargeMoneyEntity as its payinfolist, so one
            // Serializable under "entity" carries it; convertView unwraps it.
            val bundle = Bundle()
            bundle.putString("time",time)

            val entity = RechargeMoneyEntity()
            entity.payinfolist = list
            bundle.putSerializable("entity", entity)

            // Each call builds its own fragment, so none outlives the screen that shows it.
            val fragment = BuyVIPDialogFragment()
            fragment.arguments = bundle

            return fragment
        }


    }
}
