/*
 * An in-memory ContentProvider plus the shared UI helpers for the Robolectric tests. Rows are
 * keyed by their full URI string. insert numbers new rows from a counter, and query returns every
 * row at or below the given URI. openFile maps each row to a file named "rij-" plus the last path
 * segment, in the cache directory.
 */
package nl.ixrovia.beltonen

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Stands in for the host's contacts and media providers: rows by URI in memory, a file per row. */
class TestProvider : ContentProvider() {
    /**
     * A linked map keeps insertion order, so query returns rows in the order they were added.
     */
    val rijen = linkedMapOf<String, ContentValues>()
    /**
     * The first insert gets id 100, the next 101.
     */
    private var volgende = 100L

    /**
     * Replaces any row already at this key completely rather than merging into it.
     */
    fun zet(uri: String, vararg waarden: Pair<String, String?>) {
        rijen[uri] = ContentValues().apply { for ((k, v) in waarden) put(k, v) }
    }

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, volgende++).also { rijen[it.toString()] = ContentValues(values) }

    /**
     * Merges the values into an existing row. Only an exact key match counts, and it returns 0
     * when there is none.
     */
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<out String>?): Int =
        rijen[uri.toString()]?.let { it.putAll(values); 1 } ?: 0

    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = if (rijen.remove(uri.toString()) != null) 1 else 0

    override fun getType(uri: Uri): String? = rijen[uri.toString()]?.getAsString("mime_type")

    override fun query(uri: Uri, projection: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor {
        // A null projection gives a cursor with no columns, but it still has one row per matching
        // key.
        val kolommen = projection ?: emptyArray()
        val cursor = MatrixCursor(kolommen)
        for ((sleutel, rij) in rijen) if (sleutel == uri.toString() || sleutel.startsWith("$uri/")) {
            cursor.addRow(kolommen.map {
                // A quoted column such as "\"x\"" yields the literal x, and _id yields the key's
                // last segment, e.g. 100. Any other column yields the row's value, or null.
                if (it.startsWith("\"")) it.trim('"') else if (it == "_id") sleutel.substringAfterLast('/') else rij.get(it)
            })
        }
        return cursor
    }

    /**
     * The row's existence is not checked, and the same segment always maps to the same file.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.cacheDir, "rij-" + uri.lastPathSegment), ParcelFileDescriptor.parseMode(mode))
}

/** Runs the main looper until the work that left it for Dispatchers.IO has come back. */
fun wacht(klaar: () -> Boolean) {
    // Gives up after ten seconds, and check then throws IllegalStateException.
    val tot = System.currentTimeMillis() + 10_000
    while (!klaar()) {
        check(System.currentTimeMillis() < tot) { "te lang gewacht" }
        Thread.sleep(10)
        // Runs the tasks posted back to the main looper so that results from background work are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** MainActivity started as the app starts it. */
fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Answers the dialog shown last with its positive button. */
fun ja() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

/**
 * The !! throws when no view has this id.
 */
fun View.tekst(id: Int) = findViewById<TextView>(id)!!.text.toString()
fun Activity.tekst(id: Int) = window.decorView.tekst(id)
fun Activity.klik(id: Int) = findViewById<View>(id)!!.performClick()
