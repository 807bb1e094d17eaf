/*
 * Callback giving the id, url and name of a tapped expression.
 */
package com.torvovex.aiplanet.fragment

interface OnClickFaceMineListener {
    /**
     * 点击表情
     */
    fun onClick(id: String?, url: String?, name: String?)
}
