package com.rendator.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Creates table rendator and fills it from assets/rendator.tsv, one entry a line with the columns
 * in the order of INSERT_SQL. status starts empty.
 */
class DatabaseHelper(private val context: Context) : SQLiteOpenHelper(context, "rendator.db", null, 1) {

    companion object {
        private val CREATE_SQL = "CREATE TABLE rendator (id INTEGER PRIMARY KEY, title TEXT, mean_id TEXT, mean_en TEXT, " +
                "info_id TEXT, info_en TEXT, benefit_id TEXT, benefit_en TEXT, image TEXT, status TEXT)"
        private val INSERT_SQL = "INSERT INTO rendator (id, title, mean_id, mean_en, info_id, info_en, benefit_id, " +
                "benefit_en, image) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_SQL)
        // The TSV is read only here, when the database file is first created. A later change to
        // the file does not reach an existing database.
        context.assets.open("rendator.tsv").bufferedReader().forEachLine {
            // Each line must split into nine tab-separated fields, in the column order of
            // INSERT_SQL.
            db.execSQL(INSERT_SQL, it.split("\t").toTypedArray())
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
