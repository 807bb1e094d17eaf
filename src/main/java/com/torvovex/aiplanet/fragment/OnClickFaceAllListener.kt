/*
 * Callbacks for the add button and for a tapped expression.
 */
package com.torvovex.aiplanet.fragment

interface OnClickFaceAllListener {
    /**
     * 点击添加按钮
     */
    fun onClickAdd()

    /**
     * 点击表情
     */
    fun onClick(id: String?, url: String?, name: String?)
}
