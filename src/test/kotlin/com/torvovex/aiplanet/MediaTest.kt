/*
 * Covers sending and playing pictures and voice in the private chat with u2 on planet 102.
 * Pictures enter through the picture selector's result callback, as if a picker had returned them.
 * Voice is recorded with touches on the hold-to-talk button while the looper clock is advanced,
 * and the recorded file is overwritten with a fixed AMR clip. Playback is observed by collecting
 * every data source ShadowMediaPlayer is asked about. openChat assigns chat, which the other
 * helpers read, so it has to run first in each test.
 */
package com.torvovex.aiplanet

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.torvovex.aiplanet.activity.PrivateChatActivity
import com.torvovex.aiplanet.event.NotifyChatHistoryEvent
import com.torvovex.aiplanet.util.FileUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/**
 * Pictures and voice in the private chat.
 */
class MediaTest : AppTest() {

    /**
     * Assigned by openChat; any helper that reads it before a chat is opened throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var chat: PrivateChatActivity

    /** Three seconds of AMR-NB 4.75k: the header, then 150 frames of 20 ms. */
    private val amr = "#!AMR\n".toByteArray() + ByteArray(150 * 13) { if (it % 13 == 0) 0x04 else 0 }

    /**
     * Grants recording and image-reading permissions to the application before each test, so the
     * app's permission checks pass.
     */
    @Before
    fun grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES)
    }

    private fun openChat() {
        chat = launch(PrivateChatActivity::class.java, Intent().putExtra("toUserId", "u2").putExtra("planetId", 102))
    }

    /**
     * Opens the chat, opens the more panel, and taps the entry [id] inside the popup it shows.
     */
    private fun menu(id: Int) {
        openChat()
        chat.findViewById<View>(R.id.mIvMore).performClick()
        tapInPopup(id)
    }

    @Test
    fun aPickedPictureIsSentAndShowsFromTheServer() {
        menu(R.id.mLlPicture)
        val picture = File(chat.cacheDir, "pick.png")
        // Writes a real 8x8 PNG so there is a readable file to send; compressPath is set to the
        // same file, so either path the app reads leads to it.
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val media = LocalMedia.generateLocalMedia(picture.path, "image/png").apply { compressPath = picture.path }
        // Calls the selector's result listener as a finished pick would; the tap on the picture
        // entry is expected to have set it.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(media))
        // A non-empty contentid marks the row as accepted by the server; itemType 3 is the picture
        // row.
        waitUntil { chat.mDataList.firstOrNull()?.contentid?.isNotEmpty() == true }
        assertEquals(3, chat.mDataList[0].itemType)
        // After this event reloads the history, the row's imageurl must point into the backend's
        // files path.
        EventBus.getDefault().post(NotifyChatHistoryEvent(true)) // the history as the server has it
        waitUntil { chat.mDataList.firstOrNull()?.imageurl?.startsWith(backend.url + "files/") == true }
    }

    /**
     * Touches the talk button at x 5 and the given [y]; a large negative y moves far above the
     * button, which is the cancel gesture.
     */
    private fun touch(action: Int, y: Float = 5f) {
        chat.findViewById<View>(R.id.mBtnDownSay).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5f, y, 0))
    }

    /**
     * single() fails unless the voice folder holds exactly one file, the one started by the press.
     */
    private fun recording(): File = File(FileUtils.getChatVoiceUrl(chat)).listFiles()!!.single()

    /**
     * Advances the chat's looper clock; holding for 3000 ms gives a voice length of "3".
     */
    private fun passTime(millis: Long) = shadowOf(chat.mainLooper).idleFor(Duration.ofMillis(millis))

    @Test
    fun holdingToTalkSendsTheVoiceWithItsLength() {
        menu(R.id.mLlVoice)
        touch(MotionEvent.ACTION_DOWN)
        // Gives the recording real AMR content, so the uploaded file is a playable clip.
        recording().writeBytes(amr) // what the microphone gives
        passTime(3000)
        touch(MotionEvent.ACTION_UP)
        waitUntil { chat.mDataList.firstOrNull()?.contentid?.isNotEmpty() == true }
        // itemType 2 is the voice row; its length is in whole seconds, and its url is on the
        // backend once uploaded.
        assertEquals(2, chat.mDataList[0].itemType)
        assertEquals("3", chat.mDataList[0].voicelength)
        assertTrue(chat.mDataList[0].voiceurl.startsWith(backend.url + "files/"))
    }

    @Test
    fun tooShortOrCancelledRecordingsSendNothing() {
        menu(R.id.mLlVoice)
        touch(MotionEvent.ACTION_DOWN)
        // 500 ms is too short, so the tip in the latest popup window must read "录音时间太短".
        passTime(500)
        touch(MotionEvent.ACTION_UP)
        val tip = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("录音时间太短", tip.findViewById<TextView>(R.id.rc_audio_state_text).text.toString())
        touch(MotionEvent.ACTION_DOWN)
        passTime(2000)
        // A move 2000 px above the button, two seconds into the second recording, cancels it.
        // After release no row exists and the voice folder is empty, so neither recording leaves a
        // file.
        touch(MotionEvent.ACTION_MOVE, -2000f)
        touch(MotionEvent.ACTION_UP)
        settle()
        assertTrue(chat.mDataList.isEmpty())
        assertTrue(File(FileUtils.getChatVoiceUrl(chat)).listFiles()!!.isEmpty())
    }

    private fun playedOnTap(): List<DataSource> {
        val played = ArrayList<DataSource>()
        // Adds each data source the player is given to the list and reports it as 1000 ms long, so
        // taps play without real decoding. The returned list is live and grows as the tests wait
        // on it.
        ShadowMediaPlayer.setMediaInfoProvider { source: DataSource -> played.add(source); ShadowMediaPlayer.MediaInfo(1000, 0) }
        return played
    }

    /**
     * Turns a path into a DataSource in the same form as those the player received, so the two can
     * be compared.
     */
    private fun source(path: String) = DataSource.toDataSource(chat, Uri.parse(path))

    @Test
    fun aVoiceRowPlaysAndLaterTapsPlayItsDownload() {
        // u2 sends u1 a voice message, the clip in base64 with empty content, before the chat
        // opens, so it is row 0.
        call("token-u2", "APPrivateTalk", mapOf("touserid" to "u1", "content" to "", "voice" to Base64.encodeToString(amr, Base64.NO_WRAP)))
        val played = playedOnTap()
        openChat()
        waitUntil { chat.mDataList.isNotEmpty() }
        // The first tap plays the server url and fills localVoiceUrl; the second plays that local
        // file, whose bytes must equal the clip.
        tapRow(chat.findViewById(R.id.mRecyclerView), 0, R.id.mLlVoiceParent)
        waitUntil { chat.mDataList[0].localVoiceUrl.isNotEmpty() }
        tapRow(chat.findViewById(R.id.mRecyclerView), 0, R.id.mLlVoiceParent)
        waitUntil { played.size == 2 }
        assertEquals(listOf(source(chat.mDataList[0].voiceurl), source(chat.mDataList[0].localVoiceUrl)), played)
        assertTrue(File(chat.mDataList[0].localVoiceUrl).readBytes().contentEquals(amr))
    }

    @Test
    fun aFailedDownloadKeepsPlayingTheServersUrl() {
        call("token-u2", "APPrivateTalk", mapOf("touserid" to "u1", "content" to "", "voice" to Base64.encodeToString(amr, Base64.NO_WRAP)))
        val played = playedOnTap()
        openChat()
        waitUntil { chat.mDataList.isNotEmpty() }
        // Points the row at a file the backend lacks, so the download after the first tap fails;
        // settle gives it 500 ms to fail.
        chat.mDataList[0].voiceurl = backend.url + "files/missing.amr"
        tapRow(chat.findViewById(R.id.mRecyclerView), 0, R.id.mLlVoiceParent)
        settle(500)
        tapRow(chat.findViewById(R.id.mRecyclerView), 0, R.id.mLlVoiceParent)
        waitUntil { played.size == 2 }
        // After the failed download the second tap still plays the server url, and localVoiceUrl
        // stays empty.
        assertEquals(source(backend.url + "files/missing.amr"), played[1])
        assertEquals("", chat.mDataList[0].localVoiceUrl)
    }
}
