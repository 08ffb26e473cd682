/*
 * Saves the chosen night-mode option and applies it, but only when the full version is purchased.
 * Otherwise it shows the locked-feature message.
 */
package app.units

import quavero.unitconverter.MainActivity
import quavero.unitconverter.R
import android.content.DialogInterface
import app.units.UnitUtils.applyNightMode
import app.units.UnitUtils.isPurchased

/**
 * Night mode selection listener
 */

internal class UnlockDialogClickListener internal constructor(private val activity: MainActivity) :
    DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
            var nightSettings = "l"
            if (!isPurchased(activity.inAppPurchaseHandler, activity.sharedPreferences, activity.settings)) {
                // Dismissing first closes the option list before the message dialog opens.
                dialogInterface.dismiss()
                activity.showMessageDialog(
                    null,
                    activity.getString(R.string.this_feature_is_locked) +
                            '\n' + activity.getString(R.string.make_sure_all_features_is_working)
                )
            } else {
                // Index 1 stores "d" and 2 stores "a". Any other index, such as 0, keeps "l".
                when(which){
                    1 -> nightSettings = "d"
                    2 -> nightSettings = "a"
                }
                val editor = activity.sharedPreferences.edit()
                editor.putString("k33", nightSettings)
                editor.apply()
                dialogInterface.dismiss()
                // apply has already updated the in-memory preferences, so applyNightMode reads the
                // new value.
                applyNightMode(activity.sharedPreferences, activity.settings)
            }
    }
}
