/*
 * Reads rows of the rendator table into RendaTor lists and switches a row's bookmark flag on or
 * off. getRendaTor and getBookmark first build a SELECT string from the language, then hand it to
 * getCursor, which maps each row into a RendaTor. The same language value has to reach both steps,
 * because getCursor reads columns by name. The status column links the two halves: addBookmark
 * writes BOOKMARKED into it, deleteBookmark clears it, and the bookmark query filters on it. Each
 * public call opens its own database handle and closes it before returning.
 */
package com.rendator.database

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import com.rendator.model.RendaTor

class DatabaseProvider(private val databaseHelper: DatabaseHelper) {

    companion object {
        private val TABLE_NAME = "rendator"
        private val ID = "id"
        private val TITLE = "title"
        private val MEAN_ID = "mean_id"
        private val BENEFIT_ID = "benefit_id"
        private val INFO_ID = "info_id"
        private val MEAN_EN = "mean_en"
        private val BENEFIT_EN = "benefit_en"
        private val INFO_EN = "info_en"
        private val IMAGE = "image"
        private val STATUS = "status"
        /**
         * Public value stored in the status column by addBookmark and matched by
         * getBookmarkByLanguage's WHERE clause, so the two must keep using this one constant.
         */
        val BOOKMARKED = "b"
    }

    fun getRendaTor(language: String): List<RendaTor>{

        val query = getByLanguage(language)

        return getCursor(query, language)

    }

    fun getBookmark(language: String): List<RendaTor>{

        val query = getBookmarkByLanguage(language)

        return getCursor(query, language)

    }

    /**
     * sql must select the column set that matches language, since every value is looked up by
     * column name rather than by position.
     */
    private fun getCursor(sql: String, language: String): List<RendaTor>{
        val db: SQLiteDatabase = databaseHelper.readableDatabase
        val cursor: Cursor = db.rawQuery(sql, null)
        var id: String
        var title: String
        var mean: String
        var benefit: String
        var info: String
        var image: String
        // Status is the only nullable field, so a row whose status is NULL still maps to a
        // RendaTor.
        var status: String?
        val rendaTorList = ArrayList<RendaTor>()
        while (cursor.moveToNext()) {
            id = cursor.getString(cursor.getColumnIndex(ID))
            title = cursor.getString(cursor.getColumnIndex(TITLE))

            // Only the exact string "id" picks the *_ID columns, and any other language falls
            // through to *_EN, the same split the query builders use.
            if (language == "id"){
                mean = cursor.getString(cursor.getColumnIndex(MEAN_ID))
                info = cursor.getString(cursor.getColumnIndex(INFO_ID))
                benefit = cursor.getString(cursor.getColumnIndex(BENEFIT_ID))
            }else{
                mean = cursor.getString(cursor.getColumnIndex(MEAN_EN))
                info = cursor.getString(cursor.getColumnIndex(INFO_EN))
                benefit = cursor.getString(cursor.getColumnIndex(BENEFIT_EN))
            }

            image = cursor.getString(cursor.getColumnIndex(IMAGE))
            status = cursor.getString(cursor.getColumnIndex(STATUS))

            rendaTorList.add(RendaTor(id, title, mean, info, benefit, image, status))
        }
        // Both the cursor and the database are closed before returning, so the list is fully built
        // in memory first and the RendaTor objects never touch the cursor.
        cursor.close()
        db.close()

        return rendaTorList
    }

    fun addBookmark(_id: String){
        val db: SQLiteDatabase = databaseHelper.writableDatabase
        // The row id is bound as a parameter, while BOOKMARKED is a fixed constant inlined as a
        // quoted literal.
        val sql = "UPDATE $TABLE_NAME SET $STATUS = '$BOOKMARKED' WHERE $ID = ?"
        db.execSQL(sql, arrayOf(_id))
        db.close()
    }

    fun deleteBookmark(_id: String){
        val db: SQLiteDatabase = databaseHelper.writableDatabase
        // Writes an empty string rather than NULL, which is enough to drop the row out of the
        // status='b' filter.
        val sql = "UPDATE $TABLE_NAME SET $STATUS = ''  WHERE $ID = ?"
        db.execSQL(sql, arrayOf(_id))
        db.close()
    }

    private fun getByLanguage(language: String) : String {
        // With distinct set to true and no selection, grouping, ordering or limit, this returns
        // every distinct row in whatever order SQLite yields.
        return if (language == "id") SQLiteQueryBuilder.buildQueryString(
            true,
            TABLE_NAME,
            arrayOf(ID, TITLE, MEAN_ID, INFO_ID, BENEFIT_ID, IMAGE, STATUS),
            null,
            null,
            null,
            null,
            null
        ) else SQLiteQueryBuilder.buildQueryString(
            true,
            TABLE_NAME,
            arrayOf(ID, TITLE, MEAN_EN, INFO_EN, BENEFIT_EN, IMAGE, STATUS),
            null,
            null,
            null,
            null,
            null
        )
    }

    /**
     * Same column sets as getByLanguage, plus WHERE status='b', so only rows marked by addBookmark
     * are returned.
     */
    private fun getBookmarkByLanguage(language: String) : String {
        return if (language == "id") SQLiteQueryBuilder.buildQueryString(
            true,
            TABLE_NAME,
            arrayOf(ID, TITLE, MEAN_ID, INFO_ID, BENEFIT_ID, IMAGE, STATUS),
            STATUS + "='" + BOOKMARKED + "'",
            null,
            null,
            null,
            null
        ) else SQLiteQueryBuilder.buildQueryString(
            true,
            TABLE_NAME,
            arrayOf(ID, TITLE, MEAN_EN, INFO_EN, BENEFIT_EN, IMAGE, STATUS),
            STATUS + "='" + BOOKMARKED + "'",
            null,
            null,
            null,
            null
        )
    }

}
