package nl.ixrovia.beltonen

import java.io.File

/** Bewaart een bronbestand als toon in de bibliotheek. */
suspend fun MainActivity.bewaarToon(naam: String, bron: File, gezochteDuur: Long): Toon =
    bibliotheek.maak(naam, bron, gezochteDuur)
