/*
 * Handles the main screen toolbar menu, switching on the item id to open the settings or about
 * screens, toggle reorder mode, offer the full version, open the developer's store listing or
 * choose a theme. Purchase state comes from isPurchased with the activity's purchase handler,
 * preferences and settings. The full-version price is read from the handler's cached product
 * details. The return value tells the toolbar whether the click was handled. It is false for a
 * null item, for unknown ids, after toggling reorder mode and when the store link fails.
 */
package app.units

import quavero.unitconverter.ActivityAbout
import quavero.unitconverter.ActivityAppSettings
import quavero.unitconverter.MainActivity
import quavero.unitconverter.R
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar
import app.units.UnitUtils.isPurchased
import app.units.UnitUtils.showMessageDialog

// Toolbar menu item click listener of the main screen
class MainMenuItemClickListener(private val activity: MainActivity)
    : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(inputItem: MenuItem?): Boolean {
        var handled = true
        if (inputItem != null) {
            val ma = activity
            val itemId = inputItem.itemId
            val settings = ma.settings
            when (itemId) {
                R.id.action_settings -> {
                    val settingsIntent = Intent(ma, ActivityAppSettings::class.java)
                    ma.startActivity(settingsIntent)
                }
                R.id.action_reorder -> {
                    // The flag flips on every press. The modifications_will_not_saved snackbar
                    // appears only when switching on without the full version.
                    ma.viewModel.reorderEnabled = !ma.viewModel.reorderEnabled
                    if (ma.viewModel.reorderEnabled
                        && !isPurchased(ma.inAppPurchaseHandler, ma.sharedPreferences, settings)) {
                        Snackbar.make(
                            ma.findViewById(R.id.coordinator_layout),
                            ma.getString(R.string.modifications_will_not_saved),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    // The pressed item is passed to updateReorderItem, and this branch then
                    // returns false.
                    ma.updateReorderItem(inputItem)
                    handled = false
                }
                R.id.action_about -> {
                    val aboutIntent = Intent(ma, ActivityAbout::class.java)
                    ma.startActivity(aboutIntent)
                }
                R.id.action_upgrade -> {
                    if (isPurchased(ma.inAppPurchaseHandler, ma.sharedPreferences, settings)) {
                        showMessageDialog(ma, null,
                            ma.getString(R.string.you_already_have_full_version))
                    } else {
                        // priceStr stays empty when no cached product matches the full-version id,
                        // or when the match has no one-time offer or price. The loop stops at the
                        // first match.
                        var priceStr = ""
                        val handler = ma.inAppPurchaseHandler
                        val productDetails = handler.products
                        for (details in productDetails) {
                            if (details.productId == handler.fullVersionId) {
                                val offerDetails = details.oneTimePurchaseOfferDetails
                                val formattedPrice =
                                    if (offerDetails == null) null
                                    else offerDetails.formattedPrice
                                if (formattedPrice != null) {
                                    priceStr = formattedPrice
                                }
                                break
                            }
                        }
                        var message = ma.getString(R.string.buy_full_version_to_unlock_all_features)
                        // Example: with a formatted price of 2.99, the message is the unlock text,
                        // then a line with the price label, a colon and 2.99, then the features
                        // line. With no price, the price line is left out.
                        if (priceStr.isEmpty()) {
                            message += ("\n" + ma.getString(R.string.make_sure_all_features_is_working))
                        } else {
                            message += ("\n" + ma.getString(R.string.price) + ": " + priceStr + "\n" +
                                    ma.getString(R.string.make_sure_all_features_is_working))
                        }
                        ma.showMessageDialog(ma.getString(R.string.buy_full_version), message)
                    }
                }
                R.id.action_more_apps -> {
                    try {
                        // A chooser lets the user pick the app that opens the store page. Failures
                        // are logged, a toast shows only when no app can handle the intent, and
                        // the click is then reported as not handled.
                        val mainUrl = "https://play.google.com/store/apps/developer?id=example_developer"
                        val marketUri = Uri.parse(mainUrl)
                        val viewMarketIntent = Intent(Intent.ACTION_VIEW, marketUri)
                        viewMarketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                        ma.startActivity(
                            Intent.createChooser(viewMarketIntent, ma.getString(R.string.complete_via)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (e is ActivityNotFoundException) {
                            Toast.makeText(ma, R.string.no_suitable_app_for_action, Toast.LENGTH_LONG)
                                .show()
                        }
                        handled = false
                    }
                }
                R.id.action_theme -> {
                    val alertBuilder = AlertDialog.Builder(ma, R.style.ThemeDialogRoundedCorners)
                    val sp = ma.sharedPreferences
                    // The stored theme code defaults to "l". The codes l, d and a map to choices
                    // 0, 1 and 2, and any other value gives -1, which leaves no choice checked.
                    val defaultSetting = sp.getString("k33", "l")
                    val selectedIndex = when (defaultSetting) {
                        "l" -> 0
                        "d" -> 1
                        "a" -> 2
                        else -> -1
                    }

                    val items: Array<CharSequence>
                    // The follow-system choice is offered only on Android 10 (Q) and later.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        items = arrayOf(ma.getString(R.string.light), ma.getString(R.string.dark),
                            ma.getString(R.string.follow_system))
                    } else {
                        items = arrayOf(ma.getString(R.string.light), ma.getString(R.string.dark))
                    }

                    // UnlockDialogClickListener handles the picked choice, and Cancel just closes
                    // the dialog.
                    alertBuilder.setSingleChoiceItems(items, selectedIndex, UnlockDialogClickListener(ma))
                    alertBuilder.setNegativeButton(R.string.cancel, null)
                    alertBuilder.show()
                }
                else -> handled = false
            }
        } else {
            handled = false
        }

        return handled
    }
}
