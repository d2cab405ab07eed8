/*
 * The start: launches MainActivity in Robolectric, the app's host, and prints the texts that the
 * screen shows. Kept out of surefire's plain run; see the README for the command.
 */
package nl.ixrovia.beltonen

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        druk(activity.window.decorView)
    }

    private fun druk(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && !view.text.isNullOrEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) druk(view.getChildAt(i))
    }
}
