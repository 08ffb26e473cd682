/*
 * Opens the detail view for the tapped category, but taps do nothing while reordering is enabled.
 * In two-pane layout the fragment in the detail container is replaced; otherwise
 * ItemDetailActivity is started. Both receive the category's index under ITEM_VALUE_KEY, and that
 * index is then saved under k14.
 */
package app.units

import quavero.unitconverter.ItemDetailActivity
import quavero.unitconverter.R
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

// Item click listener - opens detail view
class ItemClickListener(
    private val adapter: ItemAdapter,
    private val viewHolder: ItemViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        val ma = adapter.activity
        if (!ma.viewModel.reorderEnabled) {
            // The position is read at click time rather than at bind time, so it follows the row
            // after drag moves.
            val position = viewHolder.bindingAdapterPosition
            val categoryItem = adapter.items[position]
            if (adapter.twoPane) {
                // Two pane mode,
                // replace detail fragment
                val fragment: Fragment = ItemDetailFragment()
                val args = Bundle()
                args.putInt("ITEM_VALUE_KEY", categoryItem.index)
                fragment.setArguments(args)
                ma.supportFragmentManager.beginTransaction()
                    .replace(R.id.item_detail_container, fragment, "details")
                    .commit()
            } else {
                // Start detail activity and pass category index
                val detailIntent = Intent(v.context, ItemDetailActivity::class.java)
                detailIntent.putExtra("ITEM_VALUE_KEY", categoryItem.index)
                v.context.startActivity(detailIntent)
            }
            val editor = ma.sharedPreferences.edit()
            editor.putInt("k14", categoryItem.index)
            editor.apply()
        }
    }
}
