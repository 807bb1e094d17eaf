// Stand-in for the MagicIndicator library's MagicIndicator (the library is not served by any registry): a
// small working replacement that shows its navigator and passes the selected page on to it.
package net.lucode.hackware.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * The tab strip placed in a layout; it shows [navigator], which ViewPagerHelper keeps on the pager's page.
 */
class MagicIndicator(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** The navigator shown in this view. */
    var navigator: CommonNavigator? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            value?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        }

    internal fun onPageSelected(position: Int) {
        navigator?.onPageSelected(position)
    }
}
