// Stand-in for the MagicIndicator library's ViewPagerHelper (the library is not served by any registry): a
// small working replacement that makes an indicator follow a ViewPager.
package net.lucode.hackware.magicindicator

import androidx.viewpager.widget.ViewPager

/**
 * Binds a MagicIndicator to a ViewPager.
 */
object ViewPagerHelper {
    /** Shows the pager's current page on [magicIndicator] now and whenever another page is selected; does nothing if either is null. */
    fun bind(magicIndicator: MagicIndicator?, viewPager: ViewPager?) {
        if (magicIndicator == null || viewPager == null) return
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = magicIndicator.onPageSelected(position)
        })
        magicIndicator.onPageSelected(viewPager.currentItem)
    }
}
