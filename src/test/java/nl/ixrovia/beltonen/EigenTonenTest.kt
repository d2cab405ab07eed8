/*
 * Robolectric tests for own tones: importing, the list after a restart, playing, setting as
 * ringtone, deleting and moving a role flag. tweeTonen saves two tones before the activity starts,
 * with fixed creation times. The list is expected to show the newer one first and select it.
 * Assertions check the views, the Bibliotheek state and, where it matters, the files and a freshly
 * read library.
 */
package nl.ixrovia.beltonen

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EigenTonenTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Fills the file with bytes of value 1, so its content is not all zeros.
     */
    private fun bestand(naam: String, bytes: Int) = File(app.cacheDir, naam).apply { writeBytes(ByteArray(bytes) { 1 }) }

    /** Two tones saved before the app starts, the way a recording is saved. */
    private fun tweeTonen(): Pair<Toon, Toon> {
        val b = Bibliotheek(app)
        // Eerste lasts 3000 ms with creation time 1000. Tweede lasts 61000 ms with creation time
        // 2000, so Tweede sorts first and shows as 1:01.
        val eerste = b.maak("Eerste", bestand("a.m4a", 1000), 3000).copy(gemaakt = 1000)
        val tweede = b.maak("Tweede", bestand("b.m4a", 1000), 61000).copy(gemaakt = 2000)
        b.voegToe(eerste)
        b.voegToe(tweede)
        return eerste to tweede
    }

    @Test
    fun importsAFileAndRefusesANearEmptyOne() {
        val activity = start()
        // The 1000-byte file is accepted and the 10-byte one is refused. Each round waits for its
        // toast before the next pick.
        for ((naam, bytes) in listOf("lied.mp3" to 1000, "leeg.mp3" to 10)) {
            activity.klik(R.id.toevoegKnop)
            val kies = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, kies.intent.action)
            assertEquals("audio/*", kies.intent.type)
            val getoond = ShadowToast.shownToastCount()
            shadowOf(activity).receiveResult(kies.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(bestand(naam, bytes))))
            wacht { ShadowToast.shownToastCount() > getoond }
        }
        assertEquals(app.getString(R.string.toast_toevoegen_mislukt), ShadowToast.getTextOfLatestToast())
        assertEquals(1, activity.bibliotheek.tonen.size)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.leeg)!!.visibility)
        // Only one audio file remains next to index.json, so the refused import left no file
        // behind.
        assertEquals(1, File(app.filesDir, "bibliotheek").listFiles()!!.count { it.name != "index.json" })
    }

    @Test
    fun listsTonesSavedBeforeARestart() {
        tweeTonen()
        val activity = start()
        val kies = activity.findViewById<Spinner>(R.id.bibliotheekKies)!!
        assertEquals(listOf("Tweede", "Eerste"), (0 until kies.adapter.count).map { kies.adapter.getItem(it) })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.leeg)!!.visibility)
        assertEquals("Tweede", activity.tekst(R.id.toonNaam))
        assertEquals("1:01", activity.tekst(R.id.toonMeta))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.toonWis)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.persoonRij)!!.visibility)
        // Calling the listener directly switches the action row to the second tone.
        kies.onItemSelectedListener!!.onItemSelected(kies, null, 1, 1)
        assertEquals("Eerste", activity.tekst(R.id.toonNaam))
    }

    @Test
    fun playsATone() {
        val (eerste, _) = tweeTonen()
        val activity = start()
        activity.findViewById<Spinner>(R.id.bibliotheekKies)!!.let { it.onItemSelectedListener!!.onItemSelected(it, null, 1, 1) }
        val gespeeld = mutableListOf<DataSource>()
        // Each data source the player is given is recorded, so the test can check that the library
        // file was played.
        ShadowMediaPlayer.setMediaInfoProvider { gespeeld += it; ShadowMediaPlayer.MediaInfo() }
        activity.klik(R.id.toonLuister)
        assertEquals(listOf(DataSource.toDataSource(activity, Uri.fromFile(activity.bibliotheek.bestand(eerste)))), gespeeld)
    }

    @Test
    fun setsAToneAsRingtoneOnceAllowed() {
        tweeTonen()
        val activity = start()
        val rechten = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // With write settings denied, the click asks for them. Returning without the right only
        // shows the still-needed toast.
        rechten.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        activity.klik(R.id.toonOproep)
        assertEquals(app.getString(R.string.toast_schrijven), ShadowToast.getTextOfLatestToast())
        val vraag = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, vraag.intent.action)
        shadowOf(activity).receiveResult(vraag.intent, Activity.RESULT_CANCELED, null)
        assertEquals(app.getString(R.string.toast_schrijven_nog), ShadowToast.getTextOfLatestToast())

        rechten.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        activity.klik(R.id.toonOproep)
        // Once allowed, a new click sets the ringtone. The system default then equals the tone's
        // stored call URI.
        wacht { ShadowToast.getTextOfLatestToast() == "Tweede is nu je beltoon" }
        val toon = activity.bibliotheek.tonen[0]
        assertTrue(toon.alsOproep)
        assertEquals(toon.uriOproep, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE).toString())
        assertEquals("1:01 · " + app.getString(R.string.oproep), activity.tekst(R.id.toonMeta))
    }

    @Test
    fun deletesATone() {
        val (eerste, tweede) = tweeTonen()
        val activity = start()
        val bestand = activity.bibliotheek.bestand(tweede)
        activity.klik(R.id.toonWis)
        ja()
        wacht { ShadowToast.getTextOfLatestToast() == "Tweede gewist" }
        assertEquals(listOf(eerste.id), activity.bibliotheek.tonen.map { it.id })
        // Deleting removes the audio file and the index entry, and the list falls back to Eerste.
        assertFalse(bestand.exists())
        assertEquals("Eerste", activity.tekst(R.id.toonNaam))
        assertEquals(listOf(eerste.id), Bibliotheek(app).tonen.map { it.id })
    }

    @Test
    fun markeerMovesTheFlagToOneTone() {
        val (eerste, tweede) = tweeTonen()
        val b = Bibliotheek(app)
        // Marking a second tone as alarm clears the flag on the first but keeps its URI. Other
        // roles are unaffected.
        b.markeer(eerste.id, RingtoneManager.TYPE_ALARM, Uri.parse("content://media/1"))
        b.markeer(tweede.id, RingtoneManager.TYPE_ALARM, Uri.parse("content://media/2"))
        val gelezen = Bibliotheek(app)
        assertEquals(false to "content://media/1", gelezen.vind(eerste.id)!!.let { it.alsAlarm to it.uriAlarm })
        assertEquals(true to "content://media/2", gelezen.vind(tweede.id)!!.let { it.alsAlarm to it.uriAlarm })
        assertFalse(gelezen.vind(tweede.id)!!.alsOproep)
    }
}
