package com.torvovex.aiplanet.service

import com.torvovex.aiplanet.entity.MainEntity

/**
 * Receives a match answer for MainFragment.
 */
interface IMainView {

    fun giveMeUserMatchSuccess(t: MainEntity)

}
