package com.torvovex.aiplanet.service

import com.torvovex.aiplanet.entity.FansEntity
import com.torvovex.aiplanet.entity.RecommendedLikeEntity

/**
 * Receives the follow list pages and follow answers; type is the REFRESH or LOAD_MORE the call was made with.
 */
interface IFansView {

    fun getFollowsListSuccess(type: Int, t: FansEntity)

    fun getFansListSuccess(type: Int, t: FansEntity)

    fun followSuccess(position: Int, follow: Boolean, t: RecommendedLikeEntity)

}
