/*
 * The main screen: records a fragment and saves it as a tone, lists the own tones and the phone's
 * tones with their actions, links tones to contacts, and opens the menu and the help screen.
 */
package nl.ixrovia.beltonen

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.ixrovia.beltonen.databinding.ActivityMainBinding
import nl.ixrovia.beltonen.databinding.ItemToonBinding
import nl.ixrovia.beltonen.databinding.SpinnerDropdownBinding
import nl.ixrovia.beltonen.databinding.SpinnerItemBinding
import java.io.File

/** De versienaam uit de manifest, zoals het helpscherm en het menu hem tonen. */
fun versieNaam(context: Context): String =
    context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

/**
 * Holds one recording at a time, the two tone lists and one pending action. Permission dialogs and
 * other screens pick that action up again through onRequestPermissionsResult or onActivityResult.
 */
class MainActivity : AppCompatActivity() {
    /**
     * This is not private because the tests read activity.bibliotheek directly. It is set in
     * onCreate, so any use before that throws.
     */
    lateinit var bibliotheek: Bibliotheek
    private lateinit var binding: ActivityMainBinding
    /**
     * Coroutines launched here run on the main thread. onDestroy cancels them, so a save or import
     * still running then never touches the views.
     */
    private val scope = MainScope()
    /**
     * This main-looper handler only carries the timer ticks. removeCallbacksAndMessages(null) in
     * stopOpname and onDestroy drops every pending tick.
     */
    private val klok = Handler(Looper.getMainLooper())

    /**
     * This is non-null only while a recording runs. The record button chooses between start and
     * stop based on it.
     */
    private var recorder: MediaRecorder? = null
    private var speler: MediaPlayer? = null
    /**
     * This holds the last finished, non-empty recording. It is null before the first recording and
     * during a new one, so listening and saving refuse it.
     */
    private var fragment: File? = null
    /**
     * Every recording is written to this one cache file, so a new recording overwrites the
     * previous fragment.
     */
    private val opnameBestand by lazy { File(cacheDir, "fragment.m4a") }
    /**
     * This is the wall-clock time in ms when recording started. The timer and opnameDuur count
     * from it.
     */
    private var opnameStart = 0L
    /**
     * This is set only when a stop succeeds, and it is passed to bewaarToon as the tone's length.
     */
    private var opnameDuur = 0L
    /**
     * This holds the id of the selected tone in each list. vul uses it to restore the selection
     * after a list is rebuilt.
     */
    private var gekozenEigen: String? = null
    private var gekozenTelefoon: String? = null
    /**
     * This holds the id picked most recently in either list, and persoonKnop links contacts to it.
     */
    private var laatstGekozen: String? = null
    /** Wat wacht op een toestemming of een ander scherm. */
    private var wachtend: (() -> Unit)? = null
    /**
     * This is the tone whose contact picker is open. The KIES_CONTACT result in onActivityResult
     * reads it.
     */
    private var koppelToon: Toon? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bibliotheek = Bibliotheek(this)

        // When no recording is running, the click asks for the microphone permission and then
        // starts recording. Otherwise it stops the recording.
        binding.opneemKnop.setOnClickListener { if (recorder == null) metRecht(Manifest.permission.RECORD_AUDIO, VRAAG_MIC) { neemOp() } else stopOpname() }
        binding.luisterKnop.setOnClickListener { fragment?.let { speel(Uri.fromFile(it)) } ?: toast(R.string.toast_eerst_opnemen) }
        binding.bewaarKnop.setOnClickListener { bewaar() }
        binding.toevoegKnop.setOnClickListener {
            // The picked file comes back under KIES_BESTAND in onActivityResult and goes on to
            // importeer.
            startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("audio/*"), KIES_BESTAND)
        }
        // Does nothing if no tone was picked yet or if vind no longer finds that id.
        binding.persoonKnop.setOnClickListener { laatstGekozen?.let(bibliotheek::vind)?.let(::koppel) }
        binding.telefoonKnop.setOnClickListener {
            // After the user confirms, the button asks for the audio read permission for this
            // Android version, then loads the phone's tones.
            AlertDialog.Builder(this).setMessage(R.string.telefoon_vraag)
                .setPositiveButton(android.R.string.ok) { _, _ -> metRecht(audioRecht(), VRAAG_AUDIO) { laadTelefoon() } }
                .setNegativeButton(R.string.annuleren, null).show()
        }
        binding.menuKnop.setOnClickListener { knop ->
            PopupMenu(this, knop).apply {
                menuInflater.inflate(R.menu.hoofdmenu, menu)
                // Returns true for every item, so the popup treats each click as handled.
                setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.menu_hulp -> startActivity(Intent(this@MainActivity, HelpActivity::class.java))
                        R.id.menu_versie -> toast(getString(R.string.help_versie_menu, versieNaam(this@MainActivity)))
                    }
                    true
                }
            }.show()
        }
        // Fills the own-tones list at once, so tones saved before a restart appear on launch.
        toonEigen()
    }

    override fun onDestroy() {
        // Pending ticks are removed first so none fires after the views are gone. The scope is
        // cancelled before super.onDestroy.
        klok.removeCallbacksAndMessages(null)
        recorder?.release()
        speler?.release()
        scope.cancel()
        super.onDestroy()
    }

    // ---- Opnemen ----

    private fun neemOp() {
        // MediaRecorder needs this order: source, format, encoder, file, prepare, start. Any
        // failure releases the recorder and leaves the screen idle.
        val r = MediaRecorder()
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setOutputFile(opnameBestand.absolutePath)
            r.prepare()
            r.start()
        } catch (e: Exception) {
            r.release()
            binding.status.setText(R.string.status_wacht)
            toast(R.string.toast_microfoon)
            return
        }
        // The recorder is stored only after start succeeds, so a failed start keeps the button in
        // record mode. The old fragment is dropped because its file is being overwritten.
        recorder = r
        fragment = null
        opnameStart = System.currentTimeMillis()
        binding.opneemKnop.setText(R.string.stop)
        binding.status.setText(R.string.status_bezig)
        tik()
    }

    /**
     * Re-posts itself every second until stopOpname clears the handler. For example, 65000 ms
     * elapsed shows as 1:05.
     */
    private fun tik() {
        binding.timer.text = minSec(System.currentTimeMillis() - opnameStart)
        klok.postDelayed(::tik, 1000)
    }

    private fun stopOpname() {
        val r = recorder ?: return
        // The field is cleared before stopping, so even a failed stop leaves the screen ready to
        // record again.
        recorder = null
        klok.removeCallbacksAndMessages(null)
        binding.opneemKnop.setText(R.string.opnemen)
        // stop throws when no usable audio was captured. release runs in finally, so the recorder
        // is freed on either path.
        val gestopt = try { r.stop(); true } catch (e: Exception) { false } finally { r.release() }
        if (!gestopt) {
            binding.status.setText(R.string.status_wacht)
            toast(R.string.toast_microfoon)
            return
        }
        // A missing or zero-length file counts as too short. It is deleted and no fragment is
        // kept.
        if (!opnameBestand.isFile || opnameBestand.length() == 0L) {
            opnameBestand.delete()
            binding.status.setText(R.string.status_wacht)
            toast(R.string.toast_te_kort)
            return
        }
        fragment = opnameBestand
        opnameDuur = System.currentTimeMillis() - opnameStart
        binding.status.setText(R.string.status_klaar)
        toast(R.string.toast_opname_klaar)
    }

    private fun bewaar() {
        // toast returns Unit, so this returns from bewaar with a message when there is nothing to
        // save. A blank name falls back to the default name.
        val bron = fragment ?: return toast(R.string.toast_geen_opname)
        val naam = binding.naam.text?.toString()?.trim().orEmpty().ifEmpty { getString(R.string.standaard_naam) }
        scope.launch {
            try {
                // Saving the file and adding it to the library both run on IO. gekozenEigen then
                // selects the new tone when toonEigen rebuilds the list.
                val toon = withContext(Dispatchers.IO) { bewaarToon(naam, bron, opnameDuur).also(bibliotheek::voegToe) }
                gekozenEigen = toon.id
                toonEigen()
                toast(getString(R.string.toast_bewaard, toon.naam))
            } catch (e: Exception) {
                toast(R.string.toast_opslaan)
            }
        }
    }

    private fun speel(uri: Uri) {
        // The previous player is released first, so only one tone plays at a time. On failure
        // speler is left null.
        speler?.release()
        speler = try {
            MediaPlayer().apply { setDataSource(this@MainActivity, uri); prepare(); start() }
        } catch (e: Exception) {
            toast(R.string.toast_afspelen)
            null
        }
    }

    // ---- Lijsten ----

    private fun toonEigen() {
        // An empty list shows the empty text and hides the action row and the link button.
        val tonen = bibliotheek.tonen.toList()
        binding.leeg.visibility = if (tonen.isEmpty()) View.VISIBLE else View.GONE
        binding.bibliotheekActies.visibility = if (tonen.isEmpty()) View.GONE else View.VISIBLE
        binding.persoonKnop.visibility = binding.bibliotheekActies.visibility
        // Own tones get magWissen = true. The callback records the pick both for this list and as
        // the last pick overall.
        vul(binding.bibliotheekKies, tonen, gekozenEigen,
            KiezerListener(tonen, { gekozenEigen = it; laatstGekozen = it }, this, binding.bibliotheekActies, magWissen = true))
    }

    private fun toonTelefoon() {
        val tonen = bibliotheek.telefoon.toList()
        binding.telefoonLeeg.visibility = if (tonen.isEmpty()) View.VISIBLE else View.GONE
        binding.telefoonActies.visibility = if (tonen.isEmpty()) View.GONE else View.VISIBLE
        // Phone tones get magWissen = false, so their row shows no delete button.
        vul(binding.telefoonKies, tonen, gekozenTelefoon,
            KiezerListener(tonen, { gekozenTelefoon = it; laatstGekozen = it }, this, binding.telefoonActies, magWissen = false))
    }

    /**
     * Puts the old pick back, or the first tone if it is gone: indexOfFirst gives -1, and
     * coerceAtLeast turns that into 0. The listener is called by hand so the action row is built
     * now. An empty list builds no row.
     */
    private fun vul(kies: Spinner, tonen: List<Toon>, gekozen: String?, luisteraar: AdapterView.OnItemSelectedListener) {
        kies.adapter = LijstAdapter(tonen.map { it.naam })
        kies.onItemSelectedListener = luisteraar
        val i = tonen.indexOfFirst { it.id == gekozen }.coerceAtLeast(0)
        if (tonen.isNotEmpty()) {
            kies.setSelection(i, false)
            luisteraar.onItemSelected(kies, null, i, i.toLong())
        }
    }

    /**
     * Refreshes only the list the tone belongs to, chosen by vanTelefoon.
     */
    private fun ververs(toon: Toon) = if (toon.vanTelefoon) toonTelefoon() else toonEigen()

    /**
     * Resource 0 is enough because both views are inflated from bindings. The recycled view is
     * ignored, so each call inflates a new view.
     */
    private inner class LijstAdapter(namen: List<String>) : ArrayAdapter<String>(this, 0, namen) {
        override fun getView(positie: Int, oud: View?, ouder: ViewGroup): View =
            SpinnerItemBinding.inflate(layoutInflater, ouder, false).root.apply { text = getItem(positie) }

        override fun getDropDownView(positie: Int, oud: View?, ouder: ViewGroup): View =
            SpinnerDropdownBinding.inflate(layoutInflater, ouder, false).root.apply { text = getItem(positie) }
    }

    // ---- Acties van één toon ----

    fun toonActie(acties: FrameLayout, toon: Toon, magWissen: Boolean) {
        // The row is inflated without attaching. It replaces whatever acties held only at the end.
        val rij = ItemToonBinding.inflate(layoutInflater, acties, false)
        rij.toonNaam.text = toon.naam
        // The duration is followed by the roles the tone has. A 61000 ms ringtone reads "1:01 · "
        // plus the oproep text.
        rij.toonMeta.text = (listOf(minSec(toon.duurMs)) +
            listOfNotNull(
                getString(R.string.oproep).takeIf { toon.alsOproep },
                getString(R.string.melding).takeIf { toon.alsMelding },
                getString(R.string.alarm).takeIf { toon.alsAlarm },
                getString(R.string.op_de_telefoon).takeIf { toon.vanTelefoon },
            )).joinToString(" · ")
        rij.toonLuister.setOnClickListener {
            // Phone tones play from their external URI. Own tones play from their file in the
            // library.
            speel(toon.externeUri?.let(Uri::parse) ?: Uri.fromFile(bibliotheek.bestand(toon)))
        }
        rij.toonOproep.setOnClickListener { zet(toon, RingtoneManager.TYPE_RINGTONE) }
        rij.toonMelding.setOnClickListener { zet(toon, RingtoneManager.TYPE_NOTIFICATION) }
        rij.toonAlarm.setOnClickListener { zet(toon, RingtoneManager.TYPE_ALARM) }
        rij.toonPersoon.setOnClickListener { koppel(toon) }
        rij.toonWis.visibility = if (magWissen) View.VISIBLE else View.GONE
        rij.toonWis.setOnClickListener {
            AlertDialog.Builder(this).setMessage(getString(R.string.verwijder_vraag, toon.naam))
                .setPositiveButton(R.string.wis) { _, _ ->
                    scope.launch {
                        // Deletes on IO, then rebuilds the own list, which falls back to the first
                        // remaining tone.
                        withContext(Dispatchers.IO) { bibliotheek.verwijder(toon) }
                        toonEigen()
                        toast(getString(R.string.toast_verwijderd, toon.naam))
                    }
                }
                .setNegativeButton(R.string.annuleren, null).show()
        }
        // The person row appears only when at least one contact is linked.
        rij.persoonRij.visibility = if (toon.personen.isEmpty()) View.GONE else View.VISIBLE
        rij.persoonKies.adapter = LijstAdapter(toon.personen.map { it.naam })
        rij.persoonLos.setOnClickListener {
            // If nothing is selected, the position is -1 and getOrNull returns null, so the click
            // does nothing.
            val persoon = toon.personen.getOrNull(rij.persoonKies.selectedItemPosition) ?: return@setOnClickListener
            AlertDialog.Builder(this).setMessage(getString(R.string.ontkoppel_vraag, persoon.naam))
                .setPositiveButton(R.string.ontkoppel) { _, _ ->
                    scope.launch {
                        try {
                            // Any exception from unlinking shows the failure toast, and the list
                            // is not refreshed.
                            withContext(Dispatchers.IO) { ontkoppelGelukt(toon, persoon) }
                            ververs(toon)
                            toast(getString(R.string.toast_ontkoppeld, persoon.naam))
                        } catch (e: Exception) {
                            toast(R.string.toast_ontkoppel_mislukt)
                        }
                    }
                }
                .setNegativeButton(R.string.annuleren, null).show()
        }
        // Clearing first keeps exactly one row in the container.
        acties.removeAllViews()
        acties.addView(rij.root)
    }

    private fun zet(toon: Toon, type: Int) {
        // Before Android Q, writing the tone also needs storage permission. Each missing right
        // stores a retry of this whole call and returns, so both checks run again on retry.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            wachtend = { zet(toon, type) }
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), VRAAG_OPSLAG)
            return
        }
        if (!Settings.System.canWrite(this)) {
            wachtend = { zet(toon, type) }
            toast(R.string.toast_schrijven)
            // Opens this app's write-settings page. The answer arrives as SCHRIJF_RECHT.
            startActivityForResult(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:$packageName")), SCHRIJF_RECHT)
            return
        }
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // A null URI is turned into an exception so it reaches the same failure toast.
                    // markeer stores the role and its URI.
                    val uri = publiceerUri(toon, type, applicationContext) ?: throw IllegalStateException("geen uri")
                    bibliotheek.markeer(toon.id, type, uri)
                }
                ververs(toon)
                // Only notification and alarm have their own messages. Every other type, including
                // TYPE_RINGTONE, gets the call message.
                toast(getString(when (type) {
                    RingtoneManager.TYPE_NOTIFICATION -> R.string.toast_melding
                    RingtoneManager.TYPE_ALARM -> R.string.toast_alarm
                    else -> R.string.toast_oproep
                }, toon.naam))
            } catch (e: Exception) {
                toast(R.string.toast_zet_mislukt)
            }
        }
    }

    private fun koppel(toon: Toon) {
        val rechten = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        // The tone is stored before the permission check, so it is still known when the picker
        // result arrives later.
        koppelToon = toon
        // Both contact rights are needed. If either is missing, both are requested together.
        if (rechten.any { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }) {
            wachtend = { koppel(toon) }
            requestPermissions(rechten, VRAAG_CONTACTEN)
            return
        }
        startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), KIES_CONTACT)
    }

    private fun laadTelefoon() {
        scope.launch {
            // The phone's tones are re-read on IO before the list is filled on the main thread.
            withContext(Dispatchers.IO) { verversBibliotheekTelefoon() }
            toonTelefoon()
        }
    }

    // ---- Toestemmingen en andere schermen ----

    private fun audioRecht() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * If the right is already granted, the action runs now. Otherwise it waits in wachtend for the
     * answer.
     */
    private fun metRecht(recht: String, code: Int, daarna: () -> Unit) {
        if (checkSelfPermission(recht) == PackageManager.PERMISSION_GRANTED) return daarna()
        wachtend = daarna
        requestPermissions(arrayOf(recht), code)
    }

    override fun onRequestPermissionsResult(code: Int, rechten: Array<out String>, uitkomst: IntArray) {
        super.onRequestPermissionsResult(code, rechten, uitkomst)
        // The pending action is taken and cleared first, so it runs at most once and a denial
        // discards it.
        val daarna = wachtend
        wachtend = null
        // An empty result, meaning the request was interrupted, counts as a denial.
        if (uitkomst.isNotEmpty() && uitkomst.all { it == PackageManager.PERMISSION_GRANTED }) return daarna?.invoke() ?: Unit
        when (code) {
            // Once the system will no longer show the dialog, only the app settings page can grant
            // the microphone.
            VRAAG_MIC -> if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) toast(R.string.toast_mic) else {
                toast(R.string.toast_mic_instellingen)
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
            }
            VRAAG_OPSLAG -> toast(R.string.toast_opslag)
            VRAAG_CONTACTEN -> toast(R.string.toast_contacten)
            VRAAG_AUDIO -> toast(R.string.toast_telefoon_toestemming)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(code: Int, resultaat: Int, data: Intent?) {
        super.onActivityResult(code, resultaat, data)
        when (code) {
            // The result code is ignored here: only canWrite decides whether the stored action
            // runs.
            SCHRIJF_RECHT -> {
                val daarna = wachtend
                wachtend = null
                if (Settings.System.canWrite(this)) daarna?.invoke() else toast(R.string.toast_schrijven_nog)
            }
            // A cancelled picker or one without data does nothing.
            KIES_BESTAND -> data?.data?.takeIf { resultaat == Activity.RESULT_OK }?.let(::importeer)
            // The picked contact is linked to the tone stored by koppel. If that is null, nothing
            // happens.
            KIES_CONTACT -> data?.data?.takeIf { resultaat == Activity.RESULT_OK }?.let { contact ->
                koppelToon?.let { koppelContact(it, contact) }
            }
        }
    }

    private fun importeer(uri: Uri) {
        scope.launch {
            try {
                val toon = withContext(Dispatchers.IO) { voegToe(uri)?.also(bibliotheek::voegToe) } ?: throw IllegalStateException()
                gekozenEigen = toon.id
                toonEigen()
                toast(getString(R.string.toast_toegevoegd, toon.naam))
            } catch (e: Exception) {
                toast(R.string.toast_toevoegen_mislukt)
            }
        }
    }

    private fun koppelContact(toon: Toon, contact: Uri) {
        scope.launch {
            try {
                val persoon = withContext(Dispatchers.IO) {
                    // Reads the contact's display name. No row or a null cursor throws, which
                    // shows the failure toast.
                    val naam = contentResolver.query(contact, arrayOf(ContactsContract.Contacts.DISPLAY_NAME), null, null, null)
                        ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: throw IllegalStateException("geen contact")
                    // A Persoon is keyed by the contact URI string. gekoppeld returning null is
                    // treated as a failure.
                    Persoon(contact.toString(), naam).also { gekoppeld(toon, it) ?: throw IllegalStateException() }
                }
                ververs(toon)
                toast(getString(R.string.toast_persoon, persoon.naam, toon.naam))
            } catch (e: Exception) {
                toast(R.string.toast_contact_mislukt)
            }
        }
    }

    /** Een duur als m:ss, zoals de timer en de rij hem tonen. */
    private fun minSec(ms: Long): String {
        // Whole seconds are split into minutes and zero-padded seconds. For example, 61000 ms
        // gives 61 s, shown as 1:01.
        val s = ms / 1000
        return String.format("%d:%02d", s / 60, s % 60)
    }

    private fun toast(tekst: Int) = toast(getString(tekst))
    private fun toast(tekst: String) = Toast.makeText(this, tekst, Toast.LENGTH_SHORT).show()

    /**
     * Codes 1 to 4 are permission requests and 10 to 12 are screen results. The tests pass 3 and 4
     * as literal values.
     */
    companion object {
        private const val VRAAG_MIC = 1
        private const val VRAAG_OPSLAG = 2
        private const val VRAAG_CONTACTEN = 3
        private const val VRAAG_AUDIO = 4
        private const val SCHRIJF_RECHT = 10
        private const val KIES_BESTAND = 11
        private const val KIES_CONTACT = 12
    }
}
