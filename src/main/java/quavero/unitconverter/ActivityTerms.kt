/*
 * Shows the activity_terms layout as a plain AppCompat screen, with no state or logic of its own.
 */
package quavero.unitconverter

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class ActivityTerms : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)
    }
}
