/*
 * Shows the result of a successful match: the current user's avatar beside the matched user's
 * avatar, name, score and labels, and links to score details and private chat. The id extra from
 * the launching intent is sent to FindSuccessModel, which reports back through
 * getMatchInfoSuccess, the callback that fills the views and stores the matched user id. initView
 * must run before initData and initListener, because both use the lateinit views it binds. The id
 * stays empty until that callback arrives, so taps before then pass an empty id.
 */
package com.torvovex.aiplanet.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.entity.FindSuccessEntity
import com.torvovex.aiplanet.event.NotifyMatchListEvent
import com.torvovex.aiplanet.getNotEmptyString
import com.torvovex.aiplanet.model.FindSuccessModel
import com.torvovex.aiplanet.service.IFindSuccessView
import com.torvovex.aiplanet.startStrikeAnimator
import com.google.android.material.chip.ChipGroup

import org.greenrobot.eventbus.EventBus

class FindSuccessActivity : BaseActivity(), View.OnClickListener, IFindSuccessView {

    private lateinit var mRlRoot: RelativeLayout
    private lateinit var mIvBack: ImageView
    private lateinit var mIvImage1: ImageView
    private lateinit var mCardView1: CardView
    private lateinit var mCardView2: CardView
    private lateinit var mIvImage2: ImageView
    private lateinit var mCardGroup: ChipGroup
    private lateinit var mLlCallHim: LinearLayout
    private lateinit var mTvName: TextView
    private lateinit var mTvPairScore: TextView
    /**
     * Passes this activity as the IFindSuccessView that receives the match result.
     */
    private val viewModel = FindSuccessModel(this)
    /**
     * Empty until getMatchInfoSuccess sets it, and read by both the score-detail and chat clicks.
     */
    private var mMatchUserId = ""
    private var mUserName = ""
    private var mHeadUrl = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_find_success
    }

    override fun initView() {
        mRlRoot = findViewById(R.id.mRlRoot)
        mIvBack = findViewById(R.id.mIvBack)
        mIvImage1 = findViewById(R.id.mIvImage1)
        mCardView1 = findViewById(R.id.mCardView1)
        mCardView2 = findViewById(R.id.mCardView2)
        mIvImage2 = findViewById(R.id.mIvImage2)
        mCardGroup = findViewById(R.id.mCardGroup)
        mLlCallHim = findViewById(R.id.mLlCallHim)
        mTvName = findViewById(R.id.mTvName)
        mTvPairScore = findViewById(R.id.mTvPairScore)
    }

    override fun initData() {
        // The current user's avatar goes in the first slot; the matched user's avatar fills the
        // second slot later, in getMatchInfoSuccess.
        Glide.with(this).load(MyApplication.getHeadUrl()).apply(RequestOptions.circleCropTransform()).into(mIvImage1)
        val id = intent.getStringExtra("id")
        viewModel.getMatchInfo(getNotEmptyString(id))
        mCardView1.startStrikeAnimator(mCardView2)
        // Posts on the default EventBus, so every subscriber to NotifyMatchListEvent receives it
        // once each time this screen loads its data.
        EventBus.getDefault().post(NotifyMatchListEvent(true))
    }

    override fun initListener() {
        mIvBack.setOnClickListener(this)
        mLlCallHim.setOnClickListener(this)
        mTvPairScore.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTvPairScore -> {
                val intent = Intent()
                intent.setClass(this, PairScoreDetailsActivity::class.java)
                // The detail screen is keyed by the matched user's id, not by the id this screen
                // was opened with.
                intent.putExtra("id", mMatchUserId)
                startActivity(intent)
            }
            R.id.mIvBack -> finish()
            R.id.mLlCallHim -> PrivateChatActivity.getInstance(this, mMatchUserId, 102)
        }

    }

    override fun getMatchInfoSuccess(t: FindSuccessEntity) {
        mUserName = t.matchusernickname
        mHeadUrl = t.matchuserheadimageurl
        mMatchUserId = t.matchuserid
        mTvName.text = t.matchusernickname
        // The label text is followed by the score and a percent sign, so a pairscore of 85 ends in
        // "85%".
        mTvPairScore.text = "匹配度" + t.pairscore + "%"
        Glide.with(this).load(t.matchuserheadimageurl).apply(RequestOptions.circleCropTransform()).into(mIvImage2)
        // A null label list adds nothing, and each label in an existing list becomes one styled
        // child of the chip group, in list order.
        t.matchuserlabels?.let {
            if (it.size > 0) {
                for (i in it.indices) {
                    addView(it[i])
                }
            }
        }
    }

    private fun addView(label: String) {
        val tv = TextView(this)
        tv.text = label
        tv.setTextColor(getColor(R.color.pink))
        tv.textSize = 14F
        tv.setBackgroundResource(R.drawable.shape_pink_border)
        // These padding values are raw pixels, so the spacing changes with screen density.
        tv.setPadding(12, 3, 12, 3)
        mCardGroup.addView(tv)
    }
}
