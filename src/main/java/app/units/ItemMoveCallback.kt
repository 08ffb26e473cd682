/*
 * Lets rows be dragged up or down to reorder categories, with swiping turned off. Each move swaps
 * the two entries in the view model list and tells the adapter. Long-press dragging is disabled,
 * so a drag starts only when startDrag is called, as ItemLongClickListener does.
 */
package app.units

import quavero.unitconverter.MainActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

// ItemTouchHelper callback used for drag & drop reordering
class ItemMoveCallback(
    private val activity: MainActivity
) : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        Collections.swap(activity.viewModel.entries, from, to)
        val adapter = recyclerView.adapter
        // notifyItemMoved animates the move without rebinding the rows.
        adapter!!.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // ignore swiping
    }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }
}
