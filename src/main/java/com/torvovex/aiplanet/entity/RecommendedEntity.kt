package com.torvovex.aiplanet.entity

/**
 * Response of the bottle list calls of API; no screen of this version reads its fields.
 */
class RecommendedEntity
