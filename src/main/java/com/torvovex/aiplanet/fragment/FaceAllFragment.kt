/*
 * Shows a searchable, paged four-column grid of faces and lets a long press collect one. Requests
 * go through viewModel, and results come back through the IFaceAllView overrides:
 * getFaceListSuccess fills mDataList and redraws the adapter. The first load, pull-to-refresh and
 * searchFace all ask with REFRESH, which replaces the list. Load-more asks with LOAD_MORE, which
 * appends and is keyed on the last item's id. A tap or a successful collect is reported to the
 * listener set through setOnClickListener.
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

class FaceAllFragment : BaseFragment(), IFaceAllView {

    companion object {
        fun getInstance(title: String = ""): FaceAllFragment {
            val fragment = FaceAllFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 刷新标识
     */
    private var REFRESH = 0

    /**
     * 加载更多标识
     */
    private val LOAD_MORE = 1

    /**
     * 收藏
     */
    private lateinit var mLlAdd: LinearLayout

    /**
     * 弹窗
     */
    private lateinit var mPopupWindow: PopupWindow

    /**
     * 取消收藏
     */
    private lateinit var mLlDel: LinearLayout

    private lateinit var mAdapter: FaceRecyclerAdapter

    /**
     * 点击收藏
     */
    private var mListener: OnClickFaceAllListener? = null

    private lateinit var mRecyclerView: RecyclerView

    /**
     * The list handed to the adapter; click positions index into it, and its last id is the
     * load-more cursor.
     */
    private val mDataList = ArrayList<FaceEntity>()

    /**
     * This is built while the fields are set up, with this fragment as its IFaceAllView, so its
     * results arrive through the overrides below.
     */
    private val viewModel = FaceAllModel(this)
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    /**
     * Holds the last search text, so refresh and load-more repeat that search; it is empty until
     * searchFace is called.
     */
    private var mSearchText = ""

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_face_mine, container, false)
        mSmartRefreshLayout = view.findViewById(R.id.mSmartRefreshLayout)
        mRecyclerView = view.findViewById(R.id.mRecyclerView)

        // The popup is inflated once here and reused for every long press, at 180dp wide and with
        // height fitted to its content.
        val popView = LayoutInflater.from(context).inflate(R.layout.popup_face_all, null)
        mPopupWindow = PopupWindow(
            popView,
            SizeUtils.dp2px(180f),
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        mPopupWindow.isOutsideTouchable = true
        mLlAdd = popView.findViewById(R.id.mLlAdd)
        mLlDel = popView.findViewById(R.id.mLlDel)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mRecyclerView.layoutManager = GridLayoutManager(context, 4)
        mAdapter = FaceRecyclerAdapter(mDataList)

        mRecyclerView.adapter = mAdapter
        mAdapter.setEmptyViewLayout(mSmartRefreshLayout.context, R.layout.layout_empty_default)
        mAdapter.isEmptyViewEnable = true

        mSmartRefreshLayout.setOnRefreshListener { refreshLayout ->
            viewModel.getAllFaceList(REFRESH, mSearchText)
            // Schedules the header to close as failed after 5000 ms, a fallback if
            // getFaceListSuccess has not finished the refresh sooner.
            refreshLayout.finishRefresh(5000, false, false) //传入false表示刷新失败
        }
        mSmartRefreshLayout.setOnLoadMoreListener {
            // Paging is keyed on the last loaded item's id; with no items no request is sent and
            // the footer is finished here.
            if (mDataList.size > 0) {
                // Example: with loaded ids a, b, c, this asks for the page after c.
                viewModel.getAllFaceList(
                    LOAD_MORE,
                    mSearchText,
                    mDataList[mDataList.size - 1].id
                )
            } else it.finishLoadMore()
        }

        // First load, with an empty search text.
        viewModel.getAllFaceList(REFRESH, mSearchText)


        // Forwards the tapped item's id, url and name; nothing happens when no listener is set.
        mAdapter.setOnItemClickListener { _, _, i ->
            mListener?.onClick(
                mDataList[i].id,
                mDataList[i].url,
                mDataList[i].name
            )
        }
        mAdapter.setOnItemLongClickListener { _, view, position ->
            showPop(position, view)
            // Returning true consumes the long press.
            true
        }
    }

    /**
     * Restarts from the first page with the new text; mDataList is replaced when the result
     * arrives.
     */
    fun searchFace(text: String) {
        mSearchText = text
        viewModel.getAllFaceList(REFRESH, mSearchText)
    }

    private fun showPop(i: Int, view: View) {
        mLlAdd.visibility = View.VISIBLE
        mLlDel.visibility = View.GONE

        // The y offset of -(height + 35dp) lifts the popup's top to 35dp above the item's top
        // edge. The x offset, half the item's width minus 50dp, gives -10dp for an 80dp item.
        mPopupWindow.showAsDropDown(
            view, view.width / 2 - SizeUtils.dp2px(50f),
            -(view.height + SizeUtils.dp2px(35f)),
            Gravity.CENTER
        )
        // This is re-registered on each long press, so it captures the latest position i.
        mLlAdd.setOnClickListener {
            viewModel.collectExpression(mDataList[i].id)
            mPopupWindow.dismiss()
        }
    }

    override fun collectExpressionSuccess(t: FaceEntity) {
        // Only a ret of "ok" counts as success; otherwise the server's error text is shown.
        if (t.ret == "ok") {
            ToastUtils.showToast(context, "收藏成功")
            mListener?.onClickAdd()
        } else {
            ToastUtils.showToast(context, t.error)
        }
    }

    override fun unCollectExpressionSuccess(t: FaceEntity) {

    }

    override fun getFaceListSuccess(type: Int, t: FaceEntity) {
        // REFRESH clears the list before adding, while any other type appends to it.
        if (type == REFRESH) {
            mSmartRefreshLayout.finishRefresh()
            mDataList.clear()
            // A null or empty expressionlist on refresh leaves the list empty, so the empty view
            // appears.
            t.expressionlist?.let {
                if (it.size > 0) {
                    mDataList.addAll(it)
                }
            }
        } else {
            mSmartRefreshLayout.finishLoadMore()
            t.expressionlist?.let {
                if (it.size > 0) {
                    mDataList.addAll(it)
                }
            }
        }
        // Redraws the whole grid, since either branch may have changed any position.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Replaces any earlier listener, because only one is kept.
     */
    fun setOnClickListener(listener: OnClickFaceAllListener) {
        mListener = listener
    }

}
