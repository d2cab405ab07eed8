/*
 * Unlinks a Toon from a Persoon through bibliotheek; a thrown exception propagates instead of
 * giving false.
 */
package nl.ixrovia.beltonen

/** Verbreekt de koppeling tussen toon en persoon; geeft daarna altijd true. */
suspend fun MainActivity.ontkoppelGelukt(toon: Toon, persoon: Persoon): Boolean {
    bibliotheek.ontkoppelPersoon(toon, persoon)
    return true
}
