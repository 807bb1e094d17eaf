package com.torvovex.aiplanet.entity

/**
 * Response of API.sendDiscuss and API.getBottleDiscuss; no screen of this version reads its fields.
 */
class BottleDiscussEntity
