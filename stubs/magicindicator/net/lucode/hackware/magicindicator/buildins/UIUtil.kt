// Stand-in for the MagicIndicator library's UIUtil (the library is not served by any registry).
package net.lucode.hackware.magicindicator.buildins

import android.content.Context

/**
 * Unit conversion for the indicator views.
 */
object UIUtil {
    /** [dpValue] dp in px, rounded. */
    fun dip2px(context: Context, dpValue: Double): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5).toInt()
}
