/*
 * It shares the user-details layout. The class is handed to FindSuccessModel as its
 * IFindSuccessView, initData asks for the match info, and getMatchInfoSuccess fills the views from
 * the FindSuccessEntity it receives.
 */
package com.torvovex.aiplanet.activity

import android.widget.ImageView
import android.widget.TextView
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.entity.FindSuccessEntity
import com.torvovex.aiplanet.getNotEmptyString
import com.torvovex.aiplanet.getRoundImage
import com.torvovex.aiplanet.model.FindSuccessModel
import com.torvovex.aiplanet.service.IFindSuccessView

/**
 * The pair score with the user whose id the intent's "id" extra gives, and that user's labels.
 */
class PairScoreDetailsActivity : BaseActivity(), IFindSuccessView {

    private lateinit var mIvHeader: ImageView
    private lateinit var mTvName: TextView
    private lateinit var mTvInfo: TextView
    /**
     * Built when the object is constructed, before any view exists, so a callback must not arrive
     * before initView has bound the lateinit views.
     */
    private val viewModel = FindSuccessModel(this)

    override fun setLayoutId(): Int {
        return R.layout.activity_user_details
    }

    override fun initView() {
        mIvHeader = findViewById(R.id.mIvHeader)
        mTvName = findViewById(R.id.mTvName)
        mTvInfo = findViewById(R.id.mTvInfo)
    }

    override fun initData() {
        // A missing extra becomes an empty id, which is still sent.
        viewModel.getMatchInfo(getNotEmptyString(intent.getStringExtra("id")))
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener { finish() }
    }

    override fun getMatchInfoSuccess(t: FindSuccessEntity) {
        getRoundImage(this, t.matchuserheadimageurl, mIvHeader)
        mTvName.text = t.matchusernickname
        // Null labels leave the second line empty; e.g. score 87 with labels [a, b] shows "匹配度87%"
        // and then "a  b" on the next line.
        mTvInfo.text = "匹配度${t.pairscore}%\n" + (t.matchuserlabels ?: arrayListOf()).joinToString("  ")
    }
}
