// Stand-in for the MagicIndicator library's IPagerIndicator (the library is not served by any registry).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

/**
 * The mark drawn under the selected title of a CommonNavigator; implementations must be Views, laid over
 * the whole navigator.
 */
interface IPagerIndicator {
    /** Page [index] is selected; its title spans [titleLeft]..[titleRight] px and its text is [textWidth] px wide. */
    fun onPageSelected(index: Int, titleLeft: Int, titleRight: Int, textWidth: Int)
}
