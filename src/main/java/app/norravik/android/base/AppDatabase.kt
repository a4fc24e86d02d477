/*
 * Keeps bookmark ids in a local SQLite table, one text primary key per row. getInstance hands out
 * one shared helper per process. The write methods open the writable database, which creates the
 * table on first use.
 */
package app.norravik.android.base

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's local database, one per process.
 */
class AppDatabase private constructor(context: Context) : SQLiteOpenHelper(context, "app_database.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE bookmarks (id TEXT PRIMARY KEY NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun saveBookmarks(ids: List<String>) {
        // Each id is its own insert; ids already present are skipped by CONFLICT_IGNORE, and an
        // empty list writes nothing.
        ids.forEach { id ->
            writableDatabase.insertWithOnConflict(
                "bookmarks", null, ContentValues().apply { put("id", id) }, SQLiteDatabase.CONFLICT_IGNORE
            )
        }
    }

    fun deleteBookmarks(ids: List<String>) {
        // An id not in the table deletes nothing.
        ids.forEach { id -> writableDatabase.delete("bookmarks", "id = ?", arrayOf(id)) }
    }

    fun clearAllTables() {
        writableDatabase.delete("bookmarks", null, null)
    }

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: AppDatabase(context.applicationContext).also { instance = it }
            }
    }
}
