// Stand-in for the MagicIndicator library's CommonNavigator (the library is not served by any registry): a
// small working replacement laying out the adapter's titles in a row with its indicator over them.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * Shows one title per page in a row, from [adapter], with the adapter's indicator under the selected one.
 */
class CommonNavigator(context: Context) : FrameLayout(context) {

    private val mTitleContainer = LinearLayout(context)
    private val mTitles = ArrayList<IPagerTitleView>()
    private var mIndicator: IPagerIndicator? = null
    private var mCurrentIndex = 0

    /** true: the titles share the width equally; false: each is as wide as its content. */
    var adjustMode = false
        set(value) {
            field = value
            rebuild()
        }

    /** Where the titles and the indicator come from. */
    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            field = value
            rebuild()
        }

    private fun rebuild() {
        removeAllViews()
        mTitleContainer.removeAllViews()
        mTitles.clear()
        mIndicator = null
        val adapter = adapter ?: return
        for (i in 0 until adapter.getCount()) {
            val title = adapter.getTitleView(context, i)
            val params = if (adjustMode) LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            else LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            mTitleContainer.addView(title as View, params)
            mTitles.add(title)
        }
        addView(mTitleContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val indicator = adapter.getIndicator(context)
        addView(indicator as View, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mIndicator = indicator
        onPageSelected(minOf(mCurrentIndex, mTitles.lastIndex))
    }

    internal fun onPageSelected(index: Int) {
        if (index !in mTitles.indices) return
        mCurrentIndex = index
        mTitles.forEachIndexed { i, title -> title.showSelected(i == index) }
        moveIndicator()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        moveIndicator()
    }

    private fun moveIndicator() {
        val title = mTitles.getOrNull(mCurrentIndex) ?: return
        val view = title as View
        mIndicator?.onPageSelected(mCurrentIndex, view.left, view.right, title.textWidth())
    }
}
