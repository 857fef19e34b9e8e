/*
 * Passes bookmark adds and deletes by id straight to DatabaseProvider. It reads the bookmarked
 * entries in the language stored under preference "language", using "id" when that is unset. Each
 * instance builds its own DatabaseHelper.
 */
package com.rendator.repository

import android.content.Context
import android.preference.PreferenceManager
import com.rendator.database.DatabaseHelper
import com.rendator.database.DatabaseProvider
import com.rendator.model.RendaTor

class BookmarkRepository(private val context: Context) {

    private val databaseProvider = DatabaseProvider(DatabaseHelper(context))

    fun add(id: String) = databaseProvider.addBookmark(id)

    fun delete(id: String) = databaseProvider.deleteBookmark(id)

    fun getAll(): List<RendaTor> = databaseProvider.getBookmark(
            PreferenceManager.getDefaultSharedPreferences(context).getString("language", "id")!!)
}
