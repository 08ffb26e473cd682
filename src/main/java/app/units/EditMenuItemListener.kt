package app.units

import quavero.unitconverter.R
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Edit menu listener
 */

internal class EditMenuItemListener(val converter: ItemDetailFragment) : MenuItem.OnMenuItemClickListener {
    /**
     * Toggles between editing and normal mode. The click is always consumed.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (converter.viewModel.isEditing) {
            // At least one unit has to stay checked
            if (converter.viewModel.editingUnits.none { it.checked }) {
                showMessageDialog(
                    converter.mContext as AppCompatActivity,
                    null,
                    converter.getString(R.string.saving_failed_you_can_not_filter_all_items)
                )
                // Returning here keeps editing mode, so the user can check a unit and try again.
                return true
            }
            // Commits the edited list before visible items and conversions are rebuilt from it.
            converter.viewModel.units.clear()
            converter.viewModel.units.addAll(converter.viewModel.editingUnits)
            converter.updateVisibleItems()
            item.setTitle(R.string.edit)
            item.setIcon(R.drawable.ic_baseline_edit_20)
            // Recalculate conversions from the current input, or from 0 if it can't be parsed
            val currentText = converter.getInputText()
            var startValue: Double? = null
            if (currentText.isNotEmpty())
            try {
                startValue = currentText.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (startValue == null)
                converter.updateConversions(0.0, converter.mContext!!)
            else
                converter.updateConversions(startValue, converter.mContext!!)
            converter.saveList()
            converter.viewModel.isEditing = false
            converter.conversionAdapter!!.notifyDataSetChanged()
            converter.bannerText!!.visibility = View.GONE
        }

        else {
            item.setTitle(R.string.done)
            item.setIcon(null)
            // editingUnits is refilled from units each time editing starts.
            converter.viewModel.editingUnits.clear()
            converter.viewModel.editingUnits.addAll(converter.viewModel.units)
            converter.viewModel.isEditing = true
            converter.conversionAdapter!!.notifyDataSetChanged()
            val mContext = converter.mContext!!
            // Created lazily the first time it is needed here.
            if (InAppPurchaseHandler.instance == null)
            InAppPurchaseHandler.instance = InAppPurchaseHandler(mContext)
            // The banner is shown only when isPurchased returns false.
            if (!isPurchased(InAppPurchaseHandler.instance!!, converter.getPreferences(), converter.keyRepository))
                converter.bannerText!!.visibility = View.VISIBLE
        }
        return true
    }

}
