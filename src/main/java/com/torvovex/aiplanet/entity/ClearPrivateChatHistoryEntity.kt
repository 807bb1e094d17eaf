package com.torvovex.aiplanet.entity

/**
 * Response of API.clearHistory; no screen of this version reads its fields.
 */
class ClearPrivateChatHistoryEntity
