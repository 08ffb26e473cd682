/*
 * Handles clicks in three roles picked by clickType: 0 for the input field, 1 for the on-screen
 * keyboard keys, and any other value for the unit picker. Key presses never edit the text
 * directly. Each one builds the new string from converter.inputText and hands it to
 * onInputChanged. The picker passes the same units array to DialogClickListener, so a tapped row
 * index maps straight to a unit.
 */
package app.units

import quavero.unitconverter.R
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog

/**
 * Keyboard clicks, and units spinner
 */

internal class ConverterClickListener(
    private val converter: ItemDetailFragment,
    private val clickType: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when(clickType){
        //EditText listener
            0 -> {
                converter.setKeyboardVisible(visible = true)
                converter.scrollView?.requestFocus()
            }
            1 -> {
                //Keyboard listener
                var input = converter.inputText
                // Delete drops the last character. On empty input it does nothing and never calls
                // onInputChanged.
                if (v.id == R.id.btn_delete) {
                    if (input.isNotEmpty()) {
                        input = input.substring(0, input.length - 1)
                        converter.onInputChanged(input)
                    }
                }
                else if (v.id == R.id.hide_keyboard)
                    converter.setKeyboardVisible(false)
                else if (v.id == R.id.btn_clear)
                    converter.onInputChanged("")
                else if (v.id == R.id.btn_dot) {
                    // The separator comes from the button label. Empty input becomes the
                    // formatter's zero plus the label, e.g. "0.", and input holding only the minus
                    // sign becomes "-0.", so the value never starts with a bare separator.
                    if (input.isEmpty())
                        converter.onInputChanged(converter.decimalFormat.format(0L) + (v as Button).text)
                    else {
                        if (input == "" + converter.decimalFormat.decimalFormatSymbols.minusSign)
                            converter.onInputChanged(converter.decimalFormat.decimalFormatSymbols.minusSign.toString() +
                                    converter.decimalFormat.format(0L) + (v as Button).text)
                        else
                            converter.onInputChanged(converter.inputText + (v as Button).text)
                    }
                }
                else
                    converter.onInputChanged(converter.inputText + (v as Button).text)
            }
            else -> {
                //units spinner
                val units = converter.viewModel.items.toTypedArray()
                // Names are copied in the order of units, so row i in the dialog is units[i].
                val nameArray = Array(units.size) { "" }
                var i = 0
                for (ignored in units) {
                    nameArray[i] = units[i].name
                    i += 1
                }
                // hostContext!! throws if the fragment has no host when the picker is tapped.
                val builder = AlertDialog.Builder(converter.hostContext!!, R.style.ThemeDialogRoundedCorners)
                builder.setTitle(R.string.select_unit)
                builder.setItems(nameArray, DialogClickListener(converter, units, 1))
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()
            }
        }
    }
}
