package com.torvovex.aiplanet.entity

/**
 * Response of the message calls of API; no screen of this version reads its fields.
 */
class NotifyEntity
