/*
 * Builds the help screen from its view binding, shows one version text in two places, and wires
 * three buttons: close the screen, open the dialer with a number filled in, and open a web page.
 */
package nl.ixrovia.beltonen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import nl.ixrovia.beltonen.databinding.ActivityHelpBinding

/**
 * Het helpscherm: toont de versie en biedt links om te bellen of de site te openen.
 */
class HelpActivity : AppCompatActivity() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The version text is formatted once from the help_versie resource and versieNaam, then
        // reused for both fields.
        val versieTekst = getString(R.string.help_versie, versieNaam(this))
        binding.helpVersie.text = versieTekst
        binding.helpVersieKaart.text = versieTekst

        binding.terugKnop.setOnClickListener { finish() }
        binding.telefoonLink.setOnClickListener {
            // ACTION_DIAL only puts the number in the dialer; the user still has to start the
            // call.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:0600000000")))
        }
        binding.siteLink.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://maker.example")))
        }
    }
}
