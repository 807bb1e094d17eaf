package com.torvovex.aiplanet.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.random.Random

/**
 * Laid over the chat: rains copies of a text (an emoji, or a name and an emoji) from the top down to
 * the soft keyboard for about three seconds. Draws nothing when idle and lets touches through.
 */
class MyEmojiView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private class Drop(val x: Float, val startY: Float, val factor: Float)

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28f, resources.displayMetrics)
    }
    private val mDrops = ArrayList<Drop>()
    private var mText = ""
    private var mSpeed = 5f
    private var mBottom = 0f
    private var mFraction = 0f
    private var mAnimator: ValueAnimator? = null

    /**
     * Starts the rain of [text]; [speed] scales the fall (5f is a normal fall), [heightDiff] is the
     * height the soft keyboard hides at the bottom of the window. A new call restarts the rain.
     */
    fun startAnimator(text: String, speed: Float, heightDiff: Int) {
        mAnimator?.cancel()
        mText = text
        mSpeed = speed
        // Only the part of this view above the keyboard: under adjustResize the view has already shrunk.
        val location = IntArray(2)
        getLocationInWindow(location)
        mBottom = (rootView.height - heightDiff - location[1]).coerceIn(0, height).toFloat()
        val textWidth = mPaint.measureText(text)
        mDrops.clear()
        repeat(DROP_COUNT) {
            mDrops.add(Drop(Random.nextFloat() * (width - textWidth).coerceAtLeast(0f),
                -Random.nextFloat() * mBottom / 2, 1f + Random.nextFloat() * 0.6f))
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 3000
            interpolator = LinearInterpolator()
            addUpdateListener {
                mFraction = it.animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mDrops.clear()
                    invalidate()
                }
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mDrops.isEmpty()) return
        canvas.save()
        canvas.clipRect(0f, 0f, width.toFloat(), mBottom)
        for (drop in mDrops) {
            val y = drop.startY + mFraction * (mBottom + mPaint.textSize - drop.startY) * drop.factor * mSpeed / 5f
            canvas.drawText(mText, drop.x, y, mPaint)
        }
        canvas.restore()
    }

    override fun onDetachedFromWindow() {
        mAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val DROP_COUNT = 15
    }
}
