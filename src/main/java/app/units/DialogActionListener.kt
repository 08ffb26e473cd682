/*
 * Handles a dialog button press with one of three actions picked by the action code given at
 * construction: open this app's store page and then close the activity, just close the activity,
 * or start buying the full version. The purchase path works through the activity's
 * InAppPurchaseHandler. It looks up cached product details for the full-version id and launches
 * the purchase flow when the billing client is ready. Otherwise it replaces the billing client and
 * reconnects, handing connection results to a BillingListener with code 2.
 */
package app.units

import quavero.unitconverter.MainActivity
import quavero.unitconverter.R
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails

// Action - 0 = rate the app, 1 = exit, other = upgrade to the full version
class DialogActionListener(
    private val activity: MainActivity,
    private val action: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                // Clears the k35 flag before leaving for the store, so it ends up false whether or
                // not the store opens; apply writes it in the background.
                val editor = activity.sharedPreferences.edit()
                editor.putBoolean("k35", false)
                editor.apply()

                // Start the Google Play store app to show the detail page for this app
                try {
                    val marketUri = Uri.parse("https://play.google.com/store/apps/details?id="
                            + activity.packageName)
                    val toMarket = Intent(Intent.ACTION_VIEW, marketUri)
                    // The new-document and multiple-task flags open the viewer as its own task,
                    // apart from this app's task.
                    toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                            or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    activity.startActivity(Intent.createChooser(
                        toMarket, activity.getString(R.string.complete_via)))
                } catch (e: Exception) {
                    e.printStackTrace()

                    // No app could handle the store link
                    if (e is ActivityNotFoundException) {
                        Toast.makeText(activity, R.string.no_suitable_app_for_action,
                            Toast.LENGTH_LONG).show()
                    }
                }
                // Runs whether or not the store page opened, so the activity is closed in every
                // case.
                activity.finish()
            }
            1 -> activity.finish()
            else -> {
                // Launch the purchase with cached product details,
                // or reconnect the billing client first
                val handler = activity.inAppPurchaseHandler
                val productDetails = handler.products
                // show the progress view
                handler.activity?.progressLayout?.visibility = View.VISIBLE
                var cachedDetails: ProductDetails? = null
                // Locks on the product list itself while scanning, so the scan does not overlap
                // other code that synchronizes on the same list.
                synchronized(productDetails) {
                    for (details in productDetails) {
                        if (details.productId == handler.fullVersionId) {
                            cachedDetails = details
                            break
                        }
                    }
                }
                // Both conditions are needed: a ready client with nothing cached, or cached
                // details on a client that is not ready, both take the reconnect path.
                if (handler.billingClient.isReady && cachedDetails != null) {
                    handler.launchPurchaseFlow(cachedDetails)
                } else {
                    // The old client is ended before it is replaced. The handler is set as the
                    // purchase listener, and BillingListener with code 2 is told when the new
                    // connection is set up.
                    handler.billingClient.endConnection()
                    // Initialize billing client to start processing
                    val ctx = handler.appContext
                    val billingClientBuilder = BillingClient.newBuilder(ctx)
                    billingClientBuilder.setListener(handler)
                    billingClientBuilder.enablePendingPurchases(
                        PendingPurchasesParams.newBuilder().build())
                    handler.billingClient = billingClientBuilder.build()
                    handler.billingClient.startConnection(BillingListener(handler, 2))
                }
            }
        }
    }
}
