/*
 * Starts a manual drag of the touched row on finger-down, but only while the view model allows
 * reordering. Returning false leaves the touch for the view's other handlers.
 */
package app.units

import android.view.MotionEvent
import android.view.View

/**
 * Drag listener
 */

internal class DragStartTouchListener(
    private val adapter: ItemAdapter,
    private val holder: ItemViewHolder
) :
    View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (adapter.activity.viewModel.reorderEnabled) {
            if (event.action == MotionEvent.ACTION_DOWN)
                adapter.activity.itemTouchHelper.startDrag(holder)
        }
        return false
    }
}
