/*
 * Handles private messages, gifts, the greeting gate and the AI helper; every message goes through
 * Store.post, which files it in the pair's talk and pushes it to the receiver's sockets.
 * APPrivateTalk checks the gift-only gate first, then contact-like text when check is 1, and then
 * stores a voice, a picture or a text message, in that order of precedence; voices and pictures
 * arrive as Base64 and are kept through saveFile. Deleting only hides a talk for one user or flags
 * a message. A gift costs coins and adds the receiver to me.gifted, which opens both gates.
 * amrSeconds counts AMR-NB frames at 20 ms each: for example, 250 frames give (5000+500)/1000 = 5
 * seconds.
 */
package backendstub

import java.util.Base64

/** The calls about private talks, gifts, the greeting gate and the AI helper, by endpoint name. */
val TALK_HANDLERS: Map<String, Handler> = mapOf(
    on("APPrivateTalk") {
        val to = s.users[this["touserid"]] ?: fail("用户不存在", "")
        if (to.giftonly && to.id !in me.gifted) fail("对方只接收送过礼物的人的消息，先送个礼物吧", "needgift")
        val text = this["content"]
        if (this["check"] == "1" && looksLikeContact(text)) fail("消息中可能含有联系方式，确定要发送吗？", "popup")
        val (talk, message) = when {
            this["voice"].isNotEmpty() -> {
                val data = decode(this["voice"])
                s.post(me, to, 2, text, s.saveFile(data, "amr", "audio/amr"), amrSeconds(data))
            }
            this["image"].isNotEmpty() -> {
                val ext = this["imagetype"].lowercase().filter { it.isLetterOrDigit() }.ifEmpty { "jpg" }
                s.post(me, to, 3, text, s.saveFile(decode(this["image"]), ext, "image/" + if (ext == "jpg") "jpeg" else ext))
            }
            text.isBlank() -> fail("内容不能为空")
            text.length > 200 -> fail("消息太长了")
            else -> s.post(me, to, 1, text)
        }
        ok(
            "contentid" to message.id.toString(), "talkid" to talk.id, "type" to message.kind, "createtime" to message.createtime.toString(),
            *(if (message.kind == 3) arrayOf("imageurl" to s.abs(message.file)) else emptyArray()),
            *(if (message.kind == 2) arrayOf("voiceurl" to s.abs(message.file), "voicelength" to message.voiceLength) else emptyArray())
        )
    },
    on("APGetPrivateTalk") {
        val talk = s.talks.firstOrNull { it.id == this["talkid"] && me.id in it } ?: s.talkBetween(me.id, this["touserid"])
        val after = this["lastcontentid"].toLongOrNull() ?: 0L
        val messages = talk?.messages.orEmpty().filter { !it.deleted && it.id > after }.reversed()
        talk?.messages?.filter { it.to == me.id }?.forEach { it.read = true }
        ok("contentlist" to messages.map { m ->
            json(
                "contentid" to m.id.toString(), "type" to m.kind, "direction" to if (m.from == me.id) 1 else 0, "content" to m.content,
                "imageurl" to if (m.kind == 3) s.abs(m.file) else "", "voiceurl" to if (m.kind == 2) s.abs(m.file) else "",
                "voicelength" to m.voiceLength, "giftid" to (m.gift?.id ?: ""), "giftname" to (m.gift?.name ?: ""),
                "giftpic1url" to s.abs(m.gift?.pic1 ?: ""), "giftpic2url" to s.abs(m.gift?.pic2 ?: ""), "createtime" to m.createtime.toString()
            )
        })
    },
    on("APGetPrivateTalkList") {
        val talks = s.talks.filter { me.id in it && me.id !in it.hiddenFor }.sortedByDescending { it.messages.last().id }
        ok("talklist" to talks.map { talk ->
            val other = s.users.getValue(talk.other(me.id))
            val last = talk.messages.lastOrNull { !it.deleted }
            json(
                "talkid" to talk.id, "touserid" to other.id, "nickname" to other.nickname, "headimageurl" to s.abs(other.headimage),
                "content" to (last?.summary() ?: ""), "createtime" to (last?.createtime?.toString() ?: ""),
                "unreadcount" to talk.messages.count { it.to == me.id && !it.read && !it.deleted }.toString()
            )
        })
    },
    on("APDeletePrivateTalk") {
        val talk = s.talks.firstOrNull { it.id == this["talkid"] && me.id in it } ?: fail("会话不存在")
        talk.hiddenFor += me.id
        ok()
    },
    on("APDeletePrivateTalkContent") {
        val message = s.talks.flatMap { it.messages }
            .firstOrNull { it.id.toString() == this["contentid"] && !it.deleted && (it.from == me.id || it.to == me.id) } ?: fail("消息不存在")
        message.deleted = true
        ok()
    },
    on("APGetPrivateTalkGiftList") {
        ok("giftlist" to s.gifts.values.map {
            json(
                "giftid" to it.id, "giftname" to it.name, "giftpic1url" to s.abs(it.pic1), "giftpic2url" to s.abs(it.pic2),
                "giftcoincount" to it.price
            )
        })
    },
    on("APPrivateTalkGift") {
        val to = s.users[this["touserid"]] ?: fail("用户不存在")
        val gift = s.gifts[this["giftid"]] ?: fail("礼物不存在")
        if (me.coins < gift.price) fail("鸭币不足")
        me.coins -= gift.price
        me.gifted += to.id
        val (talk, message) = s.post(me, to, 4, "送你一个${gift.name}", gift = gift)
        ok(
            "contentid" to message.id.toString(), "talkid" to talk.id, "type" to 4, "giftid" to gift.id, "giftname" to gift.name,
            "giftpic1url" to s.abs(gift.pic1), "giftpic2url" to s.abs(gift.pic2), "content" to message.content,
            "createtime" to message.createtime.toString()
        )
    },
    on("APPrivateTalkCheck") {
        val to = s.users[this["touserid"]]
        ok("status" to if (to != null && to.greeting && to.id !in me.gifted) 3 else 1)
    },
    on("APGetAIStyleList") {
        ok("stylelist" to s.styles.values.map { json("id" to it.id, "name" to it.name) })
    },
    on("APAITalk") {
        when (this["type"]) {
            "reply" -> {
                val heard = s.talkBetween(me.id, this["touserid"])?.messages
                    ?.lastOrNull { it.from == this["touserid"] && it.to == me.id && it.kind == 1 && !it.deleted }?.content
                ok("contentlist" to (if (heard == null) s.openers else s.replies.map { it.replace("{text}", heard) }))
            }
            "change" -> {
                val style = s.styles[this["styleid"]] ?: fail("风格不存在")
                if (this["content"].isBlank()) fail("内容不能为空")
                ok("contentlist" to listOf(style.template.replace("{text}", this["content"])))
            }
            else -> fail("不支持的类型")
        }
    }
)

private val CONTACT_DIGITS = Regex("\\d{6,}")

/** Six or more digits in a row, or a WeChat / QQ mention. */
private fun looksLikeContact(text: String) =
    CONTACT_DIGITS.containsMatchIn(text) || listOf("微信", "wx", "qq").any { text.contains(it, ignoreCase = true) }

private fun decode(base64: String): ByteArray =
    runCatching { Base64.getMimeDecoder().decode(base64) }.getOrNull()?.takeIf { it.isNotEmpty() } ?: fail("文件无效")

private val AMR_HEADER = "#!AMR\n".toByteArray()
/** Bytes after the TOC byte of an AMR-NB frame, by frame type; -1 = not a storable frame type. */
private val AMR_FRAME_SIZES = intArrayOf(12, 13, 15, 17, 19, 20, 26, 31, 5, -1, -1, -1, -1, -1, -1, 0)

/** The length of an AMR-NB file in whole seconds (20 ms a frame, rounded), as text; "0" without header or frames. */
fun amrSeconds(data: ByteArray): String {
    if (data.size < AMR_HEADER.size || !data.copyOfRange(0, AMR_HEADER.size).contentEquals(AMR_HEADER)) return "0"
    var pos = AMR_HEADER.size
    var frames = 0
    while (pos < data.size) {
        val size = AMR_FRAME_SIZES[(data[pos].toInt() shr 3) and 0x0F]
        if (size < 0 || pos + 1 + size > data.size) break
        pos += 1 + size
        frames++
    }
    return ((frames * 20 + 500) / 1000).toString()
}
