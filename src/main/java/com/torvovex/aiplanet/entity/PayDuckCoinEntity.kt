package com.torvovex.aiplanet.entity

/**
 * An order as API.buyVIP creates it: requeststr for Alipay, appid to sign for a WeChat PayReq.
 */
class PayDuckCoinEntity(
    var ret: String = "",
    var error: String = "",
    var outtradeno: String = "",
    var requeststr: String = "",
    var appid: String = "",
    var mchid: String = "",
    var prepayid: String = "",
    var noncestr: String = "",
    var timestamp: String = "",
    var sign: String = ""
)
