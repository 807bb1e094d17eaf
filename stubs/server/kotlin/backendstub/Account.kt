/*
 * Maps each endpoint name to a handler that runs on a Call, which holds the store s, the
 * requesting user me and the parameters read as this[key]. A handler either returns an ok(...)
 * object or throws through fail(), and BackendStub.api turns that into an error answer. Matching
 * takes the first other user in store order who is not yet matched and who fits; it charges coins,
 * a free match or a card only after it finds someone, and it puts the new id first in me.matched.
 * Lists are paged by page(), which gives an empty page if the "after" id is not found. APBuyVIP
 * makes an unpaid Order, and APGetPayResult extends vipExpire only once per paid order, by
 * plan.days days counted from the later of now and the current expiry.
 */
package backendstub

import java.util.UUID

/** The calls about users, matching, follows, faces, VIP and payment, by endpoint name. */
val ACCOUNT_HANDLERS: Map<String, Handler> = mapOf(
    on("APGetUserInfo") {
        val user = if (this["userid"].isEmpty()) me else s.users[this["userid"]] ?: fail("用户不存在")
        ok(
            "userid" to user.id, "nickname" to user.nickname, "headimageurl" to s.abs(user.headimage), "gender" to user.gender,
            "sign" to user.sign, "isvip" to isVip(user), "remainmatchtimes" to user.freematches, "matchcoincount" to s.matchCoins
        )
    },
    on("APUserMatch") {
        val coin = this["type"] == "coin"
        if (coin && me.coins < s.matchCoins) fail("鸭币不足")
        if (!coin && me.freematches <= 0) fail("今日免费匹配次数已用完")
        val target = newMatch { true } ?: fail("附近暂时没有新朋友")
        if (coin) me.coins -= s.matchCoins else me.freematches--
        me.matched.add(0, target.id)
        ok("remainmatchtimes" to me.freematches, "matchuserid" to target.id)
    },
    on("APUserMatchByCard") {
        val card = s.cards[this["cardid"]]
        if (card == null || (me.cards[card.id] ?: 0) <= 0) fail("卡片已用完")
        val item = card.items.firstOrNull { it.id == this["itemid"] } ?: fail("卡片里没有这一项")
        val target = newMatch { item.name in it.labels } ?: fail("没有找到符合的朋友")
        me.cards[card.id] = me.cards.getValue(card.id) - 1
        me.matched.add(0, target.id)
        ok("remainmatchtimes" to me.freematches, "matchuserid" to target.id)
    },
    on("APGetUserMatchCardList") {
        ok("cardlist" to s.cards.values.map { card ->
            json(
                "cardid" to card.id, "cardname" to card.name, "cardcount" to (me.cards[card.id] ?: 0),
                "itemlist" to card.items.map { json("itemid" to it.id, "itemname" to it.name) }
            )
        })
    },
    on("APGetMatchInfo") {
        val user = s.users[this["matchuserid"]] ?: fail("用户不存在")
        val shared = user.labels.count { it in me.labels }
        ok(
            "matchuserid" to user.id, "matchusernickname" to user.nickname, "matchuserheadimageurl" to s.abs(user.headimage),
            "matchusergender" to user.gender, "pairscore" to minOf(99, 60 + 10 * shared), "matchuserlabels" to user.labels
        )
    },
    on("APMatchUserList") {
        ok("matchuserlist" to page(me.matched, this["lastmatchuserid"], s.pageSize) { it }.map { id ->
            val user = s.users.getValue(id)
            json(
                "userid" to id, "nickname" to user.nickname, "headimageurl" to s.abs(user.headimage),
                "talkid" to (s.talkBetween(me.id, id)?.id ?: "")
            )
        })
    },
    on("APUserMatchDelete") {
        if (!me.matched.remove(this["matchuserid"])) fail("没有匹配过这个用户")
        ok()
    },
    on("APMyFollowsList") {
        ok("followslist" to page(me.follows, this["lastfollowsuserid"], s.pageSize) { it }.map { id ->
            val user = s.users.getValue(id)
            json("userid" to id, "nickname" to user.nickname, "headimageurl" to s.abs(user.headimage), "ifollow" to "true")
        })
    },
    on("APFollow") {
        val id = followTarget()
        if (id in me.follows) fail("已经关注了")
        me.follows += id
        ok()
    },
    on("APUnFollow") {
        if (!me.follows.remove(followTarget())) fail("还没有关注")
        ok()
    },
    on("APGetExpressionList") {
        faceList(s.faces.values.filter { it.name.contains(this["search"], ignoreCase = true) })
    },
    on("APGetMyExpressionList") {
        faceList(me.faces.map { s.faces.getValue(it) })
    },
    on("APCollectExpression") {
        val id = face().id
        if (id in me.faces) fail("已经收藏过了")
        me.faces += id
        ok()
    },
    on("APUnCollectExpression") {
        if (!me.faces.remove(face().id)) fail("没有收藏这个表情")
        ok()
    },
    on("APGetPayInfoList") {
        ok(
            "payinfolist" to s.plans.values.map { json("applefeeid" to it.id, "name" to it.name, "price" to it.price) },
            "isvip" to isVip(me), "vipexpiretime" to (if (me.vipExpire == 0L) "" else me.vipExpire.toString())
        )
    },
    on("APBuyVIP") {
        val plan = s.plans[this["feeid"]] ?: fail("套餐不存在")
        val type = this["type"]
        if (type != "alipay" && type != "weixin") fail("不支持的支付方式")
        val order = Order("VIP${++s.orderSeq}", me.id, plan)
        s.orders[order.no] = order
        if (type == "alipay") {
            ok("outtradeno" to order.no, "requeststr" to "out_trade_no=${order.no}&total_amount=${plan.price}&subject=${plan.name}")
        } else {
            val prepayId = "wx-prepay-${order.no}"
            val nonce = UUID.randomUUID().toString().replace("-", "")
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            val sign = md5("appid=${s.wxAppId}&mchid=${s.wxMchId}&noncestr=$nonce&prepayid=$prepayId&timestamp=$timestamp").uppercase()
            ok(
                "outtradeno" to order.no, "appid" to s.wxAppId, "mchid" to s.wxMchId, "prepayid" to prepayId,
                "noncestr" to nonce, "timestamp" to timestamp, "sign" to sign
            )
        }
    },
    on("APGetPayResult") {
        val order = s.orders[this["outtradeno"]] ?: fail("订单不存在")
        if (!order.paid) fail("订单未支付")
        if (!order.applied) {
            order.applied = true
            val buyer = s.users.getValue(order.userId)
            buyer.isvip = 1
            buyer.vipExpire = maxOf(System.currentTimeMillis(), buyer.vipExpire) + order.plan.days * 86_400_000L
        }
        ok()
    }
)

fun on(endpoint: String, handler: Handler) = endpoint to handler

/** The first other user (in data order) whom the requester has not matched yet and who fits. */
private fun Call.newMatch(fits: (User) -> Boolean) = s.users.values.firstOrNull { it !== me && it.id !in me.matched && fits(it) }

private fun isVip(user: User) = if (user.isvip == 1 && (user.vipExpire == 0L || user.vipExpire > System.currentTimeMillis())) 1 else 0

private fun Call.followTarget(): String {
    val id = this["followuserid"]
    if (id !in s.users) fail("用户不存在")
    if (id == me.id) fail("不能关注自己")
    return id
}

private fun Call.face() = s.faces[this["expressionid"]] ?: fail("表情不存在")

private fun Call.faceList(faces: List<Face>) =
    ok("expressionlist" to page(faces, this["lastexpressionid"], s.facePageSize) { it.id }.map {
        json("id" to it.id, "name" to it.name, "url" to s.abs(it.image))
    })

/** One page of [list]: up to [size] entries after the one whose id is [after] ("" = from the start). */
fun <T> page(list: List<T>, after: String, size: Int, id: (T) -> String): List<T> {
    if (after.isEmpty()) return list.take(size)
    val index = list.indexOfFirst { id(it) == after }
    return if (index < 0) emptyList() else list.drop(index + 1).take(size)
}
