/*
 * Shows the user-facing outcome of a billing step and hides the progress overlay. Callers post it
 * to the main looper, because dialogs and view visibility must be changed on the UI thread. The
 * type chooses the message: 0 for a lost billing connection (from BillingListener), 1 for missing
 * product details, 2 for a pending purchase, and any other value for an existing purchase. Every
 * branch does nothing when manager.activity is null.
 */
package app.units

import quavero.unitconverter.R
import android.view.View
import androidx.preference.PreferenceManager

class UiMessageTask(private val manager: InAppPurchaseHandler, private val type: Int) :
    Runnable {
    override fun run() {
        when (type) {
            0 -> { // Billing service disconnected
                // Unlike the other dialogs, this one passes null as the title.
                manager.activity?.let {
                    UnitUtils.showMessageDialog(
                        it,
                        null, manager.appContext.getString(R.string.connection_failed)
                    )
                    it.progressLayout?.visibility = View.GONE
                }
            }

            1 -> { // Product details not found
                manager.activity?.let {
                    // Here the overlay is hidden before the dialog is shown; the other branches
                    // hide it afterwards.
                    it.progressLayout?.visibility = View.GONE
                    UnitUtils.showMessageDialog(
                        it, manager.appContext.getString(R.string.error),
                        manager.appContext.getString(R.string.error_while_getting_product_details)
                    )
                }
            }

            2 -> { // Purchase pending
                manager.activity?.let {
                    UnitUtils.showMessageDialog(
                        it, null,
                        manager.appContext.getString(R.string.purchase_pending)
                    )
                    it.progressLayout?.visibility = View.GONE
                }
            }

            else -> { // Product already purchased
                // restorePurchasesCoroutine posts type 3 here after it has already set the FULL
                // state, so this branch only informs the user and updates the alert flag.
                manager.activity?.let {
                    UnitUtils.showMessageDialog(
                        it, null,
                        manager.appContext.getString(R.string.you_already_have_full_version) + " " +
                                manager.appContext.getString(R.string.full_version_activated)
                    )
                    it.progressLayout?.visibility = View.GONE
                    // Saved with false even though the product is owned; the flag's meaning
                    // depends on saveNewStateAlertFlag, while restorePurchasesCoroutine passes true for a
                    // newly detected purchase.
                    InAppPurchaseHandler.saveNewStateAlertFlag(
                        false,
                        PreferenceManager.getDefaultSharedPreferences(manager.appContext)
                    )
                }
            }
        }
    }
}
