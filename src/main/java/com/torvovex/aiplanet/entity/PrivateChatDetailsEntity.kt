package com.torvovex.aiplanet.entity

/**
 * Response of API.hasBlackUser; no screen of this version reads its fields.
 */
class PrivateChatDetailsEntity
