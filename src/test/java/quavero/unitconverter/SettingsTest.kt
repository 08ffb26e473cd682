package quavero.unitconverter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.units.ResultViewHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val converters = ArrayList<ActivityController<ItemDetailActivity>>()

    @Before
    fun setUp() = TestSupport.reset()

    @After
    fun tearDown() {
        converters.forEach { it.pause().stop().destroy() }
        TestSupport.reset()
    }

    private fun settings() = Robolectric.buildActivity(ActivityAppSettings::class.java).setup().get()

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun message() = dialog().findViewById<TextView>(android.R.id.message)?.text.toString()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun chooseFormat(a: Activity, id: Int) {
        (a.findViewById<View>(R.id.format_txt_title).parent as View).performClick()
        dialog().findViewById<View>(id)!!.performClick()
    }

    private fun choose(row: Int) {
        val list = dialog().listView
        list.performItemClick(list.adapter.getView(row, null, list), row, list.adapter.getItemId(row))
        ShadowLooper.idleMainLooper()
    }

    private fun openLength(): Activity {
        val intent = Intent(app, ItemDetailActivity::class.java).putExtra("ITEM_VALUE_KEY", 5)
        val controller = Robolectric.buildActivity(ItemDetailActivity::class.java, intent).setup()
        converters.add(controller)
        ShadowLooper.idleMainLooper()
        return controller.get()
    }

    private fun type(a: Activity, keys: String) {
        val digits = intArrayOf(R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
            R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9)
        for (c in keys) a.findViewById<View>(if (c.isDigit()) digits[c - '0'] else R.id.btn_dot).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun rows(a: Activity): Map<String, String> {
        val list = a.findViewById<RecyclerView>(R.id.conversion_list)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).associate {
            val row = list.getChildViewHolder(list.getChildAt(it)) as ResultViewHolder
            row.titleView.text.toString() to row.valueView.text.toString()
        }
    }

    @Test
    fun numberFormatChangesSampleAndConverter() {
        val screen = settings()
        chooseFormat(screen, R.id.txt2)
        assertEquals("1.234.567,01", text(screen, R.id.format_txt_subtitle))
        assertEquals(app.getString(R.string.results_format), text(screen, R.id.format_txt_title))

        val converter = openLength()
        type(converter, "1234567,01")
        assertEquals("1.234.567,01", rows(converter)[app.getString(R.string.LenghtUnites_Meter_m)])

        chooseFormat(screen, R.id.layout0)
        assertEquals("1,234,567.01", text(screen, R.id.format_txt_subtitle))
        assertFalse(prefs.contains("k31") || prefs.contains("k32"))
    }

    @Test
    fun paidSettingsLockedInFreeVersion() {
        val screen = settings()
        val locked = app.getString(R.string.this_feature_is_locked)
        val remember = screen.findViewById<SwitchCompat>(R.id.remember_last_unit_switch)
        remember.performClick()
        assertEquals(locked, message())
        assertFalse(remember.isChecked || prefs.getBoolean("k27", false))

        val greater = text(screen, R.id.use_e_text)
        screen.findViewById<View>(R.id.use_e_text).performClick()
        choose(0)
        assertEquals(locked, message())
        assertEquals(greater, text(screen, R.id.use_e_text))

        val less = text(screen, R.id.use_e_when_less_text)
        screen.findViewById<View>(R.id.use_e_when_less_text).performClick()
        choose(0)
        assertEquals(locked, message())
        assertEquals(less, text(screen, R.id.use_e_when_less_text))
        assertFalse(prefs.contains("k37") || prefs.contains("k40"))
    }

    @Test
    fun paidSettingsSavedInFullVersion() {
        TestSupport.ownFullVersion()
        val screen = settings()
        screen.findViewById<SwitchCompat>(R.id.remember_last_unit_switch).performClick()
        assertTrue(prefs.getBoolean("k27", false))

        screen.findViewById<View>(R.id.use_e_text).performClick()
        choose(0)
        assertEquals(1000000L, prefs.getLong("k37", 0))
        assertEquals(app.getString(R.string.use_e_when_greater) + ": 1,000,000 (1E6)",
            text(screen, R.id.use_e_text))

        screen.findViewById<View>(R.id.use_e_when_less_text).performClick()
        choose(0)
        assertEquals(4, prefs.getInt("k40", 0))
        assertEquals(app.getString(R.string.use_e_when_less_than) + ": 1E-4 (0.0001)",
            text(screen, R.id.use_e_when_less_text))
    }

    @Test
    fun thresholdsAndCustomSeparatorsInConverterRows() {
        prefs.edit().putLong("k37", 1000000L).putInt("k40", 4)
            .putString("k31", ",").putString("k32", " ").commit()
        val converter = openLength()
        type(converter, "1000")
        var rows = rows(converter)
        assertEquals("1E6", rows[app.getString(R.string.LenghtUnites_millimetre_mm)])
        assertEquals("100 000", rows[app.getString(R.string.centimetre_cm)])

        converter.findViewById<View>(R.id.btn_clear).performClick()
        type(converter, "0,1")
        rows = rows(converter)
        assertEquals("0,0001", rows[app.getString(R.string.LenghtUnites_kilometre_km)])
        assertEquals("6,2137E-5", rows[app.getString(R.string.LenghtUnites_mile_mi)])
    }

    @Test
    fun halfSetSeparatorPairFallsBackToAutomatic() {
        prefs.edit().putString("k31", ",").commit()
        val screen = settings()
        assertEquals("1,234,567.01", text(screen, R.id.format_txt_subtitle))
        assertEquals(app.getString(R.string.results_format) + ": " + app.getString(R.string.automatic),
            text(screen, R.id.format_txt_title))
        assertFalse(prefs.contains("k31") || prefs.contains("k32"))
    }
}
