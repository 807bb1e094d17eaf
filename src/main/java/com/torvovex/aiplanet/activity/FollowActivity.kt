/*
 * Lists the users the current user follows, with pull-to-refresh, paging and a follow or unfollow
 * toggle on each row. FansModel answers through the IFansView callbacks: a REFRESH result replaces
 * mDataList and a LOAD_MORE result appends to it. The adapter is then told to redraw. The list
 * reloads in onResume each time the screen comes back into view. A successful toggle changes just
 * that row and posts events so other screens can update their follow data.
 */
package com.torvovex.aiplanet.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.adapter.FansRecyclerAdapter
import com.torvovex.aiplanet.entity.FansEntity
import com.torvovex.aiplanet.entity.RecommendedLikeEntity
import com.torvovex.aiplanet.event.NotifyFollowDataEvent
import com.torvovex.aiplanet.event.NotifyUserInfoEvent
import com.torvovex.aiplanet.model.FansModel
import com.torvovex.aiplanet.service.IFansView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus

class FollowActivity : BaseActivity(), View.OnClickListener, IFansView {

    private lateinit var mLlRoot: LinearLayout
    private lateinit var mIvBack: ImageView
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: FansRecyclerAdapter
    private val mDataList = arrayListOf<FansEntity>()
    private val viewModel = FansModel(this)
    /**
     * Request type codes; FansModel hands them back in getFollowsListSuccess to choose between
     * replacing the list and appending to it.
     */
    private val LOAD_MORE: Int = 1
    private val REFRESH: Int = 0


    override fun setLayoutId(): Int {
        return R.layout.activity_follow
    }

    override fun initView() {
        mLlRoot = findViewById(R.id.mLlRoot)
        mIvBack = findViewById(R.id.mIvBack)
        mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout)
        mRecyclerView = findViewById(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = FansRecyclerAdapter(mDataList)
        mRecyclerView.adapter = mAdapter
        mAdapter.setEmptyViewLayout(mSmartRefreshLayout.context, R.layout.layout_empty_default)
        mAdapter.isEmptyViewEnable = true
    }

    override fun initData() {
        mSmartRefreshLayout.setOnRefreshListener {
            viewModel.getFollowList(REFRESH)
            // With SmartRefreshLayout this closes the header as a failure after 5000 ms, unless a
            // successful response closes it sooner through getFollowsListSuccess.
            it.finishRefresh(5000, false, false) //传入false表示刷新失败
        }
        mSmartRefreshLayout.setOnLoadMoreListener {
            // With an empty list no request is sent, so the footer is finished here.
            if (mDataList.size > 0) {
                // The last loaded userid serves as the paging cursor, so the next page begins
                // after the final row shown.
                viewModel.getFollowList(LOAD_MORE, mDataList[mDataList.size - 1].userid)
            } else it.finishLoadMore()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on first display and on every return to this screen, so changes made elsewhere show
        // up here.
        viewModel.getFollowList(REFRESH)
    }

    override fun initListener() {
        mIvBack.setOnClickListener(this)
        mAdapter.addOnItemChildClickListener(R.id.mTvFollow) { adapter, view, position ->
            if (mDataList[position].ifollow.toBoolean()) {
                // The row position is passed along so that followSuccess can update the same row.
                viewModel.unFollow(mDataList[position].userid, position)
            } else {
                viewModel.follow(mDataList[position].userid, position)
            }
        }

        mAdapter.addOnItemChildClickListener(R.id.mIvHeader){adapter, view, position ->
            val intent = Intent()
            intent.setClass(this,UserDetailsActivity::class.java)
            intent.putExtra("id", mDataList[position].userid)
            startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mIvBack -> finish()
        }
    }

    override fun getFollowsListSuccess(type: Int, t: FansEntity) {
        if (type == REFRESH) {
            mSmartRefreshLayout.finishRefresh()
            mDataList.clear()
            // On refresh the list is cleared first, so a null or empty result leaves it empty and
            // shows the empty view.
            if (t.followslist != null && t.followslist!!.size > 0) {
                mDataList.addAll(t.followslist!!)
            }
        } else {
            mSmartRefreshLayout.finishLoadMore()
            // On load-more a null or empty page leaves the existing rows unchanged.
            if (t.followslist != null && t.followslist!!.size > 0) {
                mDataList.addAll(t.followslist!!)
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun getFansListSuccess(type: Int, t: FansEntity) {

    }

    override fun followSuccess(position: Int, follow: Boolean, t: RecommendedLikeEntity) {
        // Only a ret of "ok" changes the row; any other reply leaves the old follow state in
        // place.
        if (t.ret == "ok") {
            // Stored as "true" or "false", the same form the click handler reads back with
            // toBoolean.
            mDataList[position].ifollow = follow.toString()
            // The "mTvFollow" payload lets the adapter rebind only the follow button instead of
            // the whole row.
            mAdapter.notifyItemChanged(position, "mTvFollow")
            // Two separate events are posted, one for follow-list data and one for user info, each
            // flagged with hasNotifyData.
            var followDataEvent = NotifyFollowDataEvent()
            followDataEvent.hasNotifyData = true
            EventBus.getDefault().post(followDataEvent)
            var userInfoEvent = NotifyUserInfoEvent()
            userInfoEvent.hasNotifyData = true
            EventBus.getDefault().post(userInfoEvent)
        }
    }
}
