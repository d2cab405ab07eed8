package nl.ixrovia.beltonen

import android.net.Uri

/** Importeert een gekozen bestand. */
suspend fun MainActivity.voegToe(uri: Uri): Toon? = bibliotheek.importeer(uri)
