/*
 * Holds the child views of one result row, looked up once at construction, and wires the row's
 * input. A click anywhere on the row goes to ItemClickListener2 with owner type 0, and touches on
 * the drag handle go to DragTouchListener.
 */
package app.units

import quavero.unitconverter.R
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView

class ResultViewHolder(
    adapter: ResultAdapter,
    view: View,
    val fragment: ItemDetailFragment
) : RecyclerView.ViewHolder(view) {

    val titleView: TextView
    val valueView: TextView
    val guideline: Guideline
    val checkBox: CheckBox
    val dragButton: ImageButton

    init {

        titleView = view.findViewById(R.id.text)
        valueView = view.findViewById(R.id.number)
        guideline = view.findViewById(R.id.guideline)
        checkBox = view.findViewById(R.id.checkbox)
        dragButton = view.findViewById(R.id.drag_img)

        // With custom separators the value text is forced left to right, so the number keeps its
        // order under a right-to-left locale.
        if (adapter.useCustomSymbols) {
            valueView.textDirection = View.TEXT_DIRECTION_LTR
        }

        val listener: View.OnClickListener = ItemClickListener2(this, 0)
        view.setOnClickListener(listener)

        dragButton.setOnTouchListener(DragTouchListener(this))
    }
}
