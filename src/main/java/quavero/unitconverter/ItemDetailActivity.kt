package quavero.unitconverter

import app.units.BaseActivity
import app.units.ItemDetailFragment

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

/**
 * An activity representing a single Item detail screen.
 */
class ItemDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_detail)
        val toolbar = supportActionBar
        toolbar?.setDisplayHomeAsUpEnabled(true)

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            val fragment = ItemDetailFragment()
            // The item value is forwarded under the same key, defaulting to 0 when the launching
            // intent lacks it.
            fragment.arguments = Bundle().apply {
                putInt("ITEM_VALUE_KEY", intent.getIntExtra(
                    "ITEM_VALUE_KEY", 0))
            }
            // The "details" tag lets the fragment be found again through the fragment manager.
            supportFragmentManager.beginTransaction()
                .add(R.id.item_detail_container, fragment, "details")
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                // This ID represents the Home or Up button. In the case of this
                // activity, the Up button is shown.
                navigateUpTo(Intent(this, MainActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
}
