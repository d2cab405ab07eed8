package nl.ixrovia.beltonen

/** Koppelt de toon via de bibliotheek aan de persoon. */
suspend fun MainActivity.gekoppeld(toon: Toon, persoon: Persoon): Toon? =
    bibliotheek.koppelPersoon(toon, persoon)
