package com.torvovex.aiplanet.service

import com.torvovex.aiplanet.entity.FindSuccessEntity

/**
 * Receives the match info for FindSuccessActivity.
 */
interface IFindSuccessView {

    fun getMatchInfoSuccess(t: FindSuccessEntity)

}
