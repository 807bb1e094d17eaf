/*
 * Callback for a finished bottle publish, given the resulting UserInfoEntity.
 */
package com.torvovex.aiplanet.service

import com.torvovex.aiplanet.entity.UserInfoEntity

interface IAddSayView {

    fun publishBottleSuccess(t: UserInfoEntity)

}
