package nl.ixrovia.beltonen

/** Een contactpersoon uit het telefoonboek. */
data class Persoon(val uri: String, val naam: String, val beltoon: String? = null)
