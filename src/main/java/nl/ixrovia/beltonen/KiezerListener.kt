/*
 * Reacts to selection in an adapter view over a list of Toon. The selected position is looked up
 * in that list, and its id is passed to onKies. MainActivity.toonActie then shows the actions for
 * that tone in the given frame.
 */
package nl.ixrovia.beltonen

import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout

/**
 * Luisteraar bij het kiezen uit de lijst: meldt het id van de gekozen toon
 * en toont de acties voor die toon.
 */
class KiezerListener(
    private val lijst: List<Toon>,
    private val onKies: (String) -> Unit,
    private val activity: MainActivity,
    private val acties: FrameLayout,
    private val magWissen: Boolean,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(ouder: AdapterView<*>, view: View?, positie: Int, id: Long) {
        // Positie buiten de lijst: niets doen.
        val toon = lijst.getOrNull(positie) ?: return
        onKies(toon.id)
        activity.toonActie(acties, toon, magWissen)
    }

    /**
     * A cleared selection is ignored, so nothing is reported or reset.
     */
    override fun onNothingSelected(ouder: AdapterView<*>) = Unit
}
