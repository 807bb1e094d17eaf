package com.torvovex.aiplanet.entity

/**
 * Response of API.getPSYProgram and API.submitAnswer; no screen of this version reads its fields.
 */
class AnswerQuestionEntity
