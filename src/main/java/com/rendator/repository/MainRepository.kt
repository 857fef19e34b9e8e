package com.rendator.repository

import android.content.Context
import android.preference.PreferenceManager
import com.rendator.database.DatabaseHelper
import com.rendator.database.DatabaseProvider
import com.rendator.model.RendaTor

/**
 * Every call reads the database again in the stored language, so no list is stale after a
 * bookmark change.
 */
class MainRepository(private val context: Context) {

    private val databaseProvider = DatabaseProvider(DatabaseHelper(context))

    fun getAll(): List<RendaTor> = databaseProvider.getRendaTor(
            PreferenceManager.getDefaultSharedPreferences(context).getString("language", "id")!!)

    /**
     * Same as getAll, since getAll never caches.
     */
    fun getAllRefresh(): List<RendaTor> = getAll()

    /**
     * Matches title or meaning, ignoring case. An empty query keeps every entry.
     */
    fun filter(query: String): List<RendaTor> {
        return getAll().filter {
            it.title.contains(query, true) || it.meaning.contains(query, true)
        }
    }
}
