/*
 * Binds the list of unit categories to rows, showing each category's display name, and shows the
 * drag handle only while reordering is enabled in the view model. Each ItemViewHolder is given
 * this adapter, so its listeners can reach the activity, the items and the twoPane flag.
 */
package app.units

import quavero.unitconverter.MainActivity
import quavero.unitconverter.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.units.UnitUtils.getCategoryName

// Item adapter for the RecyclerView displayed on the main screen
class ItemAdapter(
    val activity: MainActivity,
    val items: ArrayList<UnitCategory>,
    val twoPane: Boolean
) : RecyclerView.Adapter<ItemViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        val item = items[position]
        val name = getCategoryName(item, activity)
        viewHolder.text.text = name
        // The handle only changes when a row is bound, so rows must be rebound after reorder mode
        // is toggled.
        if (activity.viewModel.reorderEnabled) {
            viewHolder.dragHandle.visibility = View.VISIBLE
        } else {
            viewHolder.dragHandle.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item, parent, false)
        return ItemViewHolder(this, view)
    }
}
