// Stand-in for the MagicIndicator library's LinePagerIndicator (the library is not served by any registry):
// a small working replacement drawing a line at the bottom, under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

/**
 * A line along the bottom edge, under the selected title: as wide as the title ([MODE_MATCH_EDGE]) or as
 * its text, centred ([MODE_WRAP_CONTENT]).
 */
class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {

    /** [MODE_MATCH_EDGE] or [MODE_WRAP_CONTENT]. */
    var mode = MODE_MATCH_EDGE
        set(value) {
            field = value
            invalidate()
        }

    /** Line thickness in px. */
    var lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
        set(value) {
            field = value
            invalidate()
        }

    private var mColors = intArrayOf(Color.BLACK)
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mIndex = 0
    private var mTitleLeft = 0
    private var mTitleRight = 0
    private var mTextWidth = 0

    /** Line colours; page i uses colors[i % colors.size]. */
    fun setColors(vararg colors: Int) {
        require(colors.isNotEmpty()) { "at least one colour is needed" }
        mColors = colors
        invalidate()
    }

    override fun onPageSelected(index: Int, titleLeft: Int, titleRight: Int, textWidth: Int) {
        mIndex = index
        mTitleLeft = titleLeft
        mTitleRight = titleRight
        mTextWidth = textWidth
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        var left = mTitleLeft.toFloat()
        var right = mTitleRight.toFloat()
        if (mode == MODE_WRAP_CONTENT) {
            val centre = (left + right) / 2
            left = centre - mTextWidth / 2f
            right = centre + mTextWidth / 2f
        }
        if (right <= left) return
        mPaint.color = mColors[mIndex % mColors.size]
        canvas.drawRect(left, height - lineHeight, right, height.toFloat(), mPaint)
    }

    companion object {
        const val MODE_MATCH_EDGE = 0
        const val MODE_WRAP_CONTENT = 1
    }
}
