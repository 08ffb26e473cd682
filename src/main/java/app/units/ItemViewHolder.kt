/*
 * Holds the text and drag handle views of one category row and wires its listeners at creation.
 * The handle gets a touch listener, and the whole row gets long-click and click listeners. Each
 * listener is given the adapter and this holder, so it reads the current position only when fired.
 */
package app.units

import quavero.unitconverter.R
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

// Holder view for each list item
class ItemViewHolder(adapter: ItemAdapter, v: View) : RecyclerView.ViewHolder(v) {

    val text: TextView = itemView.findViewById(R.id.txt)
    val dragHandle: ImageButton = itemView.findViewById(R.id.drag_img)

    init {
        dragHandle.setOnTouchListener(DragStartTouchListener(adapter, this))
        val longClickListener = ItemLongClickListener(adapter, this)
        itemView.setOnLongClickListener(longClickListener)
        val clickListener = ItemClickListener(adapter, this)
        itemView.setOnClickListener(clickListener)
    }
}
