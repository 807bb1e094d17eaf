package com.torvovex.aiplanet.entity

/**
 * Serves as the response (cardlist), each match card (its items in itemlist, cardcount left) and each item.
 */
class SelectRefreshCardEntity(
    var ret: String = "",
    var error: String = "",
    var cardlist: ArrayList<SelectRefreshCardEntity>? = null,
    var cardid: String = "",
    var cardname: String = "",
    var cardcount: Int = 0,
    var itemlist: ArrayList<SelectRefreshCardEntity>? = null,
    var itemid: String = "",
    var itemname: String = ""
)
