/*
 * Checks that a bookmark shows as status "b" on the entry MainRepository returns, and that
 * deleting sets it back to "". It also checks that the stored language preference picks the
 * Indonesian or English texts in both repositories.
 */
package com.rendator

import android.preference.PreferenceManager
import com.rendator.repository.BookmarkRepository
import com.rendator.repository.MainRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun bookmarkShowsInBothRepositoriesUntilDeleted() {
        BookmarkRepository(context).add("3")
        assertEquals(listOf("3"), BookmarkRepository(context).getAll().map { it.id })
        // Index 2 is id 3, since the entries come in id order starting at 1.
        assertEquals("b", MainRepository(context).getAll()[2].status)

        BookmarkRepository(context).delete("3")
        assertEquals(0, BookmarkRepository(context).getAll().size)
        assertEquals("", MainRepository(context).getAll()[2].status)
    }

    @Test
    fun storedLanguageChoosesTheTexts() {
        BookmarkRepository(context).add("1")
        val first = MainRepository(context).getAll()[0]
        assertEquals(listOf("Yang Maha Pengasih", "Nama ke-1 dari Asmaul Husna.", "Mengingat nama Ar-Rahman: yang maha pengasih."),
                listOf(first.meaning, first.information, first.benefit))

        // Each getAll call reads the preference again, so a new value here switches the language
        // of the next read.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", "en").commit()
        val english = MainRepository(context).getAll()[0]
        assertEquals(listOf("The Most Gracious", "Name number 1 of Asmaul Husna.", "Remembering Ar-Rahman: the most gracious."),
                listOf(english.meaning, english.information, english.benefit))
        // The bookmark list follows the same preference.
        assertEquals("The Most Gracious", BookmarkRepository(context).getAll()[0].meaning)
    }
}
