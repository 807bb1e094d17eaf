/*
 * Blacklist callbacks: a page load tagged by type, and an unblock by position.
 */
package com.torvovex.aiplanet.service

import com.torvovex.aiplanet.entity.BlackListEntity

interface IBlackListView {

    fun getBlackListSuccess(type: Int, t: BlackListEntity)
    fun unBlackUserSuccess(t: BlackListEntity, position: Int)
}
