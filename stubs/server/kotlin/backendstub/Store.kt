package backendstub

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.WebSocket
import java.io.File

class User(
    val id: String, val token: String, val nickname: String, val headimage: String, val gender: Int, val sign: String,
    val labels: List<String>, var coins: Int, var freematches: Int, var isvip: Int,
    /** Epoch millis the VIP runs out, 0 if the user never had it. */
    var vipExpire: Long,
    /** Takes messages only from users who gave them a gift. */
    val giftonly: Boolean,
    /** Asks for a greeting gift before a talk on the greeting planet. */
    val greeting: Boolean
) {
    /** Matched user ids, newest first. */
    val matched = mutableListOf<String>()
    val follows = mutableListOf<String>()
    /** Ids of the users this one has given a gift. */
    val gifted = mutableSetOf<String>()
    /** Match cards left, by card id. */
    val cards = mutableMapOf<String, Int>()
    /** Collected face ids, in collect order. */
    val faces = mutableListOf<String>()
}

class Gift(val id: String, val name: String, val pic1: String, val pic2: String, val price: Int)
class Item(val id: String, val name: String)
class Card(val id: String, val name: String, val items: List<Item>)
class Plan(val id: String, val name: String, val price: String, val days: Int)
class Style(val id: String, val name: String, val template: String)
class Face(val id: String, val name: String, val image: String)
class Order(val no: String, val userId: String, val plan: Plan) {
    var paid = false
    /** The VIP time was given (on the first pay-result call after the payment). */
    var applied = false
}

/** A private message; kind 1 text, 2 voice, 3 picture, 4 gift. file is the served path of a voice or picture. */
class Message(
    val id: Long, val from: String, val to: String, val kind: Int, val content: String, val createtime: Long,
    val file: String = "", val voiceLength: String = "", val gift: Gift? = null
) {
    var read = false
    var deleted = false

    /** What a talk list or a push shows of it. */
    fun summary() = when (kind) { 1 -> content; 2 -> "[语音]"; 3 -> "[图片]"; else -> "[礼物]" }
}

/** The talk of two users: all their messages, in sending order. */
class Talk(val id: String, val a: String, val b: String) {
    val messages = mutableListOf<Message>()
    /** Users who deleted it from their talk list; a new message shows it again. */
    val hiddenFor = mutableSetOf<String>()

    operator fun contains(userId: String) = userId == a || userId == b
    fun other(userId: String) = if (userId == a) b else a
}

/**
 * The whole state of the backend, seeded from the data file; every access holds the lock of this object.
 * Paths in it are relative to the server's base URL ("images/u1.png", "files/f1.png").
 */
class Store(dataFile: File) {
    var baseUrl = ""
    val matchCoins: Int
    val pageSize: Int
    val facePageSize: Int
    val wxAppId: String
    val wxMchId: String
    val users = LinkedHashMap<String, User>()
    val gifts = LinkedHashMap<String, Gift>()
    val cards = LinkedHashMap<String, Card>()
    val plans = LinkedHashMap<String, Plan>()
    val styles = LinkedHashMap<String, Style>()
    val faces = LinkedHashMap<String, Face>()
    val replies: List<String>
    val openers: List<String>
    val talks = mutableListOf<Talk>()
    val orders = mutableMapOf<String, Order>()
    /** Uploaded pictures and voices by file name: content type and bytes. */
    val files = mutableMapOf<String, Pair<String, ByteArray>>()
    val sockets = mutableMapOf<String, MutableList<WebSocket>>()
    private var mContentSeq = 0L
    private var mTalkSeq = 0
    private var mFileSeq = 0
    var orderSeq = 0

    init {
        val root = JsonParser.parseString(dataFile.readText()).asJsonObject
        matchCoins = root.int("matchcoincount")
        pageSize = root.int("pagesize")
        facePageSize = root.int("facepagesize")
        wxAppId = root.getAsJsonObject("weixin").str("appid")
        wxMchId = root.getAsJsonObject("weixin").str("mchid")
        for (u in root.objects("users")) {
            users[u.str("userid")] = User(
                u.str("userid"), u.str("token"), u.str("nickname"), u.str("headimage"), u.int("gender"), u.str("sign"),
                u.strings("labels"), u.int("coins"), u.int("freematches"), u.int("isvip"),
                u.str("vipexpiretime").toLongOrNull() ?: 0L, u.bool("giftonly"), u.bool("greeting")
            )
        }
        root.getAsJsonObject("follows").entrySet().forEach { (id, list) -> users.getValue(id).follows += list.asJsonArray.map { it.asString } }
        root.getAsJsonObject("collects").entrySet().forEach { (id, list) -> users.getValue(id).faces += list.asJsonArray.map { it.asString } }
        root.getAsJsonObject("cardcounts").entrySet().forEach { (id, counts) ->
            counts.asJsonObject.entrySet().forEach { (card, n) -> users.getValue(id).cards[card] = n.asInt }
        }
        root.objects("gifts").forEach { gifts[it.str("giftid")] = Gift(it.str("giftid"), it.str("giftname"), it.str("pic1"), it.str("pic2"), it.int("giftcoincount")) }
        root.objects("cards").forEach { c ->
            cards[c.str("cardid")] = Card(c.str("cardid"), c.str("cardname"), c.objects("items").map { Item(it.str("itemid"), it.str("itemname")) })
        }
        root.objects("vipplans").forEach { plans[it.str("applefeeid")] = Plan(it.str("applefeeid"), it.str("name"), it.str("price"), it.int("days")) }
        root.objects("aistyles").forEach { styles[it.str("id")] = Style(it.str("id"), it.str("name"), it.str("template")) }
        root.objects("faces").forEach { faces[it.str("id")] = Face(it.str("id"), it.str("name"), it.str("image")) }
        replies = root.strings("replytemplates")
        openers = root.strings("openers")
    }

    fun abs(path: String) = if (path.isEmpty()) "" else baseUrl + path

    fun userByToken(token: String) = users.values.firstOrNull { it.token == token }

    fun talkBetween(userA: String, userB: String) = talks.firstOrNull { userA in it && it.other(userA) == userB }

    /** Keeps an uploaded file and gives its served path. */
    fun saveFile(bytes: ByteArray, ext: String, contentType: String): String {
        val name = "f${++mFileSeq}.$ext"
        files[name] = contentType to bytes
        return "files/$name"
    }

    /**
     * Stores a message in the talk of the two users (made on the first one), shows the talk again to both
     * and pushes the message to the receiver's sockets.
     */
    fun post(from: User, to: User, kind: Int, content: String, file: String = "", voiceLength: String = "", gift: Gift? = null): Pair<Talk, Message> {
        val talk = talkBetween(from.id, to.id) ?: Talk("t${++mTalkSeq}", from.id, to.id).also { talks += it }
        val message = Message(++mContentSeq, from.id, to.id, kind, content, System.currentTimeMillis(), file, voiceLength, gift)
        talk.messages += message
        talk.hiddenFor.clear()
        val push = json("fromuserid" to from.id, "touserid" to to.id, "content" to message.summary()).toString()
        sockets[to.id]?.forEach { it.send(push) }
        return talk to message
    }
}

private fun JsonObject.str(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""
private fun JsonObject.int(key: String) = get(key)?.asInt ?: 0
private fun JsonObject.bool(key: String) = get(key)?.asBoolean ?: false
private fun JsonObject.objects(key: String) = getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()
private fun JsonObject.strings(key: String) = getAsJsonArray(key)?.map { it.asString } ?: emptyList()
