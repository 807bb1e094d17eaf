/*
 * Callbacks for the question flow: program load, answer submission and user-info update each
 * report success.
 */
package com.torvovex.aiplanet.service

import com.torvovex.aiplanet.entity.AnswerQuestionEntity
import com.torvovex.aiplanet.entity.UserInfoEntity

interface IAnswerQuestionView {

    fun getPSYProgramSuccess(t: AnswerQuestionEntity)

    fun submitAnswerSuccess(t: AnswerQuestionEntity)

    fun updateUserInfoSuccess(t: UserInfoEntity)

}
