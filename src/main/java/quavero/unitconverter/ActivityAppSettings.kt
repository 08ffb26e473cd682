/*
 * Settings screen for how results are shown: a remember-last-unit switch, the separator style, and
 * the thresholds above and below which results switch to E notation. onCreate reads the stored
 * values ("k27", "k37", "k40" and the symbols via UnitUtils) and writes summaries into the text
 * views. Each click handler builds its choices and opens a dialog with a listener from app.units.
 * Every sample formats 1234567.01, so formats differ only in separators. onCreate must run first
 * because the handlers and setFormatSample use the lateinit fields it assigns.
 */
package quavero.unitconverter

import app.units.DialogClickListener
import app.units.NumberChoiceListener
import app.units.SeparatorClickListener
import app.units.ToggleListener
import app.units.UnitConversions
import app.units.UnitUtils

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

import kotlin.math.pow

class ActivityAppSettings : AppCompatActivity() {

    companion object {
        /**
         * Index 0 in the sample arrays and the value setFormatSample treats as automatic; any
         * other value means custom separators.
         */
        const val AUTOMATIC_FORMAT = 0 // automatic
    }

    val settings = UnitConversions()
    lateinit var sharedPreferences: SharedPreferences
    lateinit var numberFormatTextViewTitle: TextView
    lateinit var numberTextView: TextView
    lateinit var useEWhenGreaterTextView: TextView
    lateinit var useEWhenLessThanTextView: TextView
    /**
     * Scientific format shared by onCreate and both threshold dialogs; the handlers depend on
     * onCreate having built it.
     */
    lateinit var exponentFormat: DecimalFormat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_settings)
        numberFormatTextViewTitle = findViewById(R.id.format_txt_title)
        numberTextView = findViewById(R.id.format_txt_subtitle)

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        val numberFormat = NumberFormat.getNumberInstance()
        val numbers = arrayOfNulls<String>(10)
        //numbers should not contain separators
        for (i in numbers.indices) numbers[i] = numberFormat.format(i + 1)
        //get last text
        var lastNumberText: String
        val rememberLastUnitSwitch = findViewById<SwitchCompat>(R.id.remember_last_unit_switch)
        rememberLastUnitSwitch.isChecked = sharedPreferences.getBoolean(
            "k27",
            false
        )
        rememberLastUnitSwitch.setOnCheckedChangeListener(
            ToggleListener(
                this,
                0
            )
        )
        // A null result is shown as the automatic format; otherwise the stored symbols go onto a
        // Locale.US format, so '.' grouping with ',' decimal gives 1.234.567,01.
        val decimalSymbols = UnitUtils.loadDecimalSymbols(sharedPreferences, settings)
        // df keeps two fraction digits for the separator sample, then is reused with
        // minimumFractionDigits 0 for the large threshold.
        val df = NumberFormat.getInstance() as DecimalFormat
        df.minimumFractionDigits = 2
        df.maximumFractionDigits = 2
        if (decimalSymbols == null) {
            lastNumberText = df.format(1.23456701E6)
            setFormatSample(AUTOMATIC_FORMAT, lastNumberText)
        } else {
            val df2 = NumberFormat.getInstance(Locale.US) as DecimalFormat
            df2.minimumFractionDigits = 2
            df2.maximumFractionDigits = 2
            df2.decimalFormatSymbols = decimalSymbols
            lastNumberText = df2.format(1.23456701E6)
            setFormatSample(1, lastNumberText)
        }

        // The pattern is built as 0.##E0; the fraction limits are set after applyPattern so they
        // take precedence over it, and powers of ten print like 1E10.
        exponentFormat = (NumberFormat.getInstance() as DecimalFormat).apply {
            StringBuilder().run {
                for (i in 0 until 2) append("#")
                applyPattern("0.${toString()}E0")
            }
            maximumFractionDigits = 0
            minimumFractionDigits = 0
        }

        // The maximum stays 2, so a whole threshold such as 10000000000 prints without decimals,
        // for example 10,000,000,000 in a US locale.
        df.minimumFractionDigits = 0
        useEWhenGreaterTextView = findViewById(R.id.use_e_text)

        val highThreshold = sharedPreferences.getLong(
            "k37",
            10000000000L
        )
        lastNumberText = getString(R.string.use_e_when_greater) + ": " + df.format(highThreshold) +
                " (" + exponentFormat.format(highThreshold) + ')'
        useEWhenGreaterTextView.text = lastNumberText

        useEWhenLessThanTextView = findViewById(R.id.use_e_when_less_text)
        val digits = sharedPreferences.getInt(
            "k40",
            6
        )
        // The stored value is a digit count, not the threshold: the default 6 gives 1/10^6 =
        // 0.000001, shown as 1E-6.
        val lowThreshold = 1 / 10.0.pow(digits.toDouble())
        lastNumberText =
            getString(R.string.use_e_when_less_than) + ": " + exponentFormat.format(lowThreshold)
        useEWhenLessThanTextView.text = lastNumberText
    }

    fun on_set_result_number_formate(v: View) {
        // Slots are fixed: 0 automatic, 1 '.' decimal with ',' grouping, 2 ',' decimal with '.'
        // grouping, 3 ',' decimal with space grouping, 4 '.' decimal with space grouping; these
        // indexes also go to SeparatorClickListener.
        val samples: Array<String?> = arrayOfNulls(5)
        val numberFormat = NumberFormat.getInstance() as DecimalFormat
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
        samples[AUTOMATIC_FORMAT] = numberFormat.format(1.23456701E6)

        val decimalFormat = NumberFormat.getInstance(Locale.US) as DecimalFormat
        decimalFormat.minimumFractionDigits = 2
        decimalFormat.maximumFractionDigits = 2
        val symbols = DecimalFormatSymbols(Locale.US)
        symbols.decimalSeparator = '.'
        symbols.groupingSeparator = ','
        decimalFormat.decimalFormatSymbols = symbols
        // DecimalFormat keeps its own copy of the symbols, so each change must be reassigned
        // before formatting; this sample reads 1,234,567.01.
        samples[1] = decimalFormat.format(1.23456701E6)

        symbols.groupingSeparator = '.'
        symbols.decimalSeparator = ','
        decimalFormat.decimalFormatSymbols = symbols
        samples[2] = decimalFormat.format(1.23456701E6)

        // Only grouping changes here, so the decimal separator stays ',' from the previous sample,
        // giving 1 234 567,01.
        symbols.groupingSeparator = ' '
        decimalFormat.decimalFormatSymbols = symbols
        samples[3] = decimalFormat.format(1.23456701E6)

        symbols.decimalSeparator = '.'
        decimalFormat.decimalFormatSymbols = symbols
        samples[4] = decimalFormat.format(1.23456701E6)


        val builder = AlertDialog.Builder(this, R.style.ThemeDialogRoundedCorners)
        val view = layoutInflater.inflate(R.layout.number_format_dialog, null)
        //first is automatic, not a sample
        var textView = view.findViewById<TextView>(R.id.txt0title)
        textView.setText(R.string.automatic)
        textView = view.findViewById(R.id.txt0subtitle)
        textView.text = samples[AUTOMATIC_FORMAT]

        builder.setView(view)
        builder.setTitle(R.string.select)
        builder.setNegativeButton(R.string.cancel, null)
        val dialog = builder.create()
        // Position i must match samples[i]; entry 0 is the whole automatic row, not a TextView, so
        // its title and subtitle are filled above.
        val separatorsId = intArrayOf(
            R.id.layout0,
            R.id.txt1,
            R.id.txt2,
            R.id.txt3,
            R.id.txt4
        )
        for (i in separatorsId.indices) {
            val mView = view.findViewById<View>(separatorsId[i])
            if (mView is TextView) {
                mView.text = samples[i]
            } else {
                //first is automatic, not a sample
            }
            // Every row, the automatic layout included, gets a listener with the same dialog, its
            // own index and all samples.
            mView.setOnClickListener(SeparatorClickListener(this, dialog, i, samples))
        }
        dialog.show()
    }

    fun setFormatSample(whichFormat: Int, currentNumberSample: String?) {
        val s: String
        if (whichFormat == AUTOMATIC_FORMAT) {
            s = getString(R.string.results_format) + ": " + getString(R.string.automatic)
            // Automatic samples follow the first strong character's direction, while custom
            // samples are forced left to right.
            numberTextView.textDirection = View.TEXT_DIRECTION_FIRST_STRONG
        } else {
            //custom
            s = getString(R.string.results_format)
            numberTextView.textDirection = View.TEXT_DIRECTION_LTR
        }
        numberTextView.text = currentNumberSample
        numberFormatTextViewTitle.text = s
    }

    fun on_use_e_when_greater(v: View) {
        val numberFormat = NumberFormat.getInstance()
        // Thresholds run from 10^6 to 10^10; the last equals the default stored under "k37".
        val values = arrayOf<Long>(
            10000000000L
                    / 10000, 10000000000L / 1000,
            10000000000L / 100, 10000000000L / 10,
            10000000000L
        )
        // Stays on the last entry when the stored value matches none of the five.
        var choice = values.size - 1
        val choices = arrayOfNulls<String>(values.size)
        val longValue = sharedPreferences.getLong(
            "k37",
            values[4]
        )
        for (i in values.indices) {
            val threshold = values[i]
            choices[i] = numberFormat.format(threshold) + " (" + exponentFormat.format(threshold) + ')'
            if (longValue == threshold) choice = i
        }
        val builder = AlertDialog.Builder(this, R.style.ThemeDialogRoundedCorners)
        builder.setTitle(R.string.use_e_when_greater)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.ok, null)
        builder.setSingleChoiceItems(
            choices,
            choice,
            NumberChoiceListener(
                this@ActivityAppSettings,
                values,
                choices
            )
        )
        builder.show()
    }

    fun on_use_e_when_result_less_than(v: View) {
        val numberFormat = NumberFormat.getInstance()
        val values =
            arrayOf<Int>(4, 5, 6, 7, 8)
        // Index 2 is 6 digits, the same default as "k40", and is kept when the stored count
        // matches no value.
        var choice = 2
        val choices = arrayOfNulls<String>(values.size)
        val intValue = sharedPreferences.getInt(
            "k40",
            6
        )
        for (i in values.indices) {
            val threshold = 1 / 10.0.pow(values[i].toDouble())
            // Fraction digits equal the count so the plain form is not rounded away: 4 gives 1E-4
            // (0.0001) and 8 gives 1E-8 (0.00000001).
            numberFormat.maximumFractionDigits = values[i]
            numberFormat.minimumFractionDigits = values[i]
            choices[i] = exponentFormat.format(threshold) + " (" + numberFormat.format(threshold) + ')'
            if (intValue == values[i]) choice = i
        }
        val builder = AlertDialog.Builder(this, R.style.ThemeDialogRoundedCorners)
        builder.setTitle(R.string.use_e_when_less_than)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.ok, null)
        builder.setSingleChoiceItems(
            choices,
            choice,
            DialogClickListener(
                this@ActivityAppSettings,
                choices,
                0
            )
        )
        builder.show()
    }
}
