/*
 * Shows the outcome of a purchase step in a dialog on the handler's activity, and does nothing
 * when that activity is null. Type 0 shows the message without a title and, when it equals the
 * purchase-success string, clears the new-state alert flag in the default preferences. Any other
 * type hides the progress overlay and shows the message under the error title.
 */
package app.units

import quavero.unitconverter.MainActivity
import quavero.unitconverter.R
import android.view.View
import androidx.preference.PreferenceManager
import app.units.UnitUtils.showMessageDialog

class PurchaseResultTask(
    private val owner: InAppPurchaseHandler,
    private val result: String,
    private val resultType: Int
) : Runnable {

    override fun run() {

        when (resultType) {
            0 -> {
                val activity: MainActivity? = owner.activity
                if (activity != null) {
                    val nullTitle: String? = null
                    activity.showMessageDialog(nullTitle, result)
                    val context = owner.appContext

                    // The match is on the localized text itself, so the flag is cleared only when
                    // the message is exactly that resource string.
                    if (result == context.getString(R.string.purchase_success)) {
                        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                        InAppPurchaseHandler.saveNewStateAlertFlag(false, sharedPreferences)
                    }
                }
            }

            else -> {
                val activity: MainActivity? = owner.activity

                if (activity != null) {
                    activity.progressLayout?.visibility = View.GONE

                    val errorTitle = owner.appContext.getString(R.string.error)
                    activity.showMessageDialog(errorTitle, result)
                }
            }
        }
    }
}
