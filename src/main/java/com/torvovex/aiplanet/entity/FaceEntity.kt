/*
 * Serves both as one face item and as a reply wrapping expressionlist.
 */
package com.torvovex.aiplanet.entity

class FaceEntity(
    var ret: String = "",
    var error: String = "",
    var expressionlist: ArrayList<FaceEntity>? = null,
    var id: String = "",
    var name: String = "",
    var url: String = ""
)
