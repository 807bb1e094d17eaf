/*
 * Callback a view implements to receive a fetched UserInfoEntity.
 */
package com.torvovex.aiplanet.service

import com.torvovex.aiplanet.entity.UserInfoEntity

interface IAccountMoneyView {

    fun getUserInfoSuccess(t: UserInfoEntity)

}
