package com.torvovex.aiplanet.activity

import android.widget.ImageView
import android.widget.TextView
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.getNotEmptyString
import com.torvovex.aiplanet.getRoundImage

/**
 * The chat's details: the other user's avatar and name, as the chat hands them in its extras.
 */
class PrivateChatDetailsActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_user_details
    }

    override fun initView() {
    }

    override fun initData() {
        getRoundImage(this, getNotEmptyString(intent.getStringExtra("header")), findViewById(R.id.mIvHeader))
        findViewById<TextView>(R.id.mTvName).text = intent.getStringExtra("name")
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener { finish() }
    }
}
