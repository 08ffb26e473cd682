/*
 * Saves the decimal and grouping separators picked from a dialog of sample views, then closes the
 * dialog and refreshes the settings sample for the stored choice index. The view id selects the
 * pair, both keys are written together, and an unknown view removes both.
 */
package app.units

import quavero.unitconverter.ActivityAppSettings
import quavero.unitconverter.R
import android.view.View
import androidx.appcompat.app.AlertDialog

// Separator click listener - stores the chosen decimal and grouping separators,
// or removes them for any other view
class SeparatorClickListener(
    private val settings: ActivityAppSettings,
    private val dialog: AlertDialog,
    private val which: Int,
    private val items: Array<String?>
) : View.OnClickListener{

    override fun onClick(view: View) {
        val id = view.id
        var separator: String? = " "
        var decimal: String? = ","
        // The defaults are a space for grouping and a comma for decimals, so txt3 keeps them and
        // shows 1 234,5. txt1 gives 1,234.5, txt2 gives 1.234,5 and txt4 gives 1 234.5.
        when (id) {
            R.id.txt1 -> {
                separator = ","
                decimal = "."
            }
            R.id.txt2 -> separator = "."
            R.id.txt3 -> {
            }
            R.id.txt4 -> decimal = "."
            else -> {
                separator = null
                decimal = null
            }
        }
        val editor = settings.sharedPreferences.edit()
        if (separator == null || decimal == null) {
            editor.remove("k31")
            editor.remove("k32")
        } else {
            editor.putString("k31", decimal)
            editor.putString("k32", separator)
        }
        editor.apply()
        this.dialog.dismiss()
        settings.setFormatSample(this.which, this.items[this.which])
    }
}
