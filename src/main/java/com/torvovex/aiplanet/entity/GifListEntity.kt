package com.torvovex.aiplanet.entity

/**
 * Response of API.getGifList; no screen of this version reads its fields.
 */
class GifListEntity
