/*
 * Starts a drag of the holder's row through the fragment's ItemTouchHelper on each touch event
 * when a helper exists, and returns false so the event stays unconsumed.
 */
package app.units

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper

class DragTouchListener(private val holder: ResultViewHolder) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val touchHelper: ItemTouchHelper? = holder.fragment.itemTouchHelper
        if (touchHelper != null) {
            touchHelper.startDrag(holder)
        }
        return false
    }
}
