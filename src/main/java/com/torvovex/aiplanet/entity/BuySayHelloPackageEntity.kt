package com.torvovex.aiplanet.entity

/**
 * Response of API.buySayHelloPackage; no screen of this version reads its fields.
 */
class BuySayHelloPackageEntity
