package com.torvovex.aiplanet.entity

/**
 * Response of API.getBottleDetails; no screen of this version reads its fields.
 */
class BottleDetailsEntity
