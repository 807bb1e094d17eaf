/*
 * A DialogFragment base that inflates the subclass's layout, passes a ViewHolder over it and
 * itself to convertView for binding, and styles its window in onStart. The setters only store
 * fields, which onStart reads each time the dialog starts.
 */
package com.torvovex.aiplanet.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Base of the app's dialogs: a subclass gives its layout (setUpLayoutId) and binds it (convertView).
 * The setters chain, and show(manager) shows the dialog under its class name.
 */
abstract class BaseDialog : DialogFragment() {

    private var mMargin = 0 // 左右边距 dp
    private var mDimAmount = 0.5f // 背景昏暗度
    private var mShowBottom = false // 是否底部显示
    private var mOutCancel = true // 点击外部取消

    abstract fun setUpLayoutId(): Int

    abstract fun convertView(holder: ViewHolder?, dialog: BaseDialog?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(setUpLayoutId(), container, false)
        convertView(ViewHolder(view), this)
        return view
    }

    override fun onStart() {
        super.onStart()
        // A dialog without a window keeps the default window settings.
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = window.attributes
        params.dimAmount = mDimAmount
        // Width is the screen minus mMargin dp on each side, e.g. 1080 px at density 3 with margin
        // 16 gives 1080 - 2 * 48 = 984 px.
        params.width = resources.displayMetrics.widthPixels - 2 * (mMargin * resources.displayMetrics.density).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = if (mShowBottom) Gravity.BOTTOM else Gravity.CENTER
        window.attributes = params
        // Also turns off cancelling by the back key when false.
        isCancelable = mOutCancel
    }

    fun setMargin(margin: Int): BaseDialog {
        mMargin = margin
        return this
    }

    fun setDimAmout(dimAmount: Float): BaseDialog {
        mDimAmount = dimAmount
        return this
    }

    fun setShowBottom(showBottom: Boolean): BaseDialog {
        mShowBottom = showBottom
        return this
    }

    fun setOutCancel(outCancel: Boolean): BaseDialog {
        mOutCancel = outCancel
        return this
    }

    fun show(manager: FragmentManager): BaseDialog {
        // The tag is the class's simple name, so dialogs of one class share it.
        super.show(manager, javaClass.simpleName)
        return this
    }
}
