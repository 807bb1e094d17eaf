/*
 * Shows the user's own expressions in a four-column grid backed by mDataList, loaded through
 * FaceAllModel, which reports back through the IFaceAllView callbacks below. The first load and
 * pull-to-refresh request REFRESH. Load-more sends LOAD_MORE with the last item's id, and
 * getFaceListSuccess then either replaces or appends the list. A tap passes id, url and name to
 * the registered listener. A long press opens a popup whose delete option uncollects the item and
 * removes it locally at once.
 */
package com.torvovex.aiplanet.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.adapter.FaceRecyclerAdapter
import com.torvovex.aiplanet.entity.FaceEntity
import com.torvovex.aiplanet.model.FaceAllModel
import com.torvovex.aiplanet.service.IFaceAllView
import com.luck.picture.lib.utils.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

class FaceMineFragment : BaseFragment(), IFaceAllView {

    companion object {
        /**
         * The title is stored in the arguments under the key "title"; nothing shown here reads it
         * back.
         */
        fun getInstance(title: String = "") = FaceMineFragment().apply {
            arguments = Bundle().apply {
                putString("title", title)
            }
        }
    }

    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: FaceRecyclerAdapter
    private lateinit var mPopupWindow: PopupWindow
    private lateinit var mLlAdd: LinearLayout
    private lateinit var mLlDel: LinearLayout

    private var mListener: OnClickFaceMineListener? = null
    private val mDataList = arrayListOf<FaceEntity>()
    /**
     * Built with this fragment as the view, so every model result arrives through the override
     * methods of this class.
     */
    private val viewModel = FaceAllModel(this)

    /**
     * Request type sent to getMineFaceList and passed back to getFaceListSuccess, which uses it to
     * replace or append.
     */
    private var REFRESH = 0
    /**
     * getFaceListSuccess treats any type other than REFRESH as an append.
     */
    private val LOAD_MORE = 1

    override fun initView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_face_mine, container, false)
        mSmartRefreshLayout = rootView.findViewById(R.id.mSmartRefreshLayout)
        mRecyclerView = rootView.findViewById(R.id.mRecyclerView)

        // 初始化
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_face_all, null)
        // One popup, 180dp wide with wrapped height, is reused for every long press.
        mPopupWindow = PopupWindow(contentView, SizeUtils.dp2px(180f), LinearLayout.LayoutParams.WRAP_CONTENT)
        mPopupWindow.isOutsideTouchable = true
        mLlAdd = contentView.findViewById(R.id.mLlAdd)
        mLlDel = contentView.findViewById(R.id.mLlDel)

        return rootView
    }

    /**
     * The reply reaches getFaceListSuccess, which uses mSmartRefreshLayout and mAdapter, so
     * onViewCreated must have run first.
     */
    fun refresh() {
        viewModel.getMineFaceList(REFRESH)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化RecyclerView
        mRecyclerView.layoutManager = GridLayoutManager(context, 4)
        // The adapter holds mDataList itself, so changing the list and then notifying the adapter
        // updates the grid.
        mAdapter = FaceRecyclerAdapter(mDataList)
        mRecyclerView.adapter = mAdapter

        // 设置空布局
        mAdapter.setEmptyViewLayout(mSmartRefreshLayout.context, R.layout.layout_empty_default)
        mAdapter.isEmptyViewEnable = true

        mSmartRefreshLayout.setOnRefreshListener { refreshLayout: RefreshLayout ->
            viewModel.getMineFaceList(REFRESH)
            // Ends the spinner after 5000 ms as unsuccessful, unless getFaceListSuccess finishes
            // it first.
            refreshLayout.finishRefresh(5000, false, false)
        }
        mSmartRefreshLayout.setOnLoadMoreListener { refreshLayout: RefreshLayout ->
            if (mDataList.size > 0){
                viewModel.getMineFaceList(LOAD_MORE, mDataList[mDataList.size - 1].id)
            } else refreshLayout.finishLoadMore()
        }
        viewModel.getMineFaceList(REFRESH)

        // The position indexes mDataList directly, which stays in step with the adapter because
        // both share one list.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mListener?.onClick(mDataList[position].id,mDataList[position].url,mDataList[position].name)
        }
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            showPop(position,view)
            true
        }
    }

    private fun showPop(position: Int, view: View) {
        mLlAdd.visibility = View.GONE
        mLlDel.visibility = View.VISIBLE

        // The x offset is half the item width minus 50dp, and y shifts up by the item height plus
        // 35dp. For example, an 80px item at 2x density gives x = 40 - 100 = -60.
        mPopupWindow.showAsDropDown(view,
            view.width / 2 - SizeUtils.dp2px(50f),
            -(view.height + SizeUtils.dp2px(35f)),
            Gravity.CENTER)

        // The listener is replaced on each show, so it captures the current long-pressed position.
        mLlDel.setOnClickListener {
            //取消收藏表情
            viewModel.unCollectExpression(mDataList[position].id)
            // The item is removed before the server replies, and a failure reply does not restore
            // it.
            mDataList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            mPopupWindow.dismiss()
        }

    }

    /**
     * 设置监听器
     */
    fun setOnClickListener(listener: OnClickFaceMineListener) {
        mListener = listener
    }

    override fun unCollectExpressionSuccess(t: FaceEntity) {
        // A ret other than "ok" shows the error text as a toast.
        if (t.ret != "ok") {
            ToastUtils.showToast(context, t.error.toString())
        }
    }

    override fun collectExpressionSuccess(t: FaceEntity) {

    }

    /**
     * REFRESH clears the list, so a null or empty reply leaves it empty. A load-more with no items
     * leaves it unchanged. finishRefresh here ends the spinner before the 5000 ms timeout.
     */
    override fun getFaceListSuccess(type: Int, t: FaceEntity) {
        if (type == REFRESH) {
            mSmartRefreshLayout.finishRefresh()
            mDataList.clear()
            if (t.expressionlist != null) {
                if (t.expressionlist!!.size > 0) {
                    mDataList.addAll(t.expressionlist!!)
                }
            }
        } else {
            mSmartRefreshLayout.finishLoadMore()
            if (t.expressionlist != null) {
                if (t.expressionlist!!.size > 0) {
                    mDataList.addAll(t.expressionlist!!)
                }
            }
        }
        // The whole grid is rebound for both replace and append.
        mAdapter.notifyDataSetChanged()
    }
}
