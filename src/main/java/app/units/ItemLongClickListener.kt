package app.units

import android.view.View

// Item long click listener - initiates drag & drop through ItemTouchHelper
class ItemLongClickListener(
    private val adapter: ItemAdapter,
    private val viewHolder: ItemViewHolder
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        val ma = adapter.activity
        // Drag starts only in reorder mode, yet the long click is always consumed so no plain
        // click follows it.
        if (ma.viewModel.reorderEnabled) {
            ma.itemTouchHelper.startDrag(viewHolder)
        }
        return true
    }
}
