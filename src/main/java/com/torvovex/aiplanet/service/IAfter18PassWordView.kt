/*
 * Callback for a young-mode change, receiving the reply and a type string.
 */
package com.torvovex.aiplanet.service

import com.torvovex.aiplanet.entity.After18PassWordEntity

interface IAfter18PassWordView {

    fun changeYoungModeSuccess(t: After18PassWordEntity,type:String)

}
