package com.torvovex.aiplanet

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * The text itself, or "" for null.
 */
fun getNotEmptyString(text: String?): String {
    return text ?: ""
}

/**
 * Loads the image at url into imageView as a circle.
 */
fun getRoundImage(context: Context, url: String, imageView: ImageView) {
    Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView)
}

/**
 * One of the radar's header pictures, picked at random.
 */
fun getHeaderImage(): Int {
    return arrayOf(R.drawable.ic_header_1, R.drawable.ic_header_2, R.drawable.ic_header_3, R.drawable.ic_header_4).random()
}

/**
 * The two avatar cards swing towards each other, strike and swing back.
 */
fun CardView.startStrikeAnimator(other: CardView) {
    val set = AnimatorSet()
    set.playTogether(
        ObjectAnimator.ofFloat(this, "rotation", 0f, 15f, 0f),
        ObjectAnimator.ofFloat(other, "rotation", 0f, -15f, 0f)
    )
    set.duration = 800
    set.start()
}
