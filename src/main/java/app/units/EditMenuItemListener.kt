/*
 * Switches the converter in and out of edit mode from one menu item. Entering copies items into
 * history, which is the list the editing UI changes. Leaving copies history back into items,
 * recalculates and saves. Entering also shows the banner when the full version isn't purchased,
 * and leaving hides it.
 */
package app.units

import quavero.unitconverter.R
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.units.UnitUtils.isPurchased
import app.units.UnitUtils.showMessageDialog

/**
 * Edit menu listener
 */

internal class EditMenuItemListener(val converter: ItemDetailFragment) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (converter.viewModel.editMode) {
            // At least one unit has to stay checked
            if (converter.viewModel.history.none { it.enabled }) {
                showMessageDialog(
                    converter.hostContext as AppCompatActivity,
                    null,
                    converter.getString(R.string.saving_failed_you_can_not_filter_all_items)
                )
                // Returning here keeps edit mode on and history untouched, so the user can fix the
                // selection.
                return true
            }
            converter.viewModel.items.clear()
            converter.viewModel.items.addAll(converter.viewModel.history)
            converter.viewModel.editMode = false
            converter.updateHistory()
            item.setTitle(R.string.edit)
            item.setIcon(R.drawable.ic_baseline_edit_20)
            // Recalculate conversions from the current input, or from 0 if it can't be parsed
            val currentText = converter.inputText
            var startValue: Double? = null
            if (currentText.isNotEmpty())
            try {
                startValue = currentText.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (startValue == null)
                converter.updateConversions(0.0, converter.hostContext!!)
            else
                converter.updateConversions(startValue, converter.hostContext!!)
            // Saving comes after items are replaced, so the stored list is the edited one.
            converter.saveList()
            converter.conversionAdapter!!.notifyDataSetChanged()
            converter.bannerText!!.visibility = View.GONE
        }

        else {
            item.setTitle(R.string.done)
            item.setIcon(null)
            // history is refilled from items each time editing starts.
            converter.viewModel.history.clear()
            converter.viewModel.history.addAll(converter.viewModel.items)
            converter.viewModel.editMode = true
            converter.conversionAdapter!!.notifyDataSetChanged()
            val mContext = converter.hostContext!!
            // The handler is created here on first use, so isPurchased always gets a non-null
            // instance.
            if (InAppPurchaseHandler.instance == null)
            InAppPurchaseHandler.instance = InAppPurchaseHandler(mContext)
            if (!isPurchased(InAppPurchaseHandler.instance!!, converter.preferences, converter.keyRepository))
                converter.bannerText!!.visibility = View.VISIBLE
        }
        return true
    }

}
