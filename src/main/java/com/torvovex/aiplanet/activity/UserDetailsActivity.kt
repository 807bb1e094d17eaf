/*
 * It fetches the profile of the user named by the "id" extra, using the same getUserInfo request
 * that AIPlanetActivity uses for the user's own profile, signed with a timestamp and its verify
 * code. The views are bound in initView before initData runs, so the callback can fill them.
 */
package com.torvovex.aiplanet.activity

import android.widget.ImageView
import android.widget.TextView
import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.getNotEmptyString
import com.torvovex.aiplanet.getRoundImage
import com.torvovex.aiplanet.util.RetrofitHelper

/**
 * A user's avatar, name and sign; the user's id comes in the intent's "id" extra.
 */
class UserDetailsActivity : BaseActivity() {

    private lateinit var mIvHeader: ImageView
    private lateinit var mTvName: TextView
    private lateinit var mTvInfo: TextView

    override fun setLayoutId(): Int {
        return R.layout.activity_user_details
    }

    override fun initView() {
        mIvHeader = findViewById(R.id.mIvHeader)
        mTvName = findViewById(R.id.mTvName)
        mTvInfo = findViewById(R.id.mTvInfo)
    }

    override fun initData() {
        val timestamp = RetrofitHelper.getTimestamp()
        // A missing id extra is sent as an empty string.
        RetrofitHelper.request(RetrofitHelper.api.getUserInfo(MyApplication.getUserToken(), MyApplication.getUDID(), getNotEmptyString(intent.getStringExtra("id")), timestamp, RetrofitHelper.getVerifyCode(timestamp))) {
            // Any ret other than "ok" leaves the views unfilled, and nothing is shown to the user.
            if (it.ret == "ok") {
                getRoundImage(this, it.headimageurl, mIvHeader)
                mTvName.text = it.nickname
                mTvInfo.text = it.sign
            }
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener { finish() }
    }
}
