/*
 * Shows the app's version on an about screen and opens the license, privacy and terms screens from
 * three click handlers, each starting its activity with an explicit intent.
 */
package quavero.unitconverter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class ActivityAbout : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val versionTextView = findViewById<TextView>(R.id.version_txt)

        // The label always shows, and ": " plus the version name is added only when the package
        // lookup succeeds with a non-null name, so a failed lookup leaves just the label.
        var version = getString(R.string.version)
        val manager = this.packageManager
        try {
            val info = manager.getPackageInfo(
                this.packageName, 0
            )
            val versionName = info.versionName
            if (versionName != null) {
                version += ": $versionName"
            }
        } catch (e: Exception) {e.printStackTrace()}
        versionTextView.text = version
    }

    fun on_license(view: View) {
        val i = Intent(this, ActivityLicense::class.java)
        startActivity(i)
    }

    fun on_privacy(view: View) {
        val i = Intent(this, ActivityPrivacy::class.java)
        startActivity(i)
    }

    fun on_terms(view: View) {
        val i = Intent(this, ActivityTerms::class.java)
        startActivity(i)
    }
}
