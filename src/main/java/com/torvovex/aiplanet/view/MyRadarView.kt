package com.torvovex.aiplanet.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.random.Random

/**
 * The match screen's radar: three concentric rings with up to nine round header pictures scattered
 * between them; a new picture beyond nine pushes out the oldest.
 */
class MyRadarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** The header pictures shown, oldest first. */
    val mShowHeaderDataList = ArrayList<View>()

    private val mHeaderSize = SizeUtils.dp2px(36f)
    private val mRingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = SizeUtils.dp2px(1.5f).toFloat()
        color = Color.parseColor("#666C5CE7")
    }

    init {
        setWillNotDraw(false)
    }

    /**
     * Shows the drawable [imageRes] as a small round picture at a random spot inside the rings
     * (at the centre while the view has no size yet).
     */
    fun addView(imageRes: Int) {
        if (mShowHeaderDataList.size >= MAX_HEADERS) {
            removeView(mShowHeaderDataList.removeAt(0))
        }
        val imageView = ImageView(context).apply {
            setImageResource(imageRes)
            scaleType = ImageView.ScaleType.CENTER_CROP
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) = outline.setOval(0, 0, view.width, view.height)
            }
            clipToOutline = true
        }
        val params = LayoutParams(mHeaderSize, mHeaderSize)
        if (width > 0 && height > 0) {
            // Between the inner ring (clear of the centre avatar) and the outer ring.
            val outer = outerRadius() - mHeaderSize / 2f
            val radius = outer * (0.4f + Random.nextFloat() * 0.6f)
            val angle = Random.nextDouble(0.0, 2 * Math.PI)
            params.gravity = Gravity.TOP or Gravity.START
            params.leftMargin = (width / 2f + radius * cos(angle) - mHeaderSize / 2f).toInt()
            params.topMargin = (height / 2f + radius * sin(angle) - mHeaderSize / 2f).toInt()
        } else {
            params.gravity = Gravity.CENTER
        }
        addView(imageView, params)
        mShowHeaderDataList.add(imageView)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val outer = outerRadius()
        for (i in 1..RINGS) {
            canvas.drawCircle(width / 2f, height / 2f, outer * i / RINGS, mRingPaint)
        }
    }

    private fun outerRadius() = min(width, height) / 2f - mRingPaint.strokeWidth

    private companion object {
        const val MAX_HEADERS = 9
        const val RINGS = 3
    }
}
