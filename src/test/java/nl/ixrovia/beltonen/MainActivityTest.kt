/*
 * Checks the starting screen: waiting status, empty-library text shown and action row hidden.
 */
package nl.ixrovia.beltonen

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsWithItsScreen() {
        val activity = start()
        assertEquals(activity.getString(R.string.status_wacht), activity.tekst(R.id.status))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.leeg)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bibliotheekActies)!!.visibility)
    }
}
