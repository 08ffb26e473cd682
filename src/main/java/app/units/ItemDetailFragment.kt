/*
 * Hosts a single unit-conversion screen. The screen shows a number pad, an input field, a button
 * for the source unit and a reorderable list of results. Typed text goes through onInputChanged,
 * which parses it and passes the value to updateConversions and then updateHistory.
 * buildConversions computes a fresh row per unit, and the list adapter is then told to redraw.
 * ConverterViewModel holds the state that outlives view recreation: selected unit, items, filtered
 * history, edit mode, keyboard state and saved input. The fragment's own view fields are cleared
 * in onDestroyView. Units and list order are written to shared preferences on pause and read back
 * in onCreate and loadConversions.
 */
package app.units

import quavero.unitconverter.ItemDetailActivity
import quavero.unitconverter.MainActivity
import quavero.unitconverter.MyEditText
import quavero.unitconverter.R
import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.ParsePosition
import java.util.Locale
import java.util.Timer
import app.units.UnitUtils.dpToPx
import app.units.UnitUtils.getAngleUnitLabel
import app.units.UnitUtils.getAreaUnitLabel
import app.units.UnitUtils.getCategoryName
import app.units.UnitUtils.getDataUnitLabel
import app.units.UnitUtils.getFrequencyUnitLabel
import app.units.UnitUtils.getFuelUnitLabel
import app.units.UnitUtils.getLengthUnitLabel
import app.units.UnitUtils.getPressureUnitLabel
import app.units.UnitUtils.getSpeedUnitLabel
import app.units.UnitUtils.getTemperatureUnitLabel
import app.units.UnitUtils.getTimeUnitLabel
import app.units.UnitUtils.getVolumeUnitLabel
import app.units.UnitUtils.getWeightUnitLabel
import app.units.UnitUtils.isPurchased

/**
 * Fields that point at views are set in onCreateView and nulled in onDestroyView, so they are only
 * usable between those two calls. Conversion state lives in viewModel rather than in fields.
 */
class ItemDetailFragment : Fragment() {
    /**
     * Obtained in onCreate from a ViewModelProvider scoped to this fragment, so selectedPosition,
     * items and editMode persist when the view is rebuilt.
     */
    lateinit var viewModel: ConverterViewModel
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Read from the "ITEM_VALUE_KEY" argument in onCreate; most methods dereference it with !!, so
     * the fragment needs that argument to work.
     */
    var category: UnitCategory? = null
    /**
     * Recomputed from isPurchased in both onCreate and onCreateView; onCreate uses it to decide
     * whether a stored last unit may be restored.
     */
    var savedListEnabled = false
    var conversionAdapter: ResultAdapter? = null
    var recyclerView: RecyclerView? = null
    /**
     * Set in onAttach and cleared in onDetach; every method that uses hostContext!! must run while
     * the fragment is attached.
     */
    var hostContext: Context? = null
    /**
     * Started in onCreateView and cancelled in onDestroyView, so one timer exists per created
     * view.
     */
    var refreshTimer: Timer? = null
    var bannerText: TextView? = null
    var editText: MyEditText? = null
    var unitsButton: Button? = null
    var toolbar: Toolbar? = null
    var scrollView: HorizontalScrollView? = null
    var keyboardLayout: TableLayout? = null
    var keyboardLine: View? = null
    var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Used here only as the third argument to isPurchased.
     */
    val keyRepository = UnitConversions()
    /**
     * Produces the angle, area, data, fuel and frequency lists; the other categories are computed
     * inline in buildConversions.
     */
    val conversionRepository = UnitConversions(0)
    /**
     * Set to true when the field is empty or holds only a minus sign, and to false once a number
     * has been parsed and applied.
     */
    var isNewInput = true
    /**
     * Starts with US symbols; onCreateView replaces the decimal separator and exponent text before
     * any input is parsed.
     */
    val decimalFormat = NumberFormat.getInstance(Locale.US) as DecimalFormat

    /**
     * Rebuilds the shown list from items. With the purchase and outside editing, units flagged as
     * disabled are left out. While editing, or without it, every unit is listed whatever its flag.
     */
    fun updateHistory() {
        // The history list is cleared and refilled in place rather than replaced, so a holder of
        // the same list sees the new contents; callers still call notifyDataSetChanged afterwards.
        val history = viewModel.history
        history.clear()
        // Both conditions must hold for filtering. Entering edit mode therefore shows hidden units
        // again, so their flags can be toggled.
        if (!viewModel.editMode && isPurchased(
                InAppPurchaseHandler.getInstance(hostContext!!),
                preferences,
                keyRepository
            )
        ) {
            for (unit in viewModel.items) {
                if (unit.enabled) history.add(unit)
            }
        } else {
            history.addAll(viewModel.items)
        }
    }

    val preferences: SharedPreferences
        get() = sharedPreferences
    val inputText: String
        get() = editText!!.text.toString()

    /**
     * contains is checked first, so the -100 fallback is never returned for a missing key; absence
     * comes back as null, which onCreate treats as "use the default unit".
     */
    fun getStoredInt(key: String): Int? {
        return if (preferences.contains(key)) preferences.getInt(key, -100) else null
    }

    /**
     * Three outcomes. Empty text and a lone minus sign both reset the list to zero. Text that
     * parses completely recomputes the list from the parsed value. Any other text is ignored and
     * leaves the field and the list as they were. Every path ends by scrolling the input to its
     * right edge.
     */
    fun onInputChanged(inputText: String) {
        // A lone minus sign cannot be parsed, so it is treated like empty input: the value becomes
        // 0.0 and the sign stays visible for the next digit.
        if (inputText == "" + decimalFormat.decimalFormatSymbols.minusSign) {
            isNewInput = true
            editText!!.setText(inputText)
            updateConversions(0.0, hostContext!!)
            updateHistory()
            conversionAdapter!!.notifyDataSetChanged()
            return
        }
        if (inputText.isEmpty()) {
            isNewInput = true
            editText!!.setText(inputText)
            updateConversions(0.0, hostContext!!)
            updateHistory()
            conversionAdapter!!.notifyDataSetChanged()
            return
        }
        try {
            var s = inputText
            // complete a dangling exponent so the text can be parsed
            if (s.length > 1 && s.endsWith("E")) s += "0" else if (s.length > 2 && s.endsWith(
                    "E-"
                )
            ) s += "0"
            val position = ParsePosition(0)
            val value = decimalFormat.parse(s, position).toDouble()
            // Compared against the original text, so the "0" appended for a dangling exponent does
            // not count against it. For "12a" the parse stops after two characters, 2 < 3, and the
            // input is dropped.
            if (position.index >= inputText.length) {
                isNewInput = false
                editText!!.setText(inputText)
                updateConversions(value, hostContext!!)
                updateHistory()
                conversionAdapter!!.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs on every path except the two early returns, keeping the end of long input visible.
        if (scrollView != null) scrollView!!.fullScroll(View.FOCUS_RIGHT)
    }

    /**
     * Replaces items with a fresh list for the selected unit. A stored order is used only when
     * isPurchased holds; otherwise, or when the stored text cannot be read, the list is sorted
     * with UnitNameComparator.
     */
    fun loadConversions(value: Double, context: Context) {
        viewModel.items = buildConversions(value, context)
        // The key combines "list" with the category index, so each category keeps its own stored
        // order; saveList writes under the same key.
        val savedList = preferences.getString("list" + category!!.index, null)
        if (savedList != null && isPurchased(
                InAppPurchaseHandler.getInstance(hostContext!!),
                preferences,
                keyRepository
            )
        ) {
            // Any failure in restoreList clears the stored entry, so a bad string fails once
            // rather than on every load. An empty string fails this way, since substring(0, -1)
            // throws.
            try {
                restoreList(savedList)
            } catch (e: Exception) {
                e.printStackTrace()
                val editor = preferences.edit()
                editor.remove("list" + category!!.index)
                editor.apply()
                viewModel.items.sortWith(UnitNameComparator())
            }
        } else {
            viewModel.items.sortWith(UnitNameComparator())
        }
    }

    /**
     * Reorders items to match the stored string and sets each unit's enabled flag from it. Each
     * "_"-separated part is a position number followed by one flag character. Units whose
     * positions are not named in the string are left out of the result. The method throws when a
     * named position has no unit.
     */
    fun restoreList(savedList: String) {
        val parts = savedList.split("_")
        val newList = ArrayList<UnitDefinition>()
        for (part in parts) {
            // Only a trailing "n" disables a unit; "y" or any other last character leaves it
            // enabled.
            val enabled = !part.endsWith("n")
            // The last character is dropped and the rest must be an integer. "12n" gives position
            // 12, disabled; a part like "xn" throws NumberFormatException, which loadConversions
            // catches.
            val position = part.substring(0, part.length - 1).toInt()
            for (unit in viewModel.items) {
                if (unit.position == position) {
                    unit.enabled = enabled
                    newList.add(unit)
                    break
                }
            }
            // Checked after the search, so a position with no matching unit aborts the whole
            // restore and leaves items untouched.
            if (newList.none { it.position == position }) {
                throw Exception("no value equal $position")
            }
        }
        // Items are only replaced after every part has been matched, so a failed restore never
        // leaves a half-built list.
        viewModel.items.clear()
        viewModel.items.addAll(newList)
    }

    /**
     * Writes the chosen unit under a per-category key that onCreate reads back through
     * getStoredInt. Categories without a branch write nothing, though apply still runs on the
     * empty editor.
     */
    fun saveSelectedUnit(position: Int) {
        val editor = preferences.edit()
        when (category!!) {
            UnitCategory.ANGLE_VIEW -> editor.putInt("k15", position)
            UnitCategory.AREA_VIEW -> editor.putInt("k16", position)
            UnitCategory.DATA_VIEW -> editor.putInt("k17", position)
            UnitCategory.FUEL_VIEW -> editor.putInt("k18", position)
            UnitCategory.FREQUENCY_VIEW -> editor.putInt("k19", position)
            UnitCategory.LENGTH_VIEW -> editor.putInt("k20", position)
            UnitCategory.PRESSURE_VIEW -> editor.putInt("k21", position)
            UnitCategory.SPEED_VIEW -> editor.putInt("k22", position)
            UnitCategory.TEMPERATURE_VIEW -> editor.putInt("k23", position)
            UnitCategory.TIME_VIEW -> editor.putInt("k24", position)
            UnitCategory.VOLUME_VIEW -> editor.putInt("k25", position)
            UnitCategory.WEIGHT_VIEW -> editor.putInt("k26", position)
            else -> {}
        }
        editor.apply()
    }

    /**
     * Called from onPause only in edit mode. It writes the current order and flags in the format
     * restoreList reads.
     */
    fun saveList() {
        // stored as "<position><y|n>" entries joined by "_"
        val sb = StringBuilder()
        // i counts from 1, and a separator is added while i is below items.size, so three units
        // give "6y_0n_3y" with no trailing "_". Every unit is written, hidden ones included.
        var i = 1
        for (u in viewModel.items) {
            val enabled = if (u.enabled) "y" else "n"
            sb.append(u.position)
            sb.append(enabled)
            if (i < viewModel.items.size) sb.append("_")
            i++
        }
        val editor = preferences.edit()
        editor.putString("list" + category!!.index, sb.toString())
        editor.apply()
    }

    /**
     * The flag is stored in viewModel before the null check, so the choice survives into the next
     * onCreateView even when this layout has no collapsible keyboard.
     */
    fun setKeyboardVisible(visible: Boolean) {
        viewModel.keyboardOpen = visible
        if (keyboardLayout == null) return
        val params = keyboardLayout!!.layoutParams as LinearLayout.LayoutParams
        if (visible) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            keyboardLine?.visibility = View.VISIBLE
        } else {
            // Height 0 collapses the pad. The divider becomes INVISIBLE rather than GONE, so it
            // still takes up its space.
            params.height = 0
            keyboardLine?.visibility = View.INVISIBLE
        }
        keyboardLayout?.layoutParams = params
    }

    /**
     * Recomputes values for a new input but keeps the user's current order and enabled flags. For
     * each existing item it takes the freshly built row with the same position and copies the flag
     * onto it. An empty item list falls back to loadConversions, which applies the stored order
     * instead.
     */
    fun updateConversions(value: Double, context: Context) {
        if (viewModel.items.isEmpty()) {
            loadConversions(value, context)
            return
        }
        // The order returned here does not matter, because the loop below rebuilds the list in the
        // order of the existing items.
        val conversions = buildConversions(value, context)
        val newItems = ArrayList<UnitDefinition>()
        for (u in viewModel.items) {
            val position = u.position
            var found = false
            for (unit in conversions) {
                if (unit.position == position) {
                    unit.enabled = u.enabled
                    newItems.add(unit)
                    found = true
                    break
                }
            }
            // Thrown to the caller. Inside onInputChanged's numeric branch it is caught, but the
            // empty and minus-sign branches call this outside the try.
            if (!found) {
                throw Exception("raw value ($position) not found :fragment for " + getCategoryName(
                    category!!, hostContext!!
                ))
            }
        }
        // The list object is kept and its contents swapped, as in restoreList.
        viewModel.items.clear()
        viewModel.items.addAll(newItems)
    }

    /**
     * The fragment lifecycle calls this before onCreate, which is why onCreate can use
     * hostContext!!.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.hostContext = context
    }

    /**
     * Chooses the starting unit only when viewModel has none, so after a rotation the unit the
     * user picked is kept.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[ConverterViewModel::class.java]
        val arguments = this.arguments
        if (arguments != null) {
            val key = "ITEM_VALUE_KEY"
            // Without this argument category stays null, and the category!! in the when below
            // throws.
            if (arguments.containsKey(key)) category = UnitCategory.fromValue(arguments.getInt(key))
        }
        // Must come before the isPurchased call below, which reads preferences through this field.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
            hostContext!!.applicationContext
        )
        savedListEnabled =
            isPurchased(
                InAppPurchaseHandler.getInstance(
                    hostContext!!
                ), preferences, keyRepository
            )
        // For each category the stored unit is used only if all three checks pass: purchase, the
        // "k27" switch and a stored value. Otherwise a fixed default is used. For the categories
        // computed inline in buildConversions, that default is the number given to the row whose
        // value equals baseValue. An example is 6 for LengthUnit.Meter_m.
        if (viewModel.selectedPosition == null) {
            val isSavedListEnabled = savedListEnabled
            val context = hostContext!!
            // getBoolean defaults to false, so a stored unit is ignored until this preference has
            // been turned on.
            val rememberLastUnit = preferences.getBoolean("k27", false)
            when (category!!) {
                UnitCategory.ANGLE_VIEW -> {
                    val angle = getStoredInt("k15")
                    viewModel.selectedPosition = if (isSavedListEnabled && rememberLastUnit && angle != null) {
                        angle
                    } else {
                        // Picked when no stored angle exists or restoring is off;
                        // getAngleUnitLabel then labels the button from it.
                        7
                    }
                    // unitLabel is the label that onCreateView puts on unitsButton.
                    viewModel.unitLabel = getAngleUnitLabel(
                        AngleUnit.fromValue(viewModel.selectedPosition!!),
                        context
                    )
                }

                UnitCategory.AREA_VIEW -> {
                    val area = getStoredInt("k16")
                    viewModel.selectedPosition = if (isSavedListEnabled && rememberLastUnit && area != null) {
                        area
                    } else {
                        6
                    }
                    viewModel.unitLabel = getAreaUnitLabel(
                        AreaUnit.fromValue(viewModel.selectedPosition!!),
                        context
                    )
                }

                UnitCategory.DATA_VIEW -> {
                    val data = getStoredInt("k17")
                    viewModel.selectedPosition = if (isSavedListEnabled && rememberLastUnit && data != null) {
                        data
                    } else {
                        1
                    }
                    viewModel.unitLabel = getDataUnitLabel(
                        DataUnit.fromValue(viewModel.selectedPosition!!), context
                    )
                }

                UnitCategory.FUEL_VIEW -> {
                    val fuel = getStoredInt("k18")
                    viewModel.selectedPosition = if (isSavedListEnabled && rememberLastUnit && fuel != null) {
                        fuel
                    } else {
                        2
                    }
                    viewModel.unitLabel = getFuelUnitLabel(
                        FuelUnit.fromValue(viewModel.selectedPosition!!), context
                    )
                }

                UnitCategory.FREQUENCY_VIEW -> {
                    val frequency = getStoredInt("k19")
                    viewModel.selectedPosition = if (isSavedListEnabled && rememberLastUnit && frequency != null) {
                        frequency
                    } else {
                        4
                    }
                    viewModel.unitLabel = getFrequencyUnitLabel(
                        FrequencyUnit.fromValue(
                            viewModel.selectedPosition!!
                        ), context
                    )
                }

                UnitCategory.LENGTH_VIEW -> {
                    val length = getStoredInt("k20")
                    viewModel.selectedPosition = if (isSavedListEnabled && rememberLastUnit && length != null) {
                        length
                    } else {
                        6
                    }
                    viewModel.unitLabel = getLengthUnitLabel(
                        LengthUnit.fromValue(viewModel.selectedPosition!!), context
                    )
                }

                UnitCategory.PRESSURE_VIEW -> {
                    val pressure = getStoredInt("k21")
                    viewModel.selectedPosition = if (isSavedListEnabled && rememberLastUnit && pressure != null) {
                        pressure
                    } else {
                        15
                    }
                    viewModel.unitLabel = getPressureUnitLabel(
                        PressureUnit.fromValue(viewModel.selectedPosition!!),
                        context
                    )
                }

                UnitCategory.SPEED_VIEW -> {
                    val speed = getStoredInt("k22")
                    viewModel.selectedPosition = if (isSavedListEnabled && rememberLastUnit && speed != null) {
                        speed
                    } else {
                        11
                    }
                    viewModel.unitLabel = getSpeedUnitLabel(
                        SpeedUnit.fromValue(viewModel.selectedPosition!!), context
                    )
                }

                UnitCategory.TEMPERATURE_VIEW -> {
                    val temp = getStoredInt("k23")
                    viewModel.selectedPosition = if (isSavedListEnabled && rememberLastUnit && temp != null) {
                        temp
                    } else {
                        3
                    }
                    viewModel.unitLabel = getTemperatureUnitLabel(
                        TemperatureUnit.fromValue(
                            viewModel.selectedPosition!!
                        ), context
                    )
                }

                UnitCategory.TIME_VIEW -> {
                    val time = getStoredInt("k24")
                    viewModel.selectedPosition = if (isSavedListEnabled && rememberLastUnit && time != null) {
                        time
                    } else {
                        11
                    }
                    viewModel.unitLabel = getTimeUnitLabel(
                        TimeUnit.fromValue(viewModel.selectedPosition!!), context
                    )
                }

                UnitCategory.VOLUME_VIEW -> {
                    val volume = getStoredInt("k25")
                    viewModel.selectedPosition = if (isSavedListEnabled && rememberLastUnit && volume != null) {
                        volume
                    } else {
                        8
                    }
                    viewModel.unitLabel = getVolumeUnitLabel(
                        VolumeUnit.fromValue(viewModel.selectedPosition!!), context
                    )
                }

                UnitCategory.WEIGHT_VIEW -> {
                    val weight = getStoredInt("k26")
                    viewModel.selectedPosition = if (isSavedListEnabled && rememberLastUnit && weight != null) {
                        weight
                    } else {
                        3
                    }
                    viewModel.unitLabel = getWeightUnitLabel(
                        WeightUnit.fromValue(viewModel.selectedPosition!!), context
                    )
                }
            }
        }
    }

    fun buildConversions(value: Double, context: Context): ArrayList<UnitDefinition> {
        // Returns one UnitDefinition per unit, holding its label, its value for the given input
        // and a position number. The position is what restoreList, saveList and updateConversions
        // match on. Angle, area, data, fuel and frequency come from conversionRepository; the rest
        // are computed here. Most of the inline categories convert the input to a base unit first
        // and then derive every other row from that base.
        return when (category!!) {
            UnitCategory.ANGLE_VIEW -> conversionRepository.angleConversions(
                AngleUnit.fromValue(
                    viewModel.selectedPosition!!
                ), value, context
            )

            UnitCategory.AREA_VIEW -> conversionRepository.areaConversions(
                AreaUnit.fromValue(viewModel.selectedPosition!!), value, context
            )

            UnitCategory.DATA_VIEW -> conversionRepository.dataConversions(
                DataUnit.fromValue(viewModel.selectedPosition!!), value, context
            )

            UnitCategory.FUEL_VIEW -> conversionRepository.fuelConversions(
                FuelUnit.fromValue(viewModel.selectedPosition!!), value, context
            )

            UnitCategory.FREQUENCY_VIEW -> conversionRepository.frequencyConversions(
                FrequencyUnit.fromValue(
                    viewModel.selectedPosition!!
                ), value, context
            )

            // The base unit is the metre. A foot value is divided by 3.28084, so 5 ft gives 1.524
            // m, and the centimetre row shows 100 × 1.524 = 152.4.
            UnitCategory.LENGTH_VIEW -> {
                val selectedUnit = LengthUnit.fromValue(viewModel.selectedPosition!!)
                val result = ArrayList<UnitDefinition>()
                var baseValue: Double
                // With a zero input every row is zero whatever the unit, so rows are built
                // straight from LengthUnit.values() in enum order with their index as position.
                // The same shortcut appears in the other inline categories except temperature.
                if (value == 0.0) {
                    for (unit in LengthUnit.values()) {
                        result.add(
                            UnitDefinition(
                                getLengthUnitLabel(unit, context),
                                0.0,
                                unit.index
                            )
                        )
                    }
                } else {
                    // Each factor here is the inverse of the one used for the same unit's row
                    // below, so converting into the selected unit gives back the typed value. For
                    // example, km uses value / 0.001 here and baseValue × 0.001 below.
                    baseValue = if (value == 0.0) 0.0 else when (selectedUnit) {
                        LengthUnit.centimetre_cm -> value / 100
                        LengthUnit.decimeter_dm -> value / 10
                        LengthUnit.foot_ft -> value / 3.28084
                        LengthUnit.inch_in -> value / 39.3701
                        LengthUnit.kilometre_km -> value / 0.001
                        LengthUnit.light_year_ly -> value * 9.4607304725808E15
                        LengthUnit.Meter_m -> value
                        LengthUnit.mile_mi -> value / 0.00062137
                        LengthUnit.millimetre_mm -> value / 1000
                        LengthUnit.nautical_mile -> value / 0.0005396
                        LengthUnit.pica -> value / 236.2205
                        LengthUnit.yard_yd -> value / 1.0936133
                    }
                    // Rows are appended out of position order, with the metre added last.
                    // Consumers either sort, restore a stored order, or match rows by position, so
                    // this order is never shown as is.
                    result.add(
                        UnitDefinition(
                            getLengthUnitLabel(LengthUnit.centimetre_cm, context),
                            100 * baseValue,
                            0
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getLengthUnitLabel(LengthUnit.decimeter_dm, context),
                            10 * baseValue,
                            1
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getLengthUnitLabel(LengthUnit.foot_ft, context),
                            3.28084 * baseValue,
                            2
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getLengthUnitLabel(LengthUnit.inch_in, context),
                            39.3701 * baseValue, 3
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getLengthUnitLabel(LengthUnit.kilometre_km, context),
                            baseValue * 0.001, 4
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getLengthUnitLabel(LengthUnit.light_year_ly, context),
                            baseValue / 9.4607304725808E15,
                            5
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getLengthUnitLabel(LengthUnit.mile_mi, context), baseValue * 0.00062137,
                            7
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getLengthUnitLabel(LengthUnit.millimetre_mm, context),
                            1000 * baseValue, 8
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getLengthUnitLabel(LengthUnit.nautical_mile, context),
                            baseValue * 0.0005396, 9
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getLengthUnitLabel(LengthUnit.pica, context),
                            baseValue * 236.2205, 10
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getLengthUnitLabel(LengthUnit.yard_yd, context),
                            baseValue * 1.0936133, 11
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getLengthUnitLabel(LengthUnit.Meter_m, context),
                            baseValue,
                            6
                        )
                    )
                }
                // Exactly one row per position from 0 to 11 is produced here. updateConversions
                // throws if a position held in items is missing from this list.
                result
            }

            UnitCategory.PRESSURE_VIEW -> {
                val selectedUnit = PressureUnit.fromValue(viewModel.selectedPosition!!)
                val result = ArrayList<UnitDefinition>()
                var baseValue: Double
                if (value == 0.0) {
                    for (unit in PressureUnit.values()) {
                        result.add(
                            UnitDefinition(
                                getPressureUnitLabel(unit, context),
                                0.0,
                                unit.index
                            )
                        )
                    }
                } else {
                    // The base unit is the pascal. For example, 1 atm gives 101325 Pa, and the
                    // mmHg row shows 101325 / 133.3224 ≈ 760.
                    baseValue = if (value == 0.0) 0.0 else when (selectedUnit) {
                        PressureUnit.barye_cgs_unit -> value * 0.1
                        PressureUnit.micron_micrometre_of_mercury_mHg -> value * 0.1333224
                        PressureUnit.millimetre_of_mercury_mmHg -> value * 133.3224
                        PressureUnit.torr -> value * 133.3224
                        PressureUnit.centimetre_of_water_4_C_cmH2O -> value * 98.0638
                        PressureUnit.pieze_mts_unit_pz -> value * 1000
                        PressureUnit.foot_of_water_39_2_F_ftH2O -> value * 2988.98
                        PressureUnit.inch_of_water_39_2F_inH2O -> value * 249.082
                        PressureUnit.inch_of_mercury_conventional_inHg -> value * 3386.389
                        PressureUnit.foot_of_mercury_conventional_ftHg -> value * 40636.66
                        PressureUnit.pound_per_square_inch_psi -> value * 6894.757
                        PressureUnit.pound_per_square_foot_psf -> value * 47.88026
                        PressureUnit.atmosphere_standard_atm -> value * 101325
                        PressureUnit.bar -> value * 100000.0
                        PressureUnit.pascal_SI_unit_Pa -> value
                        PressureUnit.atmosphere_technical_at -> value * 98066.5
                        PressureUnit.kilogram_force_per_square_millimetre -> value * 9.80665E06
                        PressureUnit.millimetre_of_water_3_98C_mmH2O -> value * 9.80638
                        PressureUnit.centimetre_of_mercury_cmHg -> value * 1333.22
                        PressureUnit.kip_per_square_inch_ksi -> value * 6.894757E06
                        PressureUnit.short_ton_per_square_foot -> value * 95760.518
                        PressureUnit.poundal_per_square_foot -> value * 1.488164
                    }
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(PressureUnit.atmosphere_standard_atm, context),
                            baseValue / 101325, 0
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(PressureUnit.atmosphere_technical_at, context),
                            baseValue / 98066.5,
                            1
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(PressureUnit.bar, context),
                            1e-05 * baseValue,
                            2
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(PressureUnit.barye_cgs_unit, context),
                            baseValue / 0.1,
                            3
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(PressureUnit.centimetre_of_mercury_cmHg, context),
                            baseValue / 1333.22, 4
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(PressureUnit.centimetre_of_water_4_C_cmH2O, context),
                            baseValue / 98.0638,
                            5
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(
                                PressureUnit.foot_of_mercury_conventional_ftHg,
                                context
                            ),
                            baseValue / 40636.66,
                            6
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(PressureUnit.foot_of_water_39_2_F_ftH2O, context),
                            baseValue / 2988.98,
                            7
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(
                                PressureUnit.inch_of_mercury_conventional_inHg,
                                context
                            ),
                            baseValue / 3386.389,
                            8
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(PressureUnit.inch_of_water_39_2F_inH2O, context),
                            baseValue / 249.082,
                            9
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(
                                PressureUnit.kilogram_force_per_square_millimetre,
                                context
                            ),
                            baseValue / 9.80665E06,
                            10
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(PressureUnit.kip_per_square_inch_ksi, context),
                            baseValue / 6.894757E06,
                            11
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(
                                PressureUnit.micron_micrometre_of_mercury_mHg,
                                context
                            ),
                            baseValue / 0.1333224,
                            12
                        )
                    )
                    // Millimetre of mercury and torr share the 133.3224 factor in the conversion
                    // to pascals above. This one quotient therefore fills both rows, 13 and 21.
                    val mercuryMillimetres: Double = baseValue / 133.3224
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(
                                PressureUnit.millimetre_of_mercury_mmHg, context
                            ), mercuryMillimetres,
                            13
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(
                                PressureUnit.millimetre_of_water_3_98C_mmH2O,
                                context
                            ),
                            baseValue / 9.80638,
                            14
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(PressureUnit.pieze_mts_unit_pz, context), 0.001 * baseValue,
                            16
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(PressureUnit.pound_per_square_foot_psf, context),
                            baseValue / 47.88026,
                            17
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(PressureUnit.pound_per_square_inch_psi, context),
                            baseValue / 6894.757,
                            18
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(PressureUnit.poundal_per_square_foot, context),
                            baseValue / 1.488164,
                            19
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(PressureUnit.short_ton_per_square_foot, context),
                            baseValue / 95760.518,
                            20
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(PressureUnit.torr, context), mercuryMillimetres,
                            21
                        )
                    )
                    // The pascal row carries position 15, the same number onCreate uses as its
                    // pressure default.
                    result.add(
                        UnitDefinition(
                            getPressureUnitLabel(PressureUnit.pascal_SI_unit_Pa, context),
                            baseValue, 15
                        )
                    )
                }
                result
            }

            UnitCategory.SPEED_VIEW -> {
                val selectedUnit = SpeedUnit.fromValue(viewModel.selectedPosition!!)
                val result = ArrayList<UnitDefinition>()
                var baseValue: Double
                if (value == 0.0) {
                    for (unit in SpeedUnit.values()) {
                        result.add(
                            UnitDefinition(
                                getSpeedUnitLabel(unit, context),
                                0.0,
                                unit.index
                            )
                        )
                    }
                } else {
                    // The base unit is metres per second. For example, 36 km/h gives 36 × 10 / 36
                    // = 10 m/s, and the knot row shows 10 / 0.514444 ≈ 19.44.
                    baseValue = if (value == 0.0) 0.0 else when (selectedUnit) {
                        SpeedUnit.foot_per_hour_ft_h -> value * 8.466667e-05
                        SpeedUnit.foot_per_minute_ft_min -> value * 0.00508
                        SpeedUnit.foot_per_second_ft_s -> value * 0.3048
                        SpeedUnit.inch_per_hour_in_hr -> value * 0.0254 / 3600
                        SpeedUnit.inch_per_minute_in_min -> value * 0.000423333
                        SpeedUnit.inch_per_second_in_s -> value * 0.0254
                        // Uses 10 / 36 here and 3.6 × baseValue in the km/h row, so the two steps
                        // cancel out. The km/min pair does the same, with 1000 / 60 here and 0.06
                        // on the way back.
                        SpeedUnit.kilometre_per_hour_km_h -> value * 10 / 36
                        SpeedUnit.kilometre_per_minute_km_min -> value * 1000 / 60
                        SpeedUnit.kilometre_per_second_km_s -> value * 1000
                        SpeedUnit.knot_kn -> value * 0.514444
                        SpeedUnit.mach_number_M_for_aircraft_at_jet_altitudes -> value * 340
                        SpeedUnit.metre_per_second_m_s_SI_unit -> value
                        SpeedUnit.mile_per_hour_mi_h -> value * 0.44704
                        SpeedUnit.mile_per_minute_mi_min -> value * 26.8224
                        SpeedUnit.mile_per_second_mi_s -> value * 1609.344
                        SpeedUnit.speed_of_light_in_vacuum_c -> value * 299792458
                        SpeedUnit.speed_of_sound_in_air_s_at_sea_level -> value * 340
                    }
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(SpeedUnit.foot_per_hour_ft_h, context),
                            baseValue / 8.466667e-05,
                            0
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(SpeedUnit.foot_per_minute_ft_min, context),
                            baseValue / 0.00508,
                            1
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(SpeedUnit.foot_per_second_ft_s, context),
                            baseValue / 0.3048,
                            2
                        )
                    )
                    // The inverse of value × 0.0254 / 3600 above, so 1 in/h round-trips to 1.
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(SpeedUnit.inch_per_hour_in_hr, context),
                            3600 * baseValue / 0.0254,
                            3
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(SpeedUnit.inch_per_minute_in_min, context),
                            baseValue / 0.000423333,
                            4
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(SpeedUnit.inch_per_second_in_s, context),
                            baseValue / 0.0254,
                            5
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(SpeedUnit.kilometre_per_hour_km_h, context),
                            3.6 * baseValue,
                            6
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(
                                SpeedUnit.kilometre_per_minute_km_min,
                                context
                            ), 0.06 * baseValue, 7
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(SpeedUnit.kilometre_per_second_km_s, context), baseValue / 1000,
                            8
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(SpeedUnit.knot_kn, context),
                            baseValue / 0.514444, 9
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(SpeedUnit.mach_number_M_for_aircraft_at_jet_altitudes, context),
                            baseValue / 340,
                            10
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(
                                SpeedUnit.mile_per_hour_mi_h,
                                context
                            ), baseValue / 0.44704,
                            12
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(
                                SpeedUnit.mile_per_minute_mi_min,
                                context
                            ), baseValue / 26.8224,
                            13
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(
                                SpeedUnit.mile_per_second_mi_s,
                                context
                            ), baseValue / 1609.344,
                            14
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(SpeedUnit.speed_of_light_in_vacuum_c, context),
                            baseValue / 299792458,
                            15
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(
                                SpeedUnit.speed_of_sound_in_air_s_at_sea_level,
                                context
                            ),
                            baseValue /
                                    340, 16
                        )
                    )
                    // The m/s row carries position 11, matching the speed default in onCreate.
                    result.add(
                        UnitDefinition(
                            getSpeedUnitLabel(
                                SpeedUnit.metre_per_second_m_s_SI_unit,
                                context
                            ),
                            baseValue,
                            11
                        )
                    )
                }
                result
            }

            // Temperature has no zero shortcut, because 0 on one scale is not 0 on another. Every
            // input goes through kelvin: 100 °F gives (100 + 459.67) × 5 / 9 ≈ 310.93 K, and the
            // Celsius row shows 310.93 − 273.15 ≈ 37.78.
            UnitCategory.TEMPERATURE_VIEW -> {
                val selectedUnit = TemperatureUnit.fromValue(viewModel.selectedPosition!!)
                // The when covers every TemperatureUnit, so baseValue is always assigned. Delisle
                // runs downward, so 150 °De maps to 373.15 − 100 = 273.15 K.
                val baseValue = when (selectedUnit) {
                    TemperatureUnit.degreeCelsius_C -> value + 273.15
                    TemperatureUnit.degreeDelisle_De -> 373.15 - 2 * value / 3
                    TemperatureUnit.degreeFahrenheit_F -> (value + 459.67) * 5 / 9
                    TemperatureUnit.kelvin_SI_base_unit_K -> value
                    TemperatureUnit.degreeNewton_N -> value * 100 / 33 + 273.15
                    TemperatureUnit.degreeRankine_R -> 5 * value / 9
                    TemperatureUnit.degreeReaumur_Re -> 5 * value / 4 + 273.15
                    TemperatureUnit.degreeRomer_Ro -> (value - 7.5) * 40 / 21 + 273.15
                }
                val result = ArrayList<UnitDefinition>()
                // The selected unit's own row shows the typed value directly rather than its round
                // trip through kelvin, so the input is echoed without rounding drift. The later
                // rows do the same.
                result.add(
                    UnitDefinition(
                        getTemperatureUnitLabel(TemperatureUnit.degreeCelsius_C, context),
                        if (selectedUnit == TemperatureUnit.degreeCelsius_C) value else baseValue - 273.15,
                        0
                    )
                )
                result.add(
                    UnitDefinition(
                        getTemperatureUnitLabel(TemperatureUnit.degreeDelisle_De, context),
                        if (selectedUnit == TemperatureUnit.degreeDelisle_De) value else ((373.15 - baseValue) * 3 / 2),
                        1
                    )
                )
                result.add(
                    UnitDefinition(
                        getTemperatureUnitLabel(TemperatureUnit.degreeFahrenheit_F, context),
                        if (selectedUnit == TemperatureUnit.degreeFahrenheit_F) value else (9 * baseValue / 5) - 459.67,
                        2
                    )
                )
                result.add(
                    UnitDefinition(
                        getTemperatureUnitLabel(TemperatureUnit.degreeNewton_N, context),
                        if (selectedUnit == TemperatureUnit.degreeNewton_N) value else ((baseValue - 273.15) * 33 / 100),
                        4
                    )
                )
                result.add(
                    UnitDefinition(
                        getTemperatureUnitLabel(TemperatureUnit.degreeRankine_R, context),
                        if (selectedUnit == TemperatureUnit.degreeRankine_R) value else (9 * baseValue / 5),
                        5
                    )
                )
                result.add(
                    UnitDefinition(
                        getTemperatureUnitLabel(TemperatureUnit.degreeReaumur_Re, context),
                        if (selectedUnit == TemperatureUnit.degreeReaumur_Re) value else ((baseValue - 273.15) * 4 / 5),
                        6
                    )
                )
                result.add(
                    UnitDefinition(
                        getTemperatureUnitLabel(TemperatureUnit.degreeRomer_Ro, context),
                        if (selectedUnit != TemperatureUnit.degreeRomer_Ro) ((baseValue - 273.15) * 21 / 40 + 7.5) else value,
                        7
                    )
                )
                // The kelvin row is position 3, which is also the temperature default in onCreate.
                result.add(
                    UnitDefinition(
                        getTemperatureUnitLabel(
                            TemperatureUnit.kelvin_SI_base_unit_K,
                            context
                        ), baseValue,
                        3
                    )
                )
                result
            }

            UnitCategory.TIME_VIEW -> {
                val selectedUnit = TimeUnit.fromValue(viewModel.selectedPosition!!)
                val result = ArrayList<UnitDefinition>()
                var baseValue: Double
                if (value == 0.0) {
                    for (unit in TimeUnit.values()) {
                        result.add(
                            UnitDefinition(
                                getTimeUnitLabel(unit, context),
                                0.0,
                                unit.index
                            )
                        )
                    }
                } else {
                    // The base unit is the second, with years fixed at 365 days and months at 30
                    // days. For example, 2 hours gives 7200 s, and the minute row shows 120.
                    baseValue = if (value == 0.0) 0.0 else when (selectedUnit) {
                        TimeUnit.century_c -> value * 100 * 365 * 24 * 60 * 60
                        TimeUnit.atomic_unit_of_time_au -> value * 2.418884254e-17
                        TimeUnit.day -> value * 86400
                        TimeUnit.hour -> value * 3600
                        TimeUnit.decade -> value * 10 * 365 * 24 * 60 * 60
                        TimeUnit.millennium -> value * 1000 * 365 * 24 * 60 * 60
                        TimeUnit.minute_min -> value * 60
                        TimeUnit.month_full -> value * 30 * 24 * 60 * 60
                        TimeUnit.microsecond -> value * 1.0e-6
                        TimeUnit.nanosecond_ns -> value * 1e-9
                        TimeUnit.picosecond -> value * 1e-12
                        TimeUnit.year_common -> value * 365 * 24 * 60 * 60
                        TimeUnit.week -> value * 7 * 24 * 60 * 60
                        TimeUnit.second -> value
                        TimeUnit.millisecond -> value / 1000.0
                    }
                    result.add(
                        UnitDefinition(
                            getTimeUnitLabel(TimeUnit.atomic_unit_of_time_au, context),
                            baseValue / 2.418884254e-17,
                            0
                        )
                    )
                    // 3.1536E9 equals 100 × 365 × 24 × 60 × 60, the century factor above. The
                    // decade, millennium, month, week and year divisors below follow the same
                    // pattern.
                    result.add(
                        UnitDefinition(
                            getTimeUnitLabel(TimeUnit.century_c, context),
                            baseValue / 3.1536E9,
                            1
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getTimeUnitLabel(TimeUnit.day, context),
                            baseValue / 86400,
                            2
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getTimeUnitLabel(TimeUnit.decade, context),
                            baseValue / 315360000,
                            3
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getTimeUnitLabel(TimeUnit.hour, context),
                            baseValue / 3600,
                            4
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getTimeUnitLabel(TimeUnit.millennium, context),
                            baseValue / 31536000000.0,
                            5
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getTimeUnitLabel(TimeUnit.minute_min, context),
                            baseValue / 60,
                            6
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getTimeUnitLabel(TimeUnit.month_full, context),
                            baseValue / 2592000,
                            7
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getTimeUnitLabel(TimeUnit.microsecond, context),
                            1000000 * baseValue,
                            8
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getTimeUnitLabel(TimeUnit.nanosecond_ns, context),
                            1000000000 * baseValue,
                            9
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getTimeUnitLabel(TimeUnit.picosecond, context),
                            baseValue / 1.0e-12,
                            10
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getTimeUnitLabel(TimeUnit.week, context),
                            baseValue / 604800,
                            12
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getTimeUnitLabel(TimeUnit.year_common, context),
                            baseValue / 31536000,
                            13
                        )
                    )
                    // The second row is position 11, the time default in onCreate. Unlike the
                    // other categories, another row (milliseconds, 14) is appended after it.
                    result.add(
                        UnitDefinition(
                            getTimeUnitLabel(TimeUnit.second, context),
                            baseValue,
                            11
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getTimeUnitLabel(TimeUnit.millisecond, context),
                            baseValue * 1000,
                            14
                        )
                    )
                }
                result
            }

            UnitCategory.VOLUME_VIEW -> {
                val selectedUnit = VolumeUnit.fromValue(viewModel.selectedPosition!!)
                val result = ArrayList<UnitDefinition>()
                var baseValue: Double
                if (value == 0.0) {
                    for (unit in VolumeUnit.values()) {
                        result.add(
                            UnitDefinition(
                                getVolumeUnitLabel(unit, context),
                                0.0,
                                unit.index
                            )
                        )
                    }
                } else {
                    // The base unit is the liter. For example, 2 US gallons gives 2 × 3.785411784
                    // ≈ 7.5708 L, and the milliliter row shows about 7570.8.
                    baseValue = if (value == 0.0) 0.0 else when (selectedUnit) {
                        VolumeUnit.liquid_barrel_bbl -> value * 119.240471196
                        VolumeUnit.oil_barrel_bbl -> value * 158.987294928
                        VolumeUnit.centimetre_cm -> value / 1000
                        VolumeUnit.deciliter_dl -> value / 10
                        VolumeUnit.drop_US_gtt -> value * 8.214869322916e-5
                        VolumeUnit.drop_metric -> value * 5.0e-5
                        VolumeUnit.foot_ft -> value * 28.31685
                        VolumeUnit.inch_in -> value * 0.016387064
                        VolumeUnit.liter_L -> value
                        VolumeUnit.milliliter_ml -> value / 1000
                        VolumeUnit.meter_m -> value / 0.001
                        VolumeUnit.liquid_US_gallon_gal -> value * 3.785411784
                        VolumeUnit.liquid_US_pint_pt -> value * 0.473176473
                        VolumeUnit.liquid_US_quart_qt -> value * 0.946352946
                        VolumeUnit.US_cup_cp -> value * 0.2365882365
                        VolumeUnit.US_fluid_dram_fl_dr -> value * 0.0036966911953125
                        VolumeUnit.US_fluid_ounce_fl_oz -> value * 0.0295735295625
                        VolumeUnit.US_minim_min -> value * 6.1611519921875e-5
                        VolumeUnit.yard_yd -> value * 764.554857984
                        VolumeUnit.teaspoon_tsp -> value * 0.00492892159375
                        VolumeUnit.tablespoon_Tbsp -> value * 0.01478676478125
                    }
                    // The multipliers below are the reciprocals of the factors used above. For
                    // example, 0.26417205235814845 × 3.785411784 ≈ 1, so a gallon input reappears
                    // unchanged in the gallon row.
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.liquid_barrel_bbl, context),
                            0.00838641436057614 * baseValue,
                            0
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.oil_barrel_bbl, context),
                            0.006289810770432105 * baseValue,
                            1
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.centimetre_cm, context),
                            1000 * baseValue,
                            2
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.deciliter_dl, context),
                            10 * baseValue,
                            3
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.drop_US_gtt, context),
                            baseValue / 8.214869322916e-5,
                            4
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.drop_metric, context),
                            baseValue / 5.0e-5,
                            5
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.foot_ft, context),
                            0.035314662471284765 * baseValue,
                            6
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.inch_in, context),
                            61.02374409473229 * baseValue,
                            7
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.milliliter_ml, context),
                            1000 * baseValue,
                            9
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.meter_m, context),
                            baseValue * 0.001,
                            10
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.teaspoon_tsp, context),
                            202.88413621105798 * baseValue,
                            11
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.tablespoon_Tbsp, context),
                            67.628045403686 * baseValue,
                            12
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.liquid_US_gallon_gal, context),
                            0.26417205235814845 * baseValue,
                            13
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.liquid_US_pint_pt, context),
                            2.1133764188651876 * baseValue,
                            14
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.liquid_US_quart_qt, context),
                            1.0566882094325938 * baseValue,
                            15
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.US_cup_cp, context),
                            4.226752837730375 * baseValue,
                            16
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.US_fluid_dram_fl_dr, context),
                            270.512181614744 * baseValue,
                            17
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.US_fluid_ounce_fl_oz, context),
                            33.814022701843 * baseValue,
                            18
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.US_minim_min, context),
                            16230.730896884637 * baseValue,
                            19
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.yard_yd, context),
                            0.001307950619314392 * baseValue,
                            20
                        )
                    )
                    // The liter row carries position 8, matching the volume default in onCreate.
                    result.add(
                        UnitDefinition(
                            getVolumeUnitLabel(VolumeUnit.liter_L, context),
                            baseValue,
                            8
                        )
                    )
                }
                result
            }

            UnitCategory.WEIGHT_VIEW -> {
                val selectedUnit = WeightUnit.fromValue(viewModel.selectedPosition!!)
                val result = ArrayList<UnitDefinition>()
                var baseValue: Double
                if (value == 0.0) {
                    for (unit in WeightUnit.values()) {
                        result.add(
                            UnitDefinition(
                                getWeightUnitLabel(unit, context),
                                0.0,
                                unit.index
                            )
                        )
                    }
                } else {
                    // The base unit is the gram. For example, 1 lb gives 453.59237 g, and the
                    // ounce row shows 453.59237 × 0.035273961949580414 ≈ 16.
                    baseValue = if (value == 0.0) 0.0 else when (selectedUnit) {
                        WeightUnit.carat_ct -> value * 0.2
                        WeightUnit.Gram_g -> value
                        WeightUnit.dram_dr -> value * 1.7718451953125
                        WeightUnit.grain_gr -> value * 0.06479891
                        WeightUnit.kilogram_kg -> value * 1000
                        WeightUnit.milligram_mg -> value / 1000
                        WeightUnit.ounce_oz -> value * 28.349523125
                        WeightUnit.ounce_troy_ounce_oz_t -> value * 31.1034768
                        WeightUnit.pennyweight_dwt -> value * 1.55517384
                        WeightUnit.pound_lb -> value * 453.59237
                        WeightUnit.pound_troy_pound_lb_t -> value * 373.2417216
                        WeightUnit.ton_short_ton -> value * 907184.74
                        WeightUnit.ton_long_ton -> value * 1.0160469088e6
                        WeightUnit.tonne_mts_unit -> value * 1000 * 1000
                    }
                    // Carat uses 0.2 g per carat above, so its row multiplies by 5.0.
                    result.add(
                        UnitDefinition(
                            getWeightUnitLabel(WeightUnit.carat_ct, context),
                            baseValue * 5.0,
                            0
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getWeightUnitLabel(WeightUnit.dram_dr, context),
                            0.5643833911932866 * baseValue,
                            1
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getWeightUnitLabel(WeightUnit.grain_gr, context),
                            15.43235835294143 * baseValue,
                            2
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getWeightUnitLabel(WeightUnit.kilogram_kg, context),
                            baseValue * 0.001,
                            4
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getWeightUnitLabel(WeightUnit.milligram_mg, context),
                            1000 * baseValue,
                            5
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getWeightUnitLabel(WeightUnit.ounce_oz, context),
                            0.035273961949580414 * baseValue,
                            6
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getWeightUnitLabel(WeightUnit.ounce_troy_ounce_oz_t, context),
                            0.03215074656862798 * baseValue,
                            7
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getWeightUnitLabel(WeightUnit.pennyweight_dwt, context),
                            0.6430149313725596 * baseValue,
                            8
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getWeightUnitLabel(WeightUnit.pound_lb, context),
                            0.002204622621848776 * baseValue,
                            9
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getWeightUnitLabel(WeightUnit.pound_troy_pound_lb_t, context),
                            0.0026792288807189982 * baseValue,
                            10
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getWeightUnitLabel(
                                WeightUnit.ton_short_ton,
                                context
                            ), 1.102311310924388e-6 * baseValue,
                            11
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getWeightUnitLabel(
                                WeightUnit.ton_long_ton,
                                context
                            ), 9.842065276110607e-7 * baseValue,
                            12
                        )
                    )
                    result.add(
                        UnitDefinition(
                            getWeightUnitLabel(WeightUnit.tonne_mts_unit, context),
                            baseValue * 1e-6, 13
                        )
                    )
                    // The gram row is position 3, the weight default in onCreate.
                    result.add(
                        UnitDefinition(
                            getWeightUnitLabel(WeightUnit.Gram_g, context),
                            baseValue, 3
                        )
                    )
                }
                result
            }
        }
    }

    /**
     * Builds the layout in a fixed order: pick the layout, bind views, set number symbols,
     * configure the toolbar and keypad, fill the list, attach the adapter, replay saved input,
     * then start the timer. onInputChanged needs editText and conversionAdapter, so it may only
     * run after both are set.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Type 0 means the host is ItemDetailActivity and type 1 means any other host. Type 1
        // later gets the background drawables and skips the toolbar resize.
        val type = if (hostContext is ItemDetailActivity) 0 else 1
        savedListEnabled = isPurchased(
            InAppPurchaseHandler.getInstance(hostContext!!),
            preferences,
            keyRepository
        )
        var layoutType: Int
        // Inside MainActivity the categories pane takes part of the screen, so its width is
        // subtracted before choosing a layout.
        val screenWidth = if (hostContext is MainActivity)
            (resources.configuration.screenWidthDp - resources.getInteger(R.integer.categoriesListPaneWidthAsInt)) else resources.configuration.screenWidthDp
        val screenHeight = resources.configuration.screenHeightDp - 40
        val rootView: View
        // Narrow screens with enough height get the one-pane layout; otherwise landscape-shaped
        // space gets the side keyboard. Worked cases: 360×600 dp gives one pane, 700×360 gives the
        // horizontal layout, and 350×280 fails the height test and, being wider than tall, also
        // gets the horizontal layout.
        if (screenWidth < 400 && screenHeight >= 305) {
            rootView = inflater.inflate(R.layout.item_details_fragment_one_pane, container, false)
            layoutType = 0
        } else if (screenWidth > screenHeight) {
            rootView =
                inflater.inflate(R.layout.item_details_fragment_horizontal_keyborad, container, false)
            layoutType = 1
        } else {
            rootView = inflater.inflate(R.layout.item_details_fragment_one_pane, container, false)
            layoutType = 0
        }

        recyclerView = rootView.findViewById(R.id.conversion_list)
        bannerText = rootView.findViewById(R.id.banner_txt)
        editText = rootView.findViewById(R.id.edit_text)
        scrollView = rootView.findViewById(R.id.edit_scrollView)
        unitsButton = rootView.findViewById(R.id.units_button)
        val table = rootView.findViewById<TableLayout>(R.id.table)
        // The symbols are rebuilt on every view creation, so a changed separator setting applies
        // on the next view. The "E" exponent text matches the dangling-exponent handling in
        // onInputChanged.
        val symbols = DecimalFormatSymbols(Locale.US)
        // Only the first character of the stored string is used as the separator; the "." default
        // applies when nothing is stored.
        symbols.decimalSeparator = preferences.getString("k31", ".")!![0]
        symbols.exponentSeparator = "E"
        decimalFormat.decimalFormatSymbols = symbols
        decimalFormat.minimumFractionDigits = 0

        toolbar = rootView.findViewById(R.id.toolbar)
        toolbar?.title = getCategoryName(category!!, hostContext!!)
        toolbar?.inflateMenu(R.menu.conversions_menu)
        val editItem = toolbar?.menu?.findItem(R.id.filter)

        editItem?.setOnMenuItemClickListener(EditMenuItemListener(this))
        // While editing, the filter item shows the "done" label instead of its icon.
        if (viewModel.editMode) {
            editItem?.icon = null
            editItem?.setTitle(R.string.done)
        }

        // Only the one-pane layout can collapse the keypad. The table is kept for
        // setKeyboardVisible, and an open state saved in viewModel is restored here.
        if (layoutType == 0) {
            keyboardLayout = table
            keyboardLine = rootView.findViewById(R.id.keyboard_line)
            if (viewModel.keyboardOpen) setKeyboardVisible(true)
        }
        // In the horizontal layout the keypad frame gets a fixed width instead. The frame is
        // looked up by id and skipped when the inflated layout lacks it.
        if (layoutType != 0) {
            if (type == 0) {
                val params = toolbar?.layoutParams
                if (params != null) params.height = dpToPx(hostContext!!, 45)
                toolbar?.layoutParams = params
            }
            val keyboardFrame = rootView.findViewById<LinearLayout>(R.id.keyboard_container_land_layout)
            if (keyboardFrame != null) {
                if (type != 0) keyboardFrame.background = ColorDrawable(0xffffff)
                else keyboardFrame.elevation = dpToPx(hostContext!!, 3).toFloat()
                // Width tiers, in dp: at least 740 gets 370; 540 to 739 gets 45% of the width, so
                // 600 gives 270; 480 to 539 gets 220; narrower gets 210.
                val width: Int = when {
                    screenWidth >= 740 -> dpToPx(hostContext!!, 370)
                    screenWidth >= 540 -> dpToPx(hostContext!!, (screenWidth * 0.45).toInt())
                    screenWidth >= 480 -> dpToPx(hostContext!!, 220)
                    else -> dpToPx(hostContext!!, 210)
                }
                val params = keyboardFrame.layoutParams
                params.width = width
                keyboardFrame.layoutParams = params
            }
        }

        scrollView?.requestFocus()
        editText!!.setOnClickListener(ConverterClickListener(this, 0))
        unitsButton!!.text = viewModel.unitLabel
        // Only tall horizontal layouts let the unit label wrap to two lines; otherwise the button
        // keeps its layout settings.
        if (layoutType != 0 && screenHeight > 500) {
            unitsButton?.ellipsize = null
            unitsButton?.isSingleLine = false
            unitsButton?.maxLines = 2
        }
        val windowLayout = rootView.findViewById<LinearLayout>(R.id.layout)
        // The cap is half the available width less 32 dp. For example, 400 dp of width gives a 168
        // dp maximum.
        if (windowLayout != null) unitsButton?.maxWidth = dpToPx(hostContext!!, screenWidth / 2 - 32)

        if (type != 0) {
            val background = ColorDrawable(0xffffff)
            windowLayout?.background = background
            recyclerView?.background = background
        }

        // Each pad button gets the same listener kind, tagged 1. The edit field uses tag 0 and the
        // units button tag 2.
        val ids = intArrayOf(
            R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7,
            R.id.btn8, R.id.btn9, R.id.btn_delete, R.id.btn_dot, R.id.hide_keyboard, R.id.btn_clear,
            R.id.btn_minus, R.id.btn_e
        )
        for (id in ids) {
            val button = table.findViewById<View>(id)
            when (id) {
                R.id.btn_dot -> (button as Button).text =
                    decimalFormat.decimalFormatSymbols.decimalSeparator.toString()

                R.id.btn_minus -> (button as Button).text =
                    decimalFormat.decimalFormatSymbols.minusSign.toString()

                // The horizontal layout keeps the keypad permanently shown, so its hide button is
                // disabled there.
                R.id.hide_keyboard -> if (layoutType != 0) button.setEnabled(false)
            }
            button.setOnClickListener(ConverterClickListener(this, 1))
        }
        unitsButton!!.setOnClickListener(ConverterClickListener(this, 2))

        // Items are loaded only when empty, so a rebuilt view reuses the list and order already
        // held in viewModel.
        if (viewModel.items.isEmpty()) loadConversions(0.0, hostContext!!)
        updateHistory()
        conversionAdapter = ResultAdapter(this)
        recyclerView!!.adapter = conversionAdapter
        recyclerView!!.layoutManager = LinearLayoutManager(hostContext)
        // Replays the text saved in onSaveInstanceState after a recreation. It runs after the
        // adapter is assigned, because onInputChanged calls conversionAdapter!!.
        if (savedInstanceState != null) onInputChanged(viewModel.savedInput)
        itemTouchHelper = ItemTouchHelper(UnitReorderCallback(this))
        itemTouchHelper!!.attachToRecyclerView(recyclerView)
        recyclerView?.addItemDecoration(
            DividerItemDecoration(
                recyclerView!!.context,
                DividerItemDecoration.VERTICAL
            )
        )
        // java.util.Timer runs DelayedUpdateTask on its own thread every 500 ms, starting
        // immediately. The task's effect is defined in that class.
        refreshTimer = Timer()
        refreshTimer?.schedule(DelayedUpdateTask(this), 0, 500)
        return rootView
    }

    /**
     * The timer is cancelled before the view fields are nulled. The touch helper is detached from
     * the list before its reference is dropped.
     */
    override fun onDestroyView() {
        refreshTimer?.cancel()
        refreshTimer = null
        bannerText = null
        unitsButton = null
        editText = null
        keyboardLayout = null
        toolbar = null
        scrollView = null
        recyclerView = null
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = null
        keyboardLine = null
        super.onDestroyView()
    }

    /**
     * After this, any call into a method using hostContext!! throws.
     */
    override fun onDetach() {
        hostContext = null
        super.onDetach()
    }

    /**
     * The list order is saved only in edit mode; the selected unit is saved on every pause when
     * one exists.
     */
    override fun onPause() {
        if (viewModel.editMode) saveList()
        if (viewModel.selectedPosition != null) saveSelectedUnit(viewModel.selectedPosition!!)
        super.onPause()
    }

    /**
     * Stores the current field text in viewModel rather than in the bundle; onCreateView reads it
     * back when savedInstanceState is not null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        viewModel.savedInput = inputText
        super.onSaveInstanceState(outState)
    }
}
