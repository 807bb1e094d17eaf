package com.torvovex.aiplanet

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torvovex.aiplanet.activity.AIPlanetActivity
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (./start): the backend stand-in, then the app as user u1 from its launcher;
 * keeps the texts the screen shows (target/start-screen.txt) and a screenshot (target/start-screen.png). Not one of the tests (run by name only).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {

    @Test
    fun start() {
        val activity = launch(AIPlanetActivity::class.java)
        val findCount = activity.findViewById<TextView>(R.id.mTvFindCount)
        waitUntil { findCount.text.toString() != "今天还能匹配0次" }
        settle(1000) // the avatars the stand-in serves
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        collectTexts(root, texts)
        File("target/start-screen.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun collectTexts(view: View, texts: ArrayList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }
}
