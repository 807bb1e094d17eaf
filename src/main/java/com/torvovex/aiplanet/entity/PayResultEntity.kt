package com.torvovex.aiplanet.entity

/**
 * Answer of API.getPayResult: ret "ok" once the order is paid.
 */
class PayResultEntity(
    var ret: String = "",
    var error: String = ""
)
