/*
 * Toggles a result row's checkbox when the row is clicked and copies the new checked state into
 * the matching history entry; it acts only for owner type 0 and only while the checkbox is
 * visible.
 */
package app.units

import android.view.View

class ItemClickListener2(
    private val owner: Any,
    private val ownerType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (ownerType) {
            0 -> {
                val resultViewHolder = owner as ResultViewHolder
                val checkBox = resultViewHolder.checkBox
                if (checkBox.visibility == View.VISIBLE) {
                    checkBox.isChecked = !checkBox.isChecked
                    val unit = resultViewHolder.fragment.viewModel.history[resultViewHolder.bindingAdapterPosition]
                    unit.enabled = checkBox.isChecked
                }
            }

            else -> {}
        }
    }
}
