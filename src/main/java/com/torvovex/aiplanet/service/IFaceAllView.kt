package com.torvovex.aiplanet.service

import com.torvovex.aiplanet.entity.FaceEntity

/**
 * Receives face pages and collect answers for the face panels.
 */
interface IFaceAllView {

    fun collectExpressionSuccess(t: FaceEntity)

    fun unCollectExpressionSuccess(t: FaceEntity)

    fun getFaceListSuccess(type: Int, t: FaceEntity)

}
