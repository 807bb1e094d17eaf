// Stand-in for the MagicIndicator library's ColorTransitionPagerTitleView (the library is not served by any
// registry): a small working replacement, a text title coloured by whether its page is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * A centred one-line text title in [selectedColor] while its page is selected, else in [normalColor].
 */
class ColorTransitionPagerTitleView(context: Context) : TextView(context), IPagerTitleView {

    private var mSelected = false

    /** Text colour while another page is selected. */
    var normalColor = Color.GRAY
        set(value) {
            field = value
            applyColor()
        }

    /** Text colour while this title's page is selected. */
    var selectedColor = Color.BLACK
        set(value) {
            field = value
            applyColor()
        }

    init {
        gravity = Gravity.CENTER
        setSingleLine()
        textSize = 16f
        val padding = UIUtil.dip2px(context, 10.0)
        setPadding(padding, 0, padding, 0)
        applyColor()
    }

    override fun textWidth(): Int = paint.measureText(text.toString()).toInt()

    override fun showSelected(selected: Boolean) {
        mSelected = selected
        applyColor()
    }

    private fun applyColor() = setTextColor(if (mSelected) selectedColor else normalColor)
}
