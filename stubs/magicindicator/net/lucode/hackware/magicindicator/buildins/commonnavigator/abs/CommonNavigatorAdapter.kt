// Stand-in for the MagicIndicator library's CommonNavigatorAdapter (the library is not served by any registry).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

/**
 * Supplies a CommonNavigator with its titles and its indicator.
 */
abstract class CommonNavigatorAdapter {
    /** Number of pages, one title each. */
    abstract fun getCount(): Int

    /** The title view of page [index]. */
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView

    /** The indicator drawn under the selected title. */
    abstract fun getIndicator(context: Context): IPagerIndicator
}
