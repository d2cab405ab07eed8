/*
 * Keeps the app's own ringtones as files in a private folder, listed in index.json, alongside a
 * second list of tones the device already offers, and publishes tones to the media store so the
 * system and contacts can use them. The constructor loads the index and the per-contact links for
 * device tones; the device list stays empty until laadTelefoon runs. Changes update the in-memory
 * lists and then rewrite index.json through schrijf or telefoon-koppelingen.json through
 * schrijfTelefoonPersonen. Publishing, linking to contacts and deleting all depend on the stored
 * content URIs per kind: call, notification or alarm.
 */
package nl.ixrovia.beltonen

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.provider.Settings
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale
import java.util.UUID

/**
 * De map waarin eigen beltonen leven: het bestandje op schijf, de lijst in
 * index.json ernaast, en het publiceren naar het beltoon-archief.
 *
 * De lijst is eenvoudige tekst (JSON) die deze klas zelf beheert.
 */
class Bibliotheek(private val context: Context) {

    /**
     * The folder is created on construction; the mkdirs result is ignored, so a failure only shows
     * later when files are read or written.
     */
    private val map: File = File(context.filesDir, "bibliotheek").apply { mkdirs() }
    private val index = File(map, "index.json")
    /** Koppelingen van personen aan beltonen die de telefoon zelf meebracht. */
    private val telefoonKoppelingen = File(map, "telefoon-koppelingen.json")

    /** personen[toon.id] — uit telefoon-koppelingen.json, naast de index. */
    private val personenOpTelefoon = mutableMapOf<String, List<Persoon>>()

    /**
     * Own tones are kept newest first after laden, and new ones are inserted at index 0; device
     * tones are kept sorted by lowercase name.
     */
    private val mutableTonen = mutableListOf<Toon>()
    private val mutableTelefoon = mutableListOf<Toon>()
    /**
     * These return the same mutable lists typed as read-only, so callers see later changes without
     * any copy being made.
     */
    val tonen: List<Toon> get() = mutableTonen
    val telefoon: List<Toon> get() = mutableTelefoon

    /**
     * personenOpTelefoon must be filled before laadTelefoon, which reads it when it builds the
     * device tones.
     */
    init {
        laden()
        laadTelefoonPersonen()
    }

    /**
     * Device tones carry an empty bestand, so this names a real tone file only for own tones.
     */
    fun bestand(toon: Toon): File = File(map, toon.bestand)

    /**
     * Own tones are searched before device tones; null when neither list holds the id.
     */
    fun vind(id: String): Toon? =
        mutableTonen.firstOrNull { it.id == id } ?: mutableTelefoon.firstOrNull { it.id == id }

    /**
     * Rebuilds the own list from index.json; a missing index leaves the list as it is.
     */
    @Synchronized
    fun laden() {
        if (!index.isFile) return
        try {
            // Entries are collected in a separate list, so a parse error caught below leaves
            // mutableTonen untouched.
            val gelezen = mutableListOf<Toon>()
            val arr = JSONArray(index.readText())
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val bestand = o.optString("bestand")
                // Verdwenen bestand? Dan is de beltoon wezen; liever weglaten.
                if (bestand.isBlank() || !File(map, bestand).isFile) continue
                // A blank id gets a fresh UUID that lasts only until schrijf next writes the
                // index; blank URI fields become null, which is how keys omitted by schrijf read
                // back.
                gelezen += Toon(
                    id = o.optString("id").ifBlank { UUID.randomUUID().toString() },
                    naam = o.optString("naam").ifBlank { "Beltoon" },
                    bestand = bestand,
                    duurMs = o.optLong("duurMs"),
                    gemaakt = o.optLong("gemaakt"),
                    uriOproep = o.optString("uriOproep").ifBlank { null },
                    uriMelding = o.optString("uriMelding").ifBlank { null },
                    uriAlarm = o.optString("uriAlarm").ifBlank { null },
                    alsOproep = o.optBoolean("alsOproep"),
                    alsMelding = o.optBoolean("alsMelding"),
                    alsAlarm = o.optBoolean("alsAlarm"),
                    personen = leesPersonen(o),
                )
            }
            mutableTonen.clear()
            // Newest first: a tone with gemaakt 2000 comes before one with gemaakt 1000.
            mutableTonen += gelezen.sortedByDescending { it.gemaakt }
        } catch (e: Exception) {
            Log.e(TAG, "index lezen", e)
        }
    }

    /** Een opgenomen fragment tot een beltoon maken door het in de map te zetten. */
    fun maak(naam: String, bron: File, duurHint: Long = 0): Toon {
        // The copy gets a new UUID name with extension m4a; the returned tone is not in tonen or
        // index.json until it is passed to voegToe.
        if (!bron.isFile) throw IOException("fragment ontbreekt")
        val id = UUID.randomUUID().toString()
        val doel = File(map, "$id.m4a")
        bron.copyTo(doel, overwrite = true)
        val gemeten = duurMs(doel)
        // A measured length under 400 ms is not trusted: gemeten 0 with duurHint 5300 gives 5300,
        // and a negative hint becomes 0.
        val duur = if (gemeten < 400L) duurHint.coerceAtLeast(0L) else gemeten
        return Toon(id, naam.trim().ifEmpty { "Beltoon" }, doel.name, duur, System.currentTimeMillis())
    }

    /**
     * Removing by id first keeps one entry per id and moves it to the top; the whole index is then
     * rewritten.
     */
    @Synchronized
    fun voegToe(toon: Toon) {
        mutableTonen.removeAll { it.id == toon.id }
        mutableTonen.add(0, toon)
        schrijf()
    }

    /** Een gekozen audiobestand als beltoon in de map zetten. */
    fun importeer(uri: Uri): Toon {
        // The extension comes from the display name when usable, else from the MIME type; "Mijn
        // lied.mp3" gives the name "Mijn lied" and extension "mp3".
        val oud = weergaveNaam(uri)
        val ext = extensieVanNaam(oud, context.contentResolver.getType(uri))
        val naam = oud.substringBeforeLast('.').trim().ifEmpty { "Beltoon" }
        val id = UUID.randomUUID().toString()
        val doel = File(map, "$id.$ext")
        // A null input stream makes the elvis throw; the bytes are fully copied before the size
        // check below.
        context.contentResolver.openInputStream(uri)?.use { input ->
            doel.outputStream().use { output -> input.copyTo(output) }
        } ?: throw IOException("bestand niet leesbaar")
        // Files under 400 bytes are deleted again and rejected, so no near-empty file stays in the
        // folder.
        if (doel.length() < 400) {
            doel.delete()
            throw IOException("bestand is leeg")
        }
        // The name is cut to 60 characters; like maak, this does not add the tone to the list.
        return Toon(id, naam.take(60), doel.name, duurMs(doel), System.currentTimeMillis())
    }

    /**
     * Alles wat het toestel als beltoon, alarm of melding kent, gesorteerd op
     * naam, mét de stand die er nu ingezet staat.
     */
    @Synchronized
    fun laadTelefoon() {
        // Keyed by URI string in insertion order; ringtones are read first, so a URI listed under
        // several kinds keeps the entry made for the first kind.
        val gevonden = linkedMapOf<String, Toon>()
        for (soort in listOf(RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM)) {
            leesTelefoonSoort(soort, gevonden)
        }
        // Each flag is an exact string comparison with the current default of that kind; a failed
        // lookup yields null, which matches no device tone because each one has a URI.
        val alsOproep = veiligStandaard(RingtoneManager.TYPE_RINGTONE)
        val alsMelding = veiligStandaard(RingtoneManager.TYPE_NOTIFICATION)
        val alsAlarm = veiligStandaard(RingtoneManager.TYPE_ALARM)
        // Contact links are looked up by the hashed id, which stays the same across restarts for
        // the same URI.
        val gesorteerd = gevonden.values.map { toon ->
            toon.copy(
                alsOproep = toon.externeUri == alsOproep,
                alsMelding = toon.externeUri == alsMelding,
                alsAlarm = toon.externeUri == alsAlarm,
                personen = personenOpTelefoon[toon.id] ?: emptyList(),
            )
        }.sortedBy { it.naam.lowercase(Locale("nl")) }

        mutableTelefoon.clear()
        mutableTelefoon += gesorteerd
    }

    /**
     * Een beltoon opruimen: los hangen op de stand, bij iedereen los kennen,
     * het bestand en de koppelingen naar het archief weggooien. Alleen zinvol
     * voor beltonen die deze app zelf op schijf zette.
     */
    @Synchronized
    fun verwijder(toon: Toon) {
        // Device tones are left alone entirely: no default, contact, media entry or file is
        // touched.
        if (toon.vanTelefoon) return // wat de telefoon zelf bracht, blijft waar het is
        // Unlinking runs first, while the tone's stored URIs are still known; then the private
        // file and the list entry go and the index is rewritten.
        loskoppelen(toon)
        if (toon.bestand.isNotBlank()) File(map, toon.bestand).delete()
        mutableTonen.removeAll { it.id == toon.id }
        schrijf()
    }

    /**
     * Een beltoon in het media-archief zetten, zodat het systeem en andere
     * apps hem kunnen gebruiken.
     */
    fun publiceer(toon: Toon, type: Int): Uri {
        // A device tone already has a system URI and is returned unchanged, whatever type is
        // asked.
        toon.externeUri?.takeIf { it.isNotBlank() }?.let { return Uri.parse(it) }

        // Wat al eens gepubliceerd is en nog bestaat, hoeft niet opnieuw.
        val eerder = uriVoor(toon, type)
        // An earlier URI counts only if it can still be opened for reading; otherwise a new copy
        // is written under a fresh name.
        if (uriBestaat(eerder)) return Uri.parse(eerder!!)

        val bron = bestand(toon)
        if (!bron.isFile) throw IOException("fragment ontbreekt")

        val naam = uniekeNaam(toon, type)
        // publiceer itself does not store the new URI on the tone; in this class koppelPersoon and
        // markeer write URIs back.
        return schrijfNaarMediaStore(bron, naam, toon.naam, type)
    }

    /** De beltoon aan één persoon geven: die belt voortaan met deze toon. */
    @Synchronized
    fun koppelPersoon(toon: Toon, persoon: Persoon): Toon {
        // The stored version is preferred over the passed one so its current URIs and persons are
        // used.
        val bron = vind(toon.id) ?: toon
        val klaar = publiceer(bron, RingtoneManager.TYPE_RINGTONE)

        val values = ContentValues().apply { put(ContactsContract.Contacts.CUSTOM_RINGTONE, klaar.toString()) }
        val contact = Uri.parse(persoon.uri)
        // Fewer than one updated row means the contact was not changed; throwing here leaves the
        // tone's persons as they were.
        if (context.contentResolver.update(contact, values, null, null) < 1) throw IOException("contact niet bijgewerkt")

        val nieuwPersoon = persoon.copy(beltoon = klaar.toString())
        // Any earlier entry for the same contact URI is dropped first, so each contact appears
        // once, at the end.
        val personen = (bron.personen.filterNot { it.uri == persoon.uri } + nieuwPersoon)
        // publiceer returns the stored call URI while it still exists, else a fresh one; keep that.
        val bijgewerkt = bron.copy(uriOproep = klaar.toString(), personen = personen)
        bewaarGekoppeld(bijgewerkt)
        return bijgewerkt
    }

    /** Een persoon weer gewoon laten bellen met de standaard beltoon. */
    @Synchronized
    fun ontkoppelPersoon(toon: Toon, persoon: Persoon): Toon {
        val bron = vind(toon.id) ?: toon
        // The contact is cleared first; if that throws, for example without contacts permission,
        // the person stays in the list.
        wisContactBeltoon(bron, persoon)
        val personen = bron.personen.filterNot { it.uri == persoon.uri }
        val bijgewerkt = bron.copy(personen = personen)
        bewaarGekoppeld(bijgewerkt)
        return bijgewerkt
    }

    /**
     * Device tones are saved to telefoon-koppelingen.json and own tones to index.json; an empty
     * person list removes the device tone's key.
     */
    private fun bewaarGekoppeld(toon: Toon) {
        if (toon.vanTelefoon) {
            val i = mutableTelefoon.indexOfFirst { it.id == toon.id }
            if (i >= 0) mutableTelefoon[i] = toon
            if (toon.personen.isEmpty()) personenOpTelefoon.remove(toon.id)
            else personenOpTelefoon[toon.id] = toon.personen
            schrijfTelefoonPersonen()
        } else vervang(toon)
    }

    /**
     * The tone with the given id gets the URI for that kind and its flag set; every other tone
     * keeps its URI but loses the flag. Any type besides notification and alarm counts as a call.
     * Example: type alarm for id "a" over tones a and b gives a.uriAlarm = uri, a.alsAlarm = true,
     * b.alsAlarm = false, b.uriAlarm unchanged.
     */
    private fun markeerPas(id: String, uri: Uri, type: Int, toon: Toon): Toon {
        val deze = toon.id == id
        val waarde = if (deze) uri.toString() else null
        return when (type) {
            RingtoneManager.TYPE_NOTIFICATION -> toon.copy(
                uriMelding = waarde ?: toon.uriMelding,
                alsMelding = deze,
            )
            RingtoneManager.TYPE_ALARM -> toon.copy(
                uriAlarm = waarde ?: toon.uriAlarm,
                alsAlarm = deze,
            )
            else -> toon.copy(
                uriOproep = waarde ?: toon.uriOproep,
                alsOproep = deze,
            )
        }
    }

    /**
     * Both lists are updated so only one tone carries the flag, but only the own list is written;
     * device flags are recomputed by the next laadTelefoon.
     */
    @Synchronized
    fun markeer(id: String, type: Int, uri: Uri) {
        for (i in mutableTonen.indices) mutableTonen[i] = markeerPas(id, uri, type, mutableTonen[i])
        for (i in mutableTelefoon.indices) mutableTelefoon[i] = markeerPas(id, uri, type, mutableTelefoon[i])
        schrijf()
    }

    /** Duur in ms; 0 als het bestand onleesbaar is. */
    fun duurMs(bestand: File): Long {
        // A missing file gives 0 without trying the retriever.
        if (!bestand.isFile) return 0
        // Eerst via het pad, anders nog eens via een stroom.
        val opPad = leesDuur { it.setDataSource(bestand.absolutePath) }
        // A path result of 400 ms or more is accepted; anything lower, including 0 after a
        // failure, is retried through a file descriptor.
        if (opPad >= 400) return opPad
        return try {
            FileInputStream(bestand).use { leesDuur { r -> r.setDataSource(it.fd) } }
        } catch (e: Exception) {
            Log.w(TAG, "duur", e)
            // If the stream cannot be opened, the path result is returned, which may still be
            // below 400 or 0.
            opPad
        }
    }

    /**
     * Returns 0 when setting the source, reading or parsing the duration fails; the retriever is
     * released in every case and release errors are ignored.
     */
    private fun leesDuur(bron: (MediaMetadataRetriever) -> Unit): Long {
        val r = MediaMetadataRetriever()
        return try {
            bron(r)
            r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            Log.w(TAG, "duur", e)
            0L
        } finally {
            runCatching { r.release() }
        }
    }

    /**
     * Any type besides notification and alarm maps to the call URI, matching markeerPas and
     * uniekeNaam.
     */
    private fun uriVoor(toon: Toon, type: Int): String? = when (type) {
        RingtoneManager.TYPE_NOTIFICATION -> toon.uriMelding
        RingtoneManager.TYPE_ALARM -> toon.uriAlarm
        else -> toon.uriOproep
    }

    /**
     * A URI exists here when a read descriptor can be opened; null, blank, a null descriptor or
     * any exception count as missing.
     */
    private fun uriBestaat(uri: String?): Boolean {
        if (uri.isNullOrBlank()) return false
        return try {
            context.contentResolver.openFileDescriptor(Uri.parse(uri), "r")?.use { true } ?: false
        } catch (e: Exception) {
            false
        }
    }

    private fun uniekeNaam(toon: Toon, type: Int): String {
        // Lowercases with the root locale, turns each run of characters outside a-z and 0-9 into
        // one dash, trims dashes, falls back to "beltoon" and keeps 24 characters; accented
        // letters also become dashes.
        val slug = toon.naam.lowercase(Locale.ROOT).replace(Regex("[^a-z0-9]+"), "-").trim('-').ifEmpty { "beltoon" }.take(24)
        val soort = when (type) {
            RingtoneManager.TYPE_NOTIFICATION -> "melding"
            RingtoneManager.TYPE_ALARM -> "alarm"
            else -> "oproep"
        }
        // Example: "Mijn Toon!" as alarm with an id starting "3f2a9c1b" at millis 1234567890 gives
        // "mijn-toon-alarm-3f2a9c1b-67890"; the modulo suffix usually gives repeated publishes a
        // new name.
        return "$slug-$soort-${toon.id.take(8)}-${System.currentTimeMillis() % 100_000}"
    }

    /**
     * The folder and the IS_* flags follow the type; the extension comes from the private file and
     * is mapped to a MIME type, with m4a and audio/mp4 as fallback.
     */
    private fun schrijfNaarMediaStore(bron: File, bestandsnaam: String, titel: String, type: Int): Uri {
        val isRingtone = type == RingtoneManager.TYPE_RINGTONE
        val isNotification = type == RingtoneManager.TYPE_NOTIFICATION
        val isAlarm = type == RingtoneManager.TYPE_ALARM
        val map = when (type) {
            RingtoneManager.TYPE_NOTIFICATION -> Environment.DIRECTORY_NOTIFICATIONS
            RingtoneManager.TYPE_ALARM -> Environment.DIRECTORY_ALARMS
            else -> Environment.DIRECTORY_RINGTONES
        }
        val extensie = extensieVanBestand(bron)
        val mime = mimeVan(extensie)

        // From Q on, the entry is written through the media store with a relative path; older
        // versions copy into the public folder and register that path.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            schrijfModern(bron, bestandsnaam, titel, map, extensie, mime, isRingtone, isNotification, isAlarm)
        } else {
            schrijfOud(bron, bestandsnaam, titel, map, extensie, mime, isRingtone, isNotification, isAlarm)
        }
    }

    private fun schrijfModern(
        bron: File, bestandsnaam: String, titel: String, map: String,
        extensie: String, mime: String, isRingtone: Boolean, isNotification: Boolean, isAlarm: Boolean,
    ): Uri {
        val resolver = context.contentResolver
        // The item is inserted pending, which hides it from other apps until the bytes are written
        // and IS_PENDING is set back to 0.
        val values = ContentValues().apply {
            put(MediaStore.Audio.Media.DISPLAY_NAME, "$bestandsnaam.$extensie")
            put(MediaStore.Audio.Media.TITLE, titel)
            put(MediaStore.Audio.Media.MIME_TYPE, mime)
            put(MediaStore.Audio.Media.RELATIVE_PATH, map)
            put(MediaStore.Audio.Media.ARTIST, "Beltonen")
            put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone)
            put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification)
            put(MediaStore.Audio.Media.IS_ALARM, isAlarm)
            put(MediaStore.Audio.Media.IS_MUSIC, false)
            put(MediaStore.Audio.Media.IS_PENDING, 1)
        }
        val uri = resolver.insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values) ?: throw IOException("MediaStore weigerde het bestand")
        return try {
            resolver.openOutputStream(uri)?.use { out ->
                bron.inputStream().use { it.copyTo(out) }
            } ?: throw IOException("schrijven mislukt")
            // The kind flags are sent again together with clearing the pending state.
            val klaar = ContentValues().apply {
                put(MediaStore.Audio.Media.IS_PENDING, 0)
                put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone)
                put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification)
                put(MediaStore.Audio.Media.IS_ALARM, isAlarm)
                put(MediaStore.Audio.Media.IS_MUSIC, false)
            }
            resolver.update(uri, klaar, null, null)
            uri
        } catch (e: Exception) {
            // Any failure after the insert removes the half-written entry before rethrowing, so no
            // pending row is left behind.
            resolver.delete(uri, null, null)
            throw e
        }
    }

    private fun schrijfOud(
        bron: File, bestandsnaam: String, titel: String, map: String,
        extensie: String, mime: String, isRingtone: Boolean, isNotification: Boolean, isAlarm: Boolean,
    ): Uri {
        // A missing folder that cannot be created stops here; copyTo with overwrite replaces a
        // file of the same name.
        val doelMap = Environment.getExternalStoragePublicDirectory(map)
        if (!doelMap.exists() && !doelMap.mkdirs()) throw IOException("map voor beltonen ontbreekt")
        val bestand = File(doelMap, "$bestandsnaam.$extensie")
        bron.copyTo(bestand, overwrite = true)
        bestand.setReadable(true, false)

        val values = ContentValues().apply {
            // DATA registers the copied file's path; DISPLAY_NAME is the title here, whereas
            // schrijfModern uses the file name with extension.
            put(MediaStore.Audio.Media.DATA, bestand.absolutePath)
            put(MediaStore.Audio.Media.DISPLAY_NAME, titel)
            put(MediaStore.Audio.Media.TITLE, titel)
            put(MediaStore.Audio.Media.MIME_TYPE, mime)
            put(MediaStore.Audio.Media.ARTIST, "Beltonen")
            put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone)
            put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification)
            put(MediaStore.Audio.Media.IS_ALARM, isAlarm)
            put(MediaStore.Audio.Media.IS_MUSIC, false)
        }
        @Suppress("DEPRECATION")
        return context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IOException("MediaStore weigerde het bestand")
    }

    /** Een beltoon los hangen op de stand en los kennen bij wie hem droeg. */
    private fun loskoppelen(toon: Toon) {
        // Standaardinstellingen die nog naar deze beltoon wijzen, vrijgeven.
        if (Settings.System.canWrite(context)) {
            // Only defaults that still equal one of the tone's URIs are reset to null; without
            // permission to write system settings this step is skipped.
            for ((soort, uri) in listOf(
                RingtoneManager.TYPE_RINGTONE to toon.uriOproep,
                RingtoneManager.TYPE_NOTIFICATION to toon.uriMelding,
                RingtoneManager.TYPE_ALARM to toon.uriAlarm,
            )) {
                if (uri.isNullOrBlank()) continue
                try {
                    val nu = RingtoneManager.getActualDefaultRingtoneUri(context, soort)
                    if (nu?.toString() == uri) RingtoneManager.setActualDefaultRingtoneUri(context, soort, null)
                } catch (e: Exception) {
                    Log.w(TAG, "loskoppelen", e)
                }
            }
        }
        // Contacten die deze beltoon dragen, loskoppelen.
        if (context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // Contacts are touched only with WRITE_CONTACTS; each failure is logged so one contact
            // cannot stop the rest.
            for (persoon in toon.personen) {
                try { wisContactBeltoon(toon, persoon) } catch (e: Exception) { Log.w(TAG, "contact los", e) }
            }
        }
        // Gepubliceerde kopieën in het media-archief ruimen we mee op.
        for (uri in listOf(toon.uriOproep, toon.uriMelding, toon.uriAlarm)) {
            if (uri.isNullOrBlank()) continue
            try {
                context.contentResolver.delete(Uri.parse(uri), null, null)
            } catch (e: Exception) {
                Log.w(TAG, "media verwijderen", e)
            }
        }
    }

    /**
     * Writes the whole own list and never the device list; null URIs are omitted and each tone's
     * persons go into a nested array.
     */
    @Synchronized
    private fun schrijf() {
        val arr = JSONArray()
        for (toon in mutableTonen) {
            arr.put(JSONObject().apply {
                put("id", toon.id)
                put("naam", toon.naam)
                put("bestand", toon.bestand)
                put("duurMs", toon.duurMs)
                put("gemaakt", toon.gemaakt)
                put("alsOproep", toon.alsOproep)
                put("alsMelding", toon.alsMelding)
                put("alsAlarm", toon.alsAlarm)
                toon.uriOproep?.let { put("uriOproep", it) }
                toon.uriMelding?.let { put("uriMelding", it) }
                toon.uriAlarm?.let { put("uriAlarm", it) }
                val p = JSONArray().apply {
                    for (persoon in toon.personen) put(JSONObject().apply {
                        put("uri", persoon.uri)
                        put("naam", persoon.naam)
                        persoon.beltoon?.let { put("beltoon", it) }
                    })
                }
                put("personen", p)
            })
        }
        index.writeText(arr.toString())
    }

    /**
     * Replaces the entry with the same id in place, or inserts it at the top when absent, then
     * rewrites the index.
     */
    @Synchronized
    private fun vervang(toon: Toon) {
        val i = mutableTonen.indexOfFirst { it.id == toon.id }
        if (i >= 0) mutableTonen[i] = toon else mutableTonen.add(0, toon)
        schrijf()
    }

    /**
     * Entries with a blank uri or naam are skipped; a blank beltoon becomes null.
     */
    private fun leesPersonen(o: JSONObject): List<Persoon> {
        val arr = o.optJSONArray("personen") ?: return emptyList()
        val lijst = mutableListOf<Persoon>()
        for (i in 0 until arr.length()) {
            val r = arr.optJSONObject(i) ?: continue
            val uri = r.optString("uri")
            val naam = r.optString("naam")
            if (uri.isBlank() || naam.isBlank()) continue
            lijst += Persoon(uri, naam, r.optString("beltoon").ifBlank { null })
        }
        return lijst
    }

    /**
     * The file maps a tone id to an array of persons, and each array is wrapped in a JSONObject so
     * leesPersonen can be reused; a value that is not an array yields no persons and its key is
     * skipped.
     */
    private fun laadTelefoonPersonen() {
        if (!telefoonKoppelingen.isFile) return
        try {
            val obj = JSONObject(telefoonKoppelingen.readText())
            for (sleutel in obj.keys()) {
                val personen = leesPersonen(JSONObject().put("personen", obj.optJSONArray(sleutel)))
                if (personen.isNotEmpty()) personenOpTelefoon[sleutel] = personen
            }
        } catch (e: Exception) {
            Log.e(TAG, "telefoon-koppelingen", e)
        }
    }

    /**
     * Keys without persons are left out, matching how bewaarGekoppeld removes them.
     */
    private fun schrijfTelefoonPersonen() {
        val obj = JSONObject()
        for ((sleutel, personen) in personenOpTelefoon) {
            if (personen.isEmpty()) continue
            obj.put(sleutel, JSONArray().apply {
                for (persoon in personen) put(JSONObject().apply {
                    put("uri", persoon.uri)
                    put("naam", persoon.naam)
                    persoon.beltoon?.let { put("beltoon", it) }
                })
            })
        }
        telefoonKoppelingen.writeText(obj.toString())
    }

    /** Het eigen beltoon-veld van een contact leegmaken, als het nog naar deze beltoon wijst. */
    private fun wisContactBeltoon(toon: Toon, persoon: Persoon) {
        // Unlike loskoppelen, this throws without contacts permission, so ontkoppelPersoon fails
        // instead of silently doing nothing.
        if (context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) throw IOException("geen recht op contacten")
        val contact = Uri.parse(persoon.uri)
        // A contact without its own ringtone needs no change, so nothing is written.
        val wasBeltoon = contactBeltoon(contact) ?: return
        // Alleen wissen als het veld nog naar deze beltoon wijst, niet naar iets wat de gebruiker later zette.
        if (wasBeltoon != persoon.beltoon && wasBeltoon != toon.uriOproep) {
            // The value is cleared only if it equals the person's stored ringtone, the tone's call
            // URI or, when set, its external URI; any other value is left in place.
            if (toon.externeUri.isNullOrBlank() || wasBeltoon != toon.externeUri) return
        }
        val values = ContentValues().apply { putNull(ContactsContract.Contacts.CUSTOM_RINGTONE) }
        if (context.contentResolver.update(contact, values, null, null) < 1) throw IOException("contact niet bijgewerkt")
    }

    /**
     * Reads the ringtone column of the first row; null when the query, the row or the value is
     * missing.
     */
    private fun contactBeltoon(contact: Uri): String? {
        val c = context.contentResolver.query(
            contact, arrayOf(ContactsContract.Contacts.CUSTOM_RINGTONE), null, null, null,
        ) ?: return null
        return c.use { if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else null }
    }

    /**
     * Alle tonen van één soort die het systeem kent aan [ingevoegd] toevoegen;
     * een URI die er al in staat, wordt overgeslagen.
     */
    private fun leesTelefoonSoort(type: Int, ingevoegd: MutableMap<String, Toon>) {
        // Each call builds its own RingtoneManager limited to one kind; its cursor is closed in
        // the finally block below.
        val manager = RingtoneManager(context)
        manager.setType(type)

        // Het opvragen zelf kan al mislukken.
        val c = try {
            manager.cursor
        } catch (e: Exception) {
            Log.w(TAG, "telefoon", e)
            null
        } ?: return

        try {
            val ititel = c.getColumnIndex(MediaStore.Audio.Media.TITLE)
            val iduur = c.getColumnIndex(MediaStore.Audio.Media.DURATION)
            var i = 0
            // Rows are walked by position with getRingtoneUri(i); i is increased before the null
            // check so a failing row is skipped rather than retried forever.
            while (c.moveToPosition(i)) {
                val uri = try {
                    manager.getRingtoneUri(i)
                } catch (e: Exception) {
                    Log.w(TAG, "telefoon-uri", e)
                    null
                }
                i++
                if (uri == null) continue
                val sleutel = uri.toString()
                if (ingevoegd.containsKey(sleutel)) continue // al gevonden onder een andere soort
                // The id is "telefoon-" plus a hash of the URI, stable across restarts; a missing
                // or blank title becomes "Beltoon" and a missing duration 0.
                ingevoegd[sleutel] = Toon(
                    id = "telefoon-" + stabieleCode(sleutel),
                    naam = (if (ititel >= 0) c.getString(ititel) else null)?.trim()?.ifEmpty { null } ?: "Beltoon",
                    bestand = "",
                    duurMs = if (iduur >= 0 && !c.isNull(iduur)) c.getLong(iduur) else 0L,
                    gemaakt = 0,
                    externeUri = sleutel,
                    vanTelefoon = true,
                )
            }
        } finally {
            try { c.close() } catch (_: Exception) {}
        }
    }

    /**
     * Returns null when the default cannot be read, so no tone gets that kind's flag.
     */
    private fun veiligStandaard(type: Int): String? = try {
        RingtoneManager.getActualDefaultRingtoneUri(context, type)?.toString()
    } catch (e: Exception) {
        Log.w(TAG, "standaard", e)
        null
    }

    /**
     * Falls back to "Beltoon" when the provider returns no cursor, no row or an empty name.
     */
    private fun weergaveNaam(uri: Uri): String {
        val c = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?: return "Beltoon"
        return c.use {
            val naam = if (it.moveToFirst() && !it.isNull(0)) it.getString(0)?.trim() else null
            naam?.takeIf(String::isNotEmpty) ?: "Beltoon"
        }
    }

    private fun extensieVanNaam(naam: String, mime: String?): String {
        val ext = naam.substringAfterLast('.', "").lowercase(Locale.ROOT)
        // An extension counts only with 2 to 4 letters or digits: "lied.MP3" gives "mp3", while
        // "lied" or "a.b" falls back to the MIME type.
        if (ext.length in 2..4 && ext.all { it.isLetterOrDigit() }) return ext
        return extensieVanMime(mime)
    }

    private fun extensieVanBestand(bestand: File): String {
        val ext = bestand.extension.lowercase(Locale.ROOT)
        // Only the length is checked here: "x.flac" keeps "flac", a file without extension gets
        // m4a.
        return if (ext.length in 2..4) ext else "m4a"
    }

    /**
     * Checked in order: "audio/mpeg" gives mp3, "audio/x-wav" gives wav, and null or anything
     * unmatched gives m4a.
     */
    private fun extensieVanMime(mime: String?): String {
        val m = mime ?: return "m4a"
        return when {
            "mpeg" in m || m.endsWith("mp3") -> "mp3"
            "wav" in m -> "wav"
            "ogg" in m -> "ogg"
            "flac" in m -> "flac"
            else -> "m4a"
        }
    }

    /**
     * Maps the five extensions back to MIME types; m4a and any other value give audio/mp4.
     */
    private fun mimeVan(extensie: String): String = when (extensie) {
        "mp3" -> "audio/mpeg"
        "wav" -> "audio/wav"
        "ogg" -> "audio/ogg"
        "flac" -> "audio/flac"
        else -> "audio/mp4"
    }

    /** Eenvoudige hash over de URI, zodat de id na een herstart dezelfde blijft. */
    private fun stabieleCode(tekst: String): String {
        // Each UTF-8 byte, taken as signed, is added after multiplying by 31, with Long overflow
        // wrapping; toULong prints the bits as unsigned hex, so the result never has a minus sign.
        var h = 1125899906842597L
        for (b in tekst.toByteArray(Charsets.UTF_8)) h = h * 31 + b
        return h.toULong().toString(16)
    }

    companion object {
        private const val TAG = "Beltonen"
    }
}
