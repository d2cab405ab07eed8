/*
 * Robolectric tests cover linking and unlinking contacts, listing the phone's tones, the menu and
 * the help screen. Two TestProvider instances registered under the contacts and media authorities
 * hold the rows. Assertions therefore read a contact's custom ringtone, or check whether a media
 * row exists, straight from the provider's rijen map. UI tests drive the real activity and wait on
 * toast texts for the coroutine work to finish.
 */
package nl.ixrovia.beltonen

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.FrameLayout
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ContactenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val anna = "content://com.android.contacts/contacts/1"
    /**
     * One contact, Anna, exists under id 1.
     */
    private val contacten = Robolectric.setupContentProvider(TestProvider::class.java, "com.android.contacts")
        .apply { zet(anna, ContactsContract.Contacts.DISPLAY_NAME to "Anna") }
    /**
     * Two internal media tones with title keys. The phone list shows them as Bel then Klok.
     */
    private val media = Robolectric.setupContentProvider(TestProvider::class.java, "media").apply {
        zet("content://media/internal/audio/media/1", "title" to "Klok", "title_key" to "klok")
        zet("content://media/internal/audio/media/2", "title" to "Bel", "title_key" to "bel")
    }

    /**
     * Returns Anna's CUSTOM_RINGTONE from the provider row, or null when it is unset.
     */
    private fun beltoon() = contacten.rijen[anna]!!.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE)

    /**
     * Saves a 1000-byte own tone of 2000 ms named Fluit in the given library.
     */
    private fun eigenToon(b: Bibliotheek = Bibliotheek(app)) =
        b.maak("Fluit", File(app.cacheDir, "f.m4a").apply { writeBytes(ByteArray(1000)) }, 2000).also(b::voegToe)

    @Test
    fun linksAndUnlinksAContact() {
        eigenToon()
        val activity = start()
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CONTACTS)
        // Code 3 is the contacts request. A denial shows the contacts toast and drops the pending
        // link.
        activity.klik(R.id.toonPersoon)
        activity.onRequestPermissionsResult(3, arrayOf(Manifest.permission.WRITE_CONTACTS), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(app.getString(R.string.toast_contacten), ShadowToast.getTextOfLatestToast())

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        activity.klik(R.id.toonPersoon)
        // With both rights granted, the click opens the contact picker. Returning Anna's URI links
        // her.
        val kies = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ContactsContract.Contacts.CONTENT_URI, kies.intent.data)
        shadowOf(activity).receiveResult(kies.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(anna)))
        wacht { ShadowToast.getTextOfLatestToast() == "Anna belt nu met Fluit" }
        val rij = activity.findViewById<View>(R.id.persoonRij)!!
        assertEquals(View.VISIBLE, rij.visibility)
        assertEquals("Anna", rij.findViewById<Spinner>(R.id.persoonKies)!!.adapter.getItem(0))
        // Linking sets Anna's ringtone to the tone's call URI.
        assertEquals(activity.bibliotheek.tonen[0].uriOproep, beltoon())

        activity.klik(R.id.persoonLos)
        // Unlinking clears her ringtone and hides the person row again.
        ja()
        wacht { ShadowToast.getTextOfLatestToast() == "Anna heeft weer de gewone beltoon" }
        assertNull(beltoon())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.persoonRij)!!.visibility)
    }

    @Test
    fun unlinkingLeavesARingtoneTheUserSetSince() {
        val b = Bibliotheek(app)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS)
        // If the contact's ringtone was changed after linking, unlinking still removes the link
        // but leaves that newer ringtone alone.
        val toon = b.koppelPersoon(eigenToon(b), Persoon(anna, "Anna"))
        contacten.rijen[anna]!!.put(ContactsContract.Contacts.CUSTOM_RINGTONE, "content://media/internal/audio/media/2")
        assertEquals(emptyList<Persoon>(), b.ontkoppelPersoon(toon, toon.personen[0]).personen)
        assertEquals("content://media/internal/audio/media/2", beltoon())
    }

    @Test
    fun linkingAfterALostCallUriKeepsTheNewOne() {
        val b = Bibliotheek(app)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS)
        // This call URI points at media row 99, which the provider does not hold. Linking stores
        // the new URI it writes, and deleting the tone removes that media row.
        val oud = eigenToon(b).copy(uriOproep = "content://media/external_primary/audio/media/99").also(b::voegToe)
        val toon = b.koppelPersoon(oud, Persoon(anna, "Anna"))
        val nieuw = beltoon()
        assertEquals(nieuw, toon.uriOproep)
        b.verwijder(toon)
        assertFalse(media.rijen.containsKey(nieuw))
    }

    @Test
    fun listsThePhonesTones() {
        val activity = start()
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        activity.klik(R.id.telefoonKnop)
        ja()
        // Code 4 is the phone-audio request, and a denial shows its toast.
        activity.onRequestPermissionsResult(4, arrayOf(Manifest.permission.READ_MEDIA_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(app.getString(R.string.toast_telefoon_toestemming), ShadowToast.getTextOfLatestToast())

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        activity.klik(R.id.telefoonKnop)
        ja()
        wacht { activity.findViewById<Spinner>(R.id.telefoonKies)!!.adapter?.count == 2 }
        val kies = activity.findViewById<Spinner>(R.id.telefoonKies)!!
        assertEquals(listOf("Bel", "Klok"), (0 until kies.adapter.count).map { kies.adapter.getItem(it) })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.telefoonLeeg)!!.visibility)
        val acties = activity.findViewById<FrameLayout>(R.id.telefoonActies)!!
        assertEquals("Bel", acties.tekst(R.id.toonNaam))
        // Phone tones have no known duration, so the meta reads 0:00 and the on-phone label, and
        // the delete button is hidden.
        assertEquals("0:00 · " + app.getString(R.string.op_de_telefoon), acties.tekst(R.id.toonMeta))
        assertEquals(View.GONE, acties.findViewById<View>(R.id.toonWis)!!.visibility)
    }

    @Test
    fun keepsAPhoneTonesPersonsAfterARestart() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS)
        val b = Bibliotheek(app).apply { laadTelefoon() }
        // Index 0 is Bel, media row 2.
        b.koppelPersoon(b.telefoon[0], Persoon(anna, "Anna"))
        assertEquals("content://media/internal/audio/media/2", beltoon())
        // A fresh library reading the phone again still finds Anna on Bel, with her ringtone
        // stored. Klok has no persons.
        val gelezen = Bibliotheek(app).apply { laadTelefoon() }
        assertEquals(listOf(Persoon(anna, "Anna", beltoon())), gelezen.telefoon[0].personen)
        assertTrue(gelezen.telefoon[1].personen.isEmpty())
    }

    @Test
    fun menuOpensHelpAndShowsTheVersion() {
        val activity = start()
        activity.klik(R.id.menuKnop)
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        menu.performIdentifierAction(R.id.menu_versie, 0)
        // The version text comes from the manifest version name, 1.0 here.
        assertEquals("Beltonen, versie 1.0", ShadowToast.getTextOfLatestToast())
        menu.performIdentifierAction(R.id.menu_hulp, 0)
        assertEquals(HelpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun helpScreenButtons() {
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        assertEquals("Versie 1.0", help.tekst(R.id.helpVersie))
        help.klik(R.id.telefoonLink)
        assertEquals(Intent.ACTION_DIAL, shadowOf(help).nextStartedActivity.action)
        help.klik(R.id.siteLink)
        assertEquals(Intent.ACTION_VIEW, shadowOf(help).nextStartedActivity.action)
        help.klik(R.id.terugKnop)
        assertTrue(help.isFinishing)
    }
}
