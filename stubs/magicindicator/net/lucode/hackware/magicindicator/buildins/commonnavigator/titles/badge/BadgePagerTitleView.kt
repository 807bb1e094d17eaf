// Stand-in for the MagicIndicator library's BadgePagerTitleView (the library is not served by any registry):
// a small working replacement holding an inner title and an optional badge view over it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * A title that shows [innerPagerTitleView] (passing the selection on to it) and, if set, [badgeView] at its
 * top end corner.
 */
class BadgePagerTitleView(context: Context) : FrameLayout(context), IPagerTitleView {

    /** The title shown, filling this view; must be a View. */
    var innerPagerTitleView: IPagerTitleView? = null
        set(value) {
            (field as View?)?.let { removeView(it) }
            field = value
            value?.let { addView(it as View, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        }

    /** The badge shown over the title's top end corner; null shows none. */
    var badgeView: View? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            value?.let { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END)) }
        }

    /** true: selecting this title removes its badge. */
    var isAutoCancelBadge = true

    override fun textWidth(): Int = innerPagerTitleView?.textWidth() ?: 0

    override fun showSelected(selected: Boolean) {
        innerPagerTitleView?.showSelected(selected)
        if (selected && isAutoCancelBadge) badgeView = null
    }
}
