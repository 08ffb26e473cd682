/*
 * Lets units be dragged up or down to reorder them, with swiping turned off.
 */
package app.units

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

/**
 * Drag-to-reorder callback for the units list
 */

internal class UnitReorderCallback(private val converter: ItemDetailFragment) :
    ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

    /**
     * Drag starts only through startDrag in DragTouchListener, when a drag handle is touched.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val fromPosition = viewHolder.bindingAdapterPosition
        val toPosition = target.bindingAdapterPosition
        // Both lists are swapped at the same positions. They must hold the same units in the same
        // order, or the two drift apart.
        Collections.swap(converter.viewModel.history, fromPosition, toPosition)
        Collections.swap(converter.viewModel.items, fromPosition, toPosition)
        recyclerView.adapter!!.notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * Swipe directions are 0, so ItemTouchHelper never calls this.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
    }

}
