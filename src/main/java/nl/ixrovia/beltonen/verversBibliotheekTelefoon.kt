/*
 * Reloads the phone's tones into bibliotheek through laadTelefoon and suspends until that returns.
 */
package nl.ixrovia.beltonen

/** Laadt de tonen van de telefoon opnieuw in de bibliotheek. */
suspend fun MainActivity.verversBibliotheekTelefoon() {
    bibliotheek.laadTelefoon()
}
