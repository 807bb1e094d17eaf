package com.torvovex.aiplanet.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.entity.ChatListEntity
import com.torvovex.aiplanet.entity.PrivateChatEntity

/**
 * The device's cache of the chat list and of each chat's history, in SQLite. Rows are kept as
 * JSON beside the columns they are looked up and ordered by.
 */
object DBUtils {

    private val mGson = Gson()

    private var mHelper: DBHelper? = null

    /**
     * The database of the running application (one helper per application context).
     */
    private val mDatabase: SQLiteDatabase
        get() {
            val context = MyApplication.getContext()
            if (mHelper?.context !== context) {
                mHelper?.close()
                mHelper = DBHelper(context)
            }
            return mHelper!!.writableDatabase
        }

    private class DBHelper(val context: Context) : SQLiteOpenHelper(context, "aiplanet.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE chat_list (position INTEGER PRIMARY KEY, talkid TEXT, json TEXT)")
            db.execSQL("CREATE TABLE chat_history (id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, contentid TEXT, createtime TEXT, json TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    /**
     * The cached talks, in the order they were saved.
     */
    fun getChatList(): ArrayList<ChatListEntity> {
        val list = ArrayList<ChatListEntity>()
        mDatabase.rawQuery("SELECT json FROM chat_list ORDER BY position", null).use {
            while (it.moveToNext()) {
                list.add(mGson.fromJson(it.getString(0), ChatListEntity::class.java))
            }
        }
        return list
    }

    /**
     * Replaces the cached talks with list.
     */
    fun saveChatList(list: List<ChatListEntity>) {
        val db = mDatabase
        db.beginTransaction()
        try {
            db.delete("chat_list", null, null)
            for ((index, entity) in list.withIndex()) {
                val values = ContentValues()
                values.put("position", index)
                values.put("talkid", entity.talkid)
                values.put("json", mGson.toJson(entity))
                db.insert("chat_list", null, values)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun removeChatListItem(talkId: String) {
        mDatabase.delete("chat_list", "talkid = ?", arrayOf(talkId))
    }

    /**
     * The cached history of the chat with userId, newest first.
     */
    fun getChatHistoryList(userId: String): ArrayList<PrivateChatEntity> {
        val list = ArrayList<PrivateChatEntity>()
        mDatabase.rawQuery(
            "SELECT json FROM chat_history WHERE userid = ? ORDER BY createtime DESC, id DESC", arrayOf(userId)
        ).use {
            while (it.moveToNext()) {
                list.add(mGson.fromJson(it.getString(0), PrivateChatEntity::class.java))
            }
        }
        return list
    }

    /**
     * Caches one row of the chat with userId. A row without a time (a send this device made) gets
     * the current one, so it keeps its place among the others.
     */
    fun addChatHistoryItem(userId: String, entity: PrivateChatEntity) {
        if (entity.createtime.isEmpty()) {
            entity.createtime = System.currentTimeMillis().toString()
        }
        val values = ContentValues()
        values.put("userid", userId)
        values.put("contentid", entity.contentid)
        values.put("createtime", entity.createtime)
        values.put("json", mGson.toJson(entity))
        mDatabase.insert("chat_history", null, values)
    }

    /**
     * Merges the server's rows into the cache of the chat with userId: a row already cached under
     * its contentid is replaced, keeping the local voice file it was downloaded to; rows only this
     * device has (failed sends, error rows) stay. Returns the whole cached history, newest first.
     */
    fun saveChatHistoryList(userId: String, list: List<PrivateChatEntity>): ArrayList<PrivateChatEntity> {
        val db = mDatabase
        db.beginTransaction()
        try {
            for (entity in list) {
                db.rawQuery(
                    "SELECT json FROM chat_history WHERE userid = ? AND contentid = ?", arrayOf(userId, entity.contentid)
                ).use {
                    if (it.moveToFirst() && entity.localVoiceUrl.isEmpty()) {
                        entity.localVoiceUrl = mGson.fromJson(it.getString(0), PrivateChatEntity::class.java).localVoiceUrl
                    }
                }
                db.delete("chat_history", "userid = ? AND contentid = ?", arrayOf(userId, entity.contentid))
                addChatHistoryItem(userId, entity)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return getChatHistoryList(userId)
    }
}
