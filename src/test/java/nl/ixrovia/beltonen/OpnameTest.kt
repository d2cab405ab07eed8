/*
 * Robolectric tests that drive MainActivity's record, listen and save flow through its buttons and
 * check the texts, toasts and files that result. neemOp stands in for the microphone: it grants
 * the permission, starts a recording, writes the fragment file itself and then stops. The helpers
 * klik, tekst, wacht and start come from TestProvider.kt. JUnit creates a new instance for each
 * test, so each test gets its own activity.
 */
package nl.ixrovia.beltonen

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import org.junit.Assert.assertEquals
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
class OpnameTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The activity is created lazily, on first use. This lets refusedMicrophone deny the
     * permission before MainActivity exists.
     */
    private val activity by lazy { start() }

    /** Records a fragment: the recorder's file gets the bytes the microphone would have given. */
    private fun neemOp(bytes: Int) {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        activity.klik(R.id.opneemKnop)
        assertEquals(app.getString(R.string.stop), activity.tekst(R.id.opneemKnop))
        assertEquals(app.getString(R.string.status_bezig), activity.tekst(R.id.status))
        // The fragment is written between the start and stop clicks, so stopping finds this many
        // bytes, each of value 7. With 0 the file is empty.
        File(activity.cacheDir, "fragment.m4a").writeBytes(ByteArray(bytes) { 7 })
        activity.klik(R.id.opneemKnop)
    }

    @Test
    fun recordsAndSavesATone() {
        neemOp(2000)
        assertEquals(app.getString(R.string.status_klaar), activity.tekst(R.id.status))
        assertEquals(app.getString(R.string.toast_opname_klaar), ShadowToast.getTextOfLatestToast())
        activity.findViewById<android.widget.EditText>(R.id.naam)!!.setText("Deurbel")
        activity.klik(R.id.bewaarKnop)
        // Saving completes asynchronously, so the test runs the main looper until the name-bearing
        // toast appears.
        wacht { ShadowToast.getTextOfLatestToast() == "Deurbel bewaard" }
        assertEquals("Deurbel", activity.tekst(R.id.toonNaam))
        // The saved tone's file has the 2000 bytes that neemOp wrote.
        assertEquals(2000L, activity.bibliotheek.bestand(activity.bibliotheek.tonen[0]).length())
    }

    @Test
    fun listensToTheFragment() {
        activity.klik(R.id.luisterKnop)
        assertEquals(app.getString(R.string.toast_eerst_opnemen), ShadowToast.getTextOfLatestToast())
        neemOp(2000)
        val gespeeld = mutableListOf<DataSource>()
        // Every data source handed to a MediaPlayer is collected, and an empty MediaInfo is
        // returned for each one.
        ShadowMediaPlayer.setMediaInfoProvider { gespeeld += it; ShadowMediaPlayer.MediaInfo() }
        activity.klik(R.id.luisterKnop)
        // Exactly one source was played: the cache fragment file.
        assertEquals(listOf(DataSource.toDataSource(activity, Uri.fromFile(File(activity.cacheDir, "fragment.m4a")))), gespeeld)
    }

    @Test
    fun anEmptyRecordingLeavesNothingToSave() {
        neemOp(2000)
        // An empty second recording discards the earlier 2000-byte one. Status and button return
        // to their idle texts, and saving is refused.
        neemOp(0)
        assertEquals(app.getString(R.string.toast_te_kort), ShadowToast.getTextOfLatestToast())
        assertEquals(app.getString(R.string.status_wacht), activity.tekst(R.id.status))
        assertEquals(app.getString(R.string.opnemen), activity.tekst(R.id.opneemKnop))
        activity.klik(R.id.bewaarKnop)
        assertEquals(app.getString(R.string.toast_geen_opname), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusedMicrophone() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        activity.klik(R.id.opneemKnop)
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        // The denial is delivered with request code 1, and it leads to a toast and the app-details
        // settings screen.
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(app.getString(R.string.toast_mic_instellingen), ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertEquals(app.getString(R.string.opnemen), activity.tekst(R.id.opneemKnop))
    }
}
