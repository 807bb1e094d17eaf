// Stand-in for the MagicIndicator library's IPagerTitleView (the library is not served by any registry).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

/**
 * A title in a CommonNavigator; implementations must be Views.
 */
interface IPagerTitleView {
    /** Width in px of the title's text, for indicators as wide as the text. */
    fun textWidth(): Int

    /** Shows this title as the selected one or as a normal one. */
    fun showSelected(selected: Boolean)
}
