package com.torvovex.aiplanet.view

import android.os.Bundle
import android.widget.TextView
import com.torvovex.aiplanet.R

/**
 * A message with a left and a right button, for example "确定删除？" with "取消" and "确定". Either
 * button closes the dialog and then tells the listener.
 */
class MyDialogFragment : BaseDialog() {

    private var mListener: OnReportClickListener? = null

    companion object {
        fun getInstance(message: String, leftText: String, rightText: String): MyDialogFragment {
            val dialog = MyDialogFragment()
            val bundle = Bundle()
            bundle.putString("message", message)
            bundle.putString("left", leftText)
            bundle.putString("right", rightText)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun setUpLayoutId(): Int {
        return R.layout.dialog_fragment_my
    }

    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {
        if (holder == null) return
        val arguments = requireArguments()
        (holder.getView(R.id.mTvMessage) as TextView).text = arguments.getString("message")
        val left = holder.getView(R.id.mTvLeft) as TextView
        val right = holder.getView(R.id.mTvRight) as TextView
        left.text = arguments.getString("left")
        right.text = arguments.getString("right")
        left.setOnClickListener {
            dismiss()
            mListener?.onLeftClick(left.text.toString(), this)
        }
        right.setOnClickListener {
            dismiss()
            mListener?.onRightClick(right.text.toString(), this)
        }
    }

    fun setOnReportClickListener(listener: OnReportClickListener): MyDialogFragment {
        mListener = listener
        return this
    }

    /**
     * Both buttons have empty defaults, so a listener overrides only the ones it needs.
     */
    interface OnReportClickListener {
        fun onRightClick(text: String, dialogFragment: MyDialogFragment) {
        }

        fun onLeftClick(text: String, dialogFragment: MyDialogFragment) {
        }
    }
}
