package com.torvovex.aiplanet.entity

/**
 * Response of API.getHeadImage; no screen of this version reads its fields.
 */
class SelectHeaderEntity
