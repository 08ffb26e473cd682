/*
 * Binds the fragment's view-model history list to result rows and formats each unit's factor as
 * plain decimal or scientific text. The constructor reads thresholds and optional custom
 * separators from the fragment's preferences and builds both formatters once. Binding then picks a
 * formatter per row, highlights the selected row, and switches between edit mode and view mode.
 * Edit mode shows the checkbox and drag handle and blanks the value. Row count and contents come
 * straight from the history list, so the adapter keeps no copy of it.
 */
package app.units

import quavero.unitconverter.R
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.units.UnitUtils.loadDecimalSymbols
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class ResultAdapter(private val fragment: ItemDetailFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val maxDigits = 11
    /**
     * Zero alpha makes this drawable transparent; every row that is not highlighted gets it.
     */
    private val emptyBackground = ColorDrawable(0x00FFFFFF)
    private val highlightBackground: ColorDrawable

    val highThreshold: Long
    val lowThreshold: Double
    val decimalFormat: DecimalFormat
    val scientificFormat: DecimalFormat
    var useCustomSymbols: Boolean = false

    init {
        // hostContext is force-unwrapped, so the adapter must be created while the fragment has a
        // context.
        highlightBackground = ColorDrawable(ContextCompat.getColor(fragment.hostContext!!, R.color.listItemHeightLighted))

        val sharedPreferences = fragment.preferences
        val prefKeys = fragment.keyRepository

        val loadedSymbols = loadDecimalSymbols(sharedPreferences, prefKeys)

        highThreshold = sharedPreferences.getLong("k37", 10000000000L)
        // The preference holds an exponent: the default 6 gives 1 / 10^6 = 0.000001, and smaller
        // nonzero magnitudes switch to scientific notation.
        lowThreshold = 1.0 / Math.pow(10.0, sharedPreferences.getInt("k40", 6).toDouble())

        // Without custom separators both formatters follow the default locale. Otherwise they
        // start from US formats and take the stored decimal and grouping symbols.
        if (loadedSymbols == null) {
            decimalFormat = NumberFormat.getInstance() as DecimalFormat
            scientificFormat = NumberFormat.getInstance() as DecimalFormat
            val sb = StringBuilder()
            for (i in 0..4) {
                sb.append("#")
            }
            // The loop yields five '#', so the pattern is 0.#####E0: one integer digit and up to
            // five optional fraction digits.
            scientificFormat.applyPattern("0.$sb" + "E0")
        } else {
            val sb = StringBuilder()
            for (i in 0..4) {
                sb.append("#")
            }
            useCustomSymbols = true
            decimalFormat = NumberFormat.getInstance(Locale.US) as DecimalFormat
            scientificFormat = NumberFormat.getInstance(Locale.US) as DecimalFormat
            // Set before the symbols are handed to the formatters, so both print the exponent with
            // E.
            loadedSymbols.exponentSeparator = "E"
            decimalFormat.decimalFormatSymbols = loadedSymbols
            scientificFormat.decimalFormatSymbols = loadedSymbols
            scientificFormat.applyPattern("0.$sb" + "E0")
        }

        decimalFormat.minimumFractionDigits = 0
        scientificFormat.maximumFractionDigits = 5
        scientificFormat.minimumFractionDigits = 0
    }

    companion object {

        /**
         * Sets a view's width, visibility and enabled state to show or hide it.
         */
        fun setColumnVisible(view: View, isVisible: Boolean) {
            // The cast requires the view to sit in a LinearLayout. Width 0 plus INVISIBLE
            // collapses the column, and each branch writes only when the width actually changes.
            val params = view.layoutParams as LinearLayout.LayoutParams
            if (isVisible) {
                if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    view.layoutParams = params
                    view.visibility = View.VISIBLE
                    view.isEnabled = true
                }
            } else if (params.width != 0) {
                params.width = 0
                view.layoutParams = params
                view.visibility = View.INVISIBLE
                view.isEnabled = false
            }
        }
    }

    override fun getItemCount(): Int {
        return fragment.viewModel.history.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ResultViewHolder
        val unit = fragment.viewModel.history[position]
        val titleView = viewHolder.titleView
        val valueView = viewHolder.valueView

        // New input or edit mode shows a placeholder instead of a value; in edit mode the later
        // branch blanks it.
        if (fragment.isNewInput || fragment.viewModel.editMode) {
            titleView.text = unit.name
            valueView.text = "--"
        } else {
            val factor = unit.factor
            // Zero never goes scientific. With the defaults, 0.0000005 is below 0.000001 and
            // prints as 5E-7, while 25000000000 reaches the high threshold and prints as 2.5E10.
            if (factor != 0.0 &&
                (Math.abs(factor) < lowThreshold ||
                Math.abs(factor) >= highThreshold.toDouble())
            ) {
                valueView.text = scientificFormat.format(factor)
            } else {
                // Integer digits are counted from the truncated value, sign included. 12345.678
                // has 5, which leaves 11 - 5 = 6 fraction digits; 1000000000 has 10, so the 1 left
                // over is raised to the minimum of 2.
                val integerDigits = factor.toLong().toString().length
                var fractionDigits = maxDigits - integerDigits
                if (fractionDigits < 2) {
                    fractionDigits = 2
                }
                decimalFormat.maximumFractionDigits = fractionDigits
                valueView.text = decimalFormat.format(factor)
            }
        }

        // The unit's own position field, not the adapter position, is compared with the selection;
        // a null selection highlights nothing.
        val position = unit.position
        val highlightedPosition = fragment.viewModel.selectedPosition
        val view = viewHolder.itemView

        if (highlightedPosition != null && position == highlightedPosition) {
            view.background = highlightBackground
        } else {
            view.background = emptyBackground
        }

        titleView.text = unit.name

        val checkBox = viewHolder.checkBox
        checkBox.isChecked = unit.enabled

        // Edit mode moves the guideline to 0 and blanks the value; otherwise the guideline sits at
        // the middle (0.5).
        if (fragment.viewModel.editMode) {
            setColumnVisible(checkBox, true)
            setColumnVisible(viewHolder.dragButton, true)
            valueView.text = ""
            viewHolder.guideline.setGuidelinePercent(0.0f)
        } else {
            setColumnVisible(checkBox, false)
            setColumnVisible(viewHolder.dragButton, false)
            viewHolder.guideline.setGuidelinePercent(0.5f)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.conversion_result_list_item, parent, false)
        return ResultViewHolder(this, view, fragment)
    }
}
