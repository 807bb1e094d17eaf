package com.torvovex.aiplanet.entity

/**
 * Response of API.delBottle and API.delDiscuss; no screen of this version reads its fields.
 */
class DynamicStateEntity
