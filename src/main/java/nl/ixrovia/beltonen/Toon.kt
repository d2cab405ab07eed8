package nl.ixrovia.beltonen

/** Een toon met per soort (oproep, melding, alarm) een optionele URI en een vlag. */
data class Toon(
    val id: String,
    val naam: String,
    val bestand: String,
    val duurMs: Long,
    val gemaakt: Long,
    val uriOproep: String? = null,
    val uriMelding: String? = null,
    val uriAlarm: String? = null,
    val alsOproep: Boolean = false,
    val alsMelding: Boolean = false,
    val alsAlarm: Boolean = false,
    val personen: List<Persoon> = emptyList(),
    val externeUri: String? = null,
    val vanTelefoon: Boolean = false
)
