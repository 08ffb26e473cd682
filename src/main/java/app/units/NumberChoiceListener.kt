/*
 * Handles a pick in the settings number list. With the full version it saves the chosen number
 * under k37 and updates the label built from use_e_when_greater. Without it, it closes the dialog
 * and shows the feature-locked message.
 */
package app.units

import quavero.unitconverter.ActivityAppSettings
import quavero.unitconverter.R
import android.content.DialogInterface
import app.units.UnitUtils.isPurchased
import app.units.UnitUtils.showMessageDialog

class NumberChoiceListener(
    private val settings: ActivityAppSettings,
    private val numbers: Array<Long>,
    private val items: Array<String?>
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val ma = this.settings
        // Creates the shared InAppPurchaseHandler on first use, so the check below always has one.
        if (InAppPurchaseHandler.instance == null) {
            InAppPurchaseHandler.instance = InAppPurchaseHandler(ma)
        }
        if (!isPurchased(InAppPurchaseHandler.instance!!, ma.sharedPreferences, ma.settings)) {
            // Feature is locked - dismiss dialog and show message
            dialog.dismiss()
            val message = ma.getString(R.string.this_feature_is_locked)
            showMessageDialog(ma, null, message)
        } else {
            // Feature is unlocked - change setting
            val editor = ma.sharedPreferences.edit()
            // numbers and items must follow the dialog's choice order. The same which index picks
            // the stored value and the label text, so which 1 stores numbers[1] and shows
            // items[1].
            editor.putLong("k37", numbers[which])
            editor.apply()
            var label = ma.getString(R.string.use_e_when_greater)
            label += (": " + items[which])
            ma.useEWhenGreaterTextView.text = label
        }
    }
}
