package com.torvovex.aiplanet.entity

/**
 * The greeting gate: status 3 while a greeting is still owed to that user.
 */
class HasPrivateTalkEntity(
    var ret: String = "",
    var status: Int = 0
)
