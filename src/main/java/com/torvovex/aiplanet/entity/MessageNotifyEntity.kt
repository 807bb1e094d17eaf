package com.torvovex.aiplanet.entity

/**
 * Response of API.getPushSet and API.setPush; no screen of this version reads its fields.
 */
class MessageNotifyEntity
