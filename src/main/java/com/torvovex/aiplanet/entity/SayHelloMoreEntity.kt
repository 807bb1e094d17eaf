package com.torvovex.aiplanet.entity

/**
 * Response of API.getSayHelloPackage; no screen of this version reads its fields.
 */
class SayHelloMoreEntity
