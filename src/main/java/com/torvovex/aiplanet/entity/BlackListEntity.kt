package com.torvovex.aiplanet.entity

/**
 * Response of API.getBlackList and API.unBlackUser; no screen of this version reads its fields.
 */
class BlackListEntity
