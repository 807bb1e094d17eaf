package com.torvovex.aiplanet.entity

/**
 * Response of API.checkMessage; no screen of this version reads its fields.
 */
class ChatMessageEntity
