/*
 * Publishes a Toon through bibliotheek, then makes the returned Uri the system default sound of
 * the given RingtoneManager type and returns it.
 */
package nl.ixrovia.beltonen

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri

/** Publiceert de toon en zet hem als standaardgeluid van het gegeven type. */
suspend fun MainActivity.publiceerUri(toon: Toon, type: Int, app: Context): Uri? {
    val uri = bibliotheek.publiceer(toon, type)
    RingtoneManager.setActualDefaultRingtoneUri(app, type, uri)
    return uri
}
