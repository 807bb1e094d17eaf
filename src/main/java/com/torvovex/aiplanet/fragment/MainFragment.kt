/*
 * Runs the match screen: a radar view filled with header images, a rotating scan image and two
 * buttons that each start a timed match scan. A click disables both buttons, starts the scan
 * animation, asks MainModel for a match (plain, paid with coins, or with a chosen card) and posts
 * mRunnable, which ticks once a second. MainModel answers through giveMeUserMatchSuccess, which
 * only stores the result. The final tick reads it, restores the buttons and either opens
 * FindSuccessActivity or shows a toast. The remaining match count and the coin cost arrive by
 * EventBus in notifyData, and they decide whether a plain click must go through the purchase
 * dialog.
 */
package com.torvovex.aiplanet.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.activity.FindSuccessActivity
import com.torvovex.aiplanet.entity.MainEntity
import com.torvovex.aiplanet.event.NotifyMainFindCountEvent
import com.torvovex.aiplanet.getHeaderImage
import com.torvovex.aiplanet.model.MainModel
import com.torvovex.aiplanet.service.IMainView
import com.torvovex.aiplanet.view.MyRadarView
import com.google.android.material.card.MaterialCardView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainFragment : BaseFragment(), View.OnClickListener, IMainView {

    private lateinit var mRadarView: MyRadarView
    private lateinit var mIvCenterHeader: ImageView
    private lateinit var mIvScan: ImageView
    private lateinit var mMcRefresh: MaterialCardView
    private lateinit var mMcSelectRefresh: MaterialCardView
    private lateinit var mTvFindCount: TextView
    /**
     * Built with this fragment as its IMainView, so match answers come back through
     * giveMeUserMatchSuccess.
     */
    private val viewModel = MainModel(this)
    /**
     * Latest match answer; it is null from startScan until the answer for that scan arrives.
     */
    private var mMainEntity: MainEntity? = null

    /**
     * Zero or less sends a click on mMcRefresh through the purchase dialog; notifyData sets it,
     * and so does each successful scan.
     */
    private var mFindCount: Int = 0 //匹配次数
    /**
     * Only notifyData sets this, so it stays 0 until the first event arrives.
     */
    private var mFindCoinCount: Int = 0 //匹配花费鸭币
    private lateinit var mContext: Context
    /**
     * Ticks run so far in the current scan; it is reset to 0 when the scan ends or the view is
     * destroyed.
     */
    private var mScanTime: Int = 0
    private var mScanAnimator: ObjectAnimator? = null
    /**
     * One scan tick. The first tick runs 100 ms after the click and each later one 1000 ms after
     * the last. Ticks that find mScanTime at 0 to 4 add a header image and count up, and the sixth
     * tick, about 5.1 s after the click, finds 5 and ends the scan.
     */
    private val mRunnable = object : Runnable {
        override fun run() {
            if (mScanTime >= 5) {
                mScanAnimator?.cancel()
                mIvScan.visibility = View.GONE
                mMcRefresh.isEnabled = true
                mMcSelectRefresh.isEnabled = true
                mMcRefresh.setCardBackgroundColor(resources.getColor(R.color.colorPrimary))
                mMcSelectRefresh.setCardBackgroundColor(Color.parseColor("#fd816e"))
                mScanTime = 0

                // The result is read from mMainEntity as it stands at the final tick. If this scan's
                // answer has not come, it is still null, ret is not "ok" and the fallback toast is
                // shown.
                if (mMainEntity?.ret == "ok") {
                    // A successful scan takes the server's remaining count, so the next click
                    // follows it even before a new count event arrives.
                    mFindCount = mMainEntity!!.remainmatchtimes
                    if (mFindCount <= 0) {
                        mTvFindCount.text = "消耗$mFindCoinCount" + "鸭币增加一次匹配"
                    } else {
                        mTvFindCount.text = "今天还能匹配${mMainEntity?.remainmatchtimes}次"
                    }
                    val intent = Intent()
                    intent.setClass(mContext, FindSuccessActivity::class.java)
                    // The matched user's id is handed to FindSuccessActivity under the key "id".
                    intent.putExtra("id", mMainEntity!!.matchuserid)
                    startActivity(intent)
                } else {
                    // The reason text from the answer is preferred; a null or empty reason falls
                    // back to the fixed message.
                    if (mMainEntity?.reason?.isNotEmpty() == true) {
                        ToastUtils.showLong(mMainEntity!!.reason)
                    } else {
                        ToastUtils.showLong("没有匹配到")
                    }
                }
            } else {
                mRadarView.addView(getHeaderImage())
                mScanTime++
                mRadarView.postDelayed(this, 1000)
            }
        }
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        // Registered here and unregistered in onDestroyView, so events reach this instance while it
        // has a view.
        EventBus.getDefault().register(this)
        mRadarView = view.findViewById(R.id.mRadarView)
        mIvCenterHeader = view.findViewById(R.id.mIvCenterHeader)
        mIvScan = view.findViewById(R.id.mIvScan)
        mMcRefresh = view.findViewById(R.id.mMcRefresh)
        mMcSelectRefresh = view.findViewById(R.id.mMcSelectRefresh)
        mTvFindCount = view.findViewById(R.id.mTvFindCount)
        mContext = view.context
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every layout change but fills the radar only while it holds no header data, so
        // the nine images (0..8) are added once and not again on each relayout.
        mRadarView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (mRadarView.mShowHeaderDataList.size <= 0) {
                for (i in 0..8) {
                    mRadarView.addView(getHeaderImage())
                }
            }
        }

        // Loads the user's own head image into the centre, cropped to a circle; notifyData reloads
        // it on each count event.
        Glide.with(view.context).load(MyApplication.getHeadUrl())
            .apply(RequestOptions.circleCropTransform()).into(mIvCenterHeader)

        mMcRefresh.setOnClickListener(this)
        mMcSelectRefresh.setOnClickListener(this)
    }

    /**
     * Only stores the answer; the final tick of the scan shows it. An answer that arrives after
     * that tick is not shown, and the next startScan clears it.
     */
    override fun giveMeUserMatchSuccess(t: MainEntity) {
        mMainEntity = t
    }

    private fun startScan() {
        //扫描图片
        mIvScan.visibility = View.VISIBLE
        // Spins the scan image one turn per second without end; the final tick or onDestroyView
        // cancels it through mScanAnimator.
        val circle = ObjectAnimator.ofFloat(mIvScan, "rotation", 0f, 360f)
        circle.duration = 1000
        circle.repeatCount = ObjectAnimator.INFINITE
        circle.interpolator = LinearInterpolator()
        circle.start()
        mScanAnimator = circle
        // Cleared so that only this scan's answer is read at its final tick.
        mMainEntity = null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mMcRefresh -> {
                // With no matches left, the scan starts only after the user confirms the purchase
                // dialog; otherwise it starts at once.
                if (mFindCount <= 0) {
                    SayHelloBuyNowDialogFragment
                        .getInstance(R.drawable.ic_match, "一次匹配机会", mFindCoinCount)
                        .setOnClickButtonListener(object : OnConfirmSuccessListener {
                            override fun onClickConfirm(dialog: SayHelloBuyNowDialogFragment) {
                                dialog.dismiss()
                                // Both buttons stay disabled until the final tick, so a second
                                // scan cannot start and share mScanTime and mRunnable with this
                                // one.
                                mMcRefresh.isEnabled = false
                                mMcSelectRefresh.isEnabled = false
                                mMcRefresh.setCardBackgroundColor(resources.getColor(R.color.gray))
                                mMcSelectRefresh.setCardBackgroundColor(resources.getColor(R.color.gray))
                                startScan()

                                // The "coin" argument marks this request as the paid one; the
                                // plain branch below calls without it.
                                viewModel.giveMeUserMatch("coin")
                                mMcRefresh.postDelayed(mRunnable, 100)
                            }
                        })
                        .setMargin(0)
                        .setShowBottom(true)
                        .setDimAmout(0.8f)
                        .show(parentFragmentManager)

                } else {
                    mMcRefresh.isEnabled = false
                    mMcSelectRefresh.isEnabled = false
                    mMcRefresh.setCardBackgroundColor(resources.getColor(R.color.gray))
                    mMcSelectRefresh.setCardBackgroundColor(resources.getColor(R.color.gray))
                    startScan()

                    viewModel.giveMeUserMatch()
                    mMcRefresh.postDelayed(mRunnable, 100)
                }
            }
            R.id.mMcSelectRefresh -> {
                // Picking a card in this dialog starts a scan that requests a match for that card
                // and item.
                SelectRefreshCardDialogFragment
                    .getInstance()
                    .setOnClickListener(object : OnSelectCardOverClickListener {
                        override fun onClick(
                            dialogFragment: SelectRefreshCardDialogFragment,
                            cardId: String,
                            itemId: String
                        ) {
                            dialogFragment.dismiss()
                            mMcRefresh.isEnabled = false
                            mMcSelectRefresh.isEnabled = false
                            mMcRefresh.setCardBackgroundColor(resources.getColor(R.color.gray))
                            mMcSelectRefresh.setCardBackgroundColor(resources.getColor(R.color.gray))
                            startScan()

                            viewModel.giveMeSelectUserMatch(cardId, itemId)
                            mMcRefresh.postDelayed(mRunnable, 100)
                        }
                    })
                    .setMargin(0)
                    .setShowBottom(true)
                    .setDimAmout(0.8f)
                    .show(parentFragmentManager)
            }
        }
    }

    /**
     * 匹配次数事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun notifyData(message: NotifyMainFindCountEvent) {
        // Both values replace the current ones. The label then shows the coin cost when findCount
        // is 0 or less, and the remaining count otherwise; findCount 3 shows three matches left.
        mFindCount = message.findCount
        mFindCoinCount = message.findCoinCount

        if (mFindCount <= 0) {
            mTvFindCount.text = "消耗$mFindCoinCount" + "鸭币增加一次匹配"
        } else {
            mTvFindCount.text = "今天还能匹配" + "$mFindCount" + "次"
        }
        Glide.with(mIvCenterHeader.context).load(MyApplication.getHeadUrl())
            .apply(RequestOptions.circleCropTransform()).into(mIvCenterHeader)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // A scan in progress stops with the view; the next one starts from its first tick. The
        // ticks are posted to the window's handler, which the decor view still reaches once this
        // view has left the window.
        requireActivity().window.decorView.removeCallbacks(mRunnable)
        // The endless rotation is stopped here, since with the ticks removed the final tick will
        // not end it.
        mScanAnimator?.cancel()
        mScanTime = 0
    }
}
