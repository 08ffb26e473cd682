/*
 * Drives the converter screen through Robolectric as a user would: keypad buttons, the back key,
 * the unit picker dialog, edit mode and row drags. ConverterScreen holds the shared steps. open
 * launches ItemDetailActivity for a category and screen finds its fragment by the "details" tag.
 * press and toggleEditing act and then idle the main looper, and rows lays the list out so its row
 * views exist to be read. ConverterTest then checks the typed value in every row, the keypad
 * closing on back, remembered units, and hidden or reordered rows in the free and full versions.
 */
package quavero.unitconverter

import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.units.ItemDetailFragment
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

/** Opens the converter for one category and reads its rows; shared by the converter tests. */
abstract class ConverterScreen {
    val app = RuntimeEnvironment.getApplication()
    /**
     * Category index of Length, fifth in the name-sorted category list of MainScreenTest; every
     * converter test opens this one.
     */
    val length = 5

    /**
     * TestSupport is reset before and after each test so no test depends on what another left
     * behind.
     */
    @Before
    fun setUp() = TestSupport.reset()

    @After
    fun tearDown() = TestSupport.reset()

    /**
     * Returns the controller rather than the activity, so a test can pause, stop and destroy it
     * before opening the category again.
     */
    fun open(category: Int): ActivityController<ItemDetailActivity> = Robolectric.buildActivity(
        ItemDetailActivity::class.java,
        Intent(app, ItemDetailActivity::class.java).putExtra("ITEM_VALUE_KEY", category)
    ).setup()

    /**
     * Finds the converter fragment by its "details" tag; the cast fails if the activity never
     * added it.
     */
    val ActivityController<ItemDetailActivity>.screen
        get() = get().supportFragmentManager.findFragmentByTag("details") as ItemDetailFragment

    /**
     * Clicks each view in the order given, then idles the main looper so work the clicks posted is
     * done before the test reads the screen.
     */
    fun ItemDetailFragment.press(vararg ids: Int) {
        for (id in ids) requireView().findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    val ItemDetailFragment.field get() = requireView().findViewById<TextView>(R.id.edit_text).text.toString()

    /**
     * RecyclerView creates row views only in a layout pass, which doesn't happen by itself here.
     */
    fun ItemDetailFragment.rows(): List<View> {
        val list = requireView().findViewById<RecyclerView>(R.id.conversion_list)
        list.measure(0, 0)
        // 1080 by 5000 pixels leaves room for all twelve length rows; only laid-out children are
        // returned, in screen order.
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * The row's unit name is read from the TextView with id androidx.loader.R.id.text.
     */
    val View.name get() = findViewById<TextView>(androidx.loader.R.id.text).text.toString()

    /**
     * Keyed by unit name, so a later row with the same name would overwrite an earlier one.
     */
    fun ItemDetailFragment.values() = rows().associate {
        it.name to it.findViewById<TextView>(R.id.number).text.toString()
    }

    /**
     * Fires the toolbar's filter item; the tests call this both to enter and to leave edit mode.
     */
    fun ItemDetailFragment.toggleEditing() {
        requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.filter, 0)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Casts the most recent dialog, so it throws if no dialog was shown or it isn't an AppCompat
     * AlertDialog.
     */
    fun latestMessage() =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
}

@RunWith(RobolectricTestRunner::class)
class ConverterTest : ConverterScreen() {

    @Test
    fun typingOnTheKeypadConvertsToEveryUnit() {
        val screen = open(length).screen
        // The input is in metres: 12.5 m gives 1,250 cm and 0.0125 km, with commas grouping
        // thousands.
        screen.press(R.id.btn1, R.id.btn2, R.id.btn_dot, R.id.btn5)
        assertEquals("12.5", screen.field)
        val values = screen.values()
        assertEquals(12, values.size)
        assertFalse(values.containsValue("--"))
        assertEquals("1,250", values["Centimetre (cm)"])
        assertEquals("0.0125", values["Kilometre (km)"])

        // Two deletes remove the 5 and then the dot, leaving 12.
        screen.press(R.id.btn_delete, R.id.btn_delete)
        assertEquals("12", screen.field)
        assertEquals("1,200", screen.values()["Centimetre (cm)"])

        // Clear, minus, 1, E, minus, 6 gives -1E-6 m, which Metre shows as -0.000001 while
        // Kilometre shows -1E-9 in E notation.
        screen.press(R.id.btn_clear, R.id.btn_minus, R.id.btn1, R.id.btn_e, R.id.btn_minus, R.id.btn6)
        assertEquals("-1E-6", screen.field)
        assertEquals("-0.000001", screen.values()["Metre (m)"])
        assertEquals("-1E-9", screen.values()["Kilometre (km)"])

        // 1E10 m shows as 1E10 in Metre yet as 10,000,000 in Kilometre, so the notation follows
        // each row's own value.
        screen.press(R.id.btn_clear, R.id.btn1, R.id.btn_e, R.id.btn1, R.id.btn0)
        assertEquals("1E10", screen.values()["Metre (m)"])
        assertEquals("10,000,000", screen.values()["Kilometre (km)"])

        // An empty field has no value, so every row shows "--".
        screen.press(R.id.btn_clear)
        assertEquals("", screen.field)
        assertEquals(setOf("--"), screen.values().values.toSet())
    }

    @Test
    fun backClosesTheKeypadBeforeLeaving() {
        val activity = open(length).get()
        val keypad = activity.findViewById<View>(R.id.table)
        // Tapping the input field opens the keypad table to its wrapped height.
        activity.findViewById<View>(R.id.edit_text).performClick()
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, keypad.layoutParams.height)

        // The first back only collapses the keypad to zero height; only the second back leaves the
        // screen.
        activity.onBackPressed()
        assertEquals(0, keypad.layoutParams.height)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun chosenUnitConvertsAndIsChosenAgainInTheFullVersion() {
        TestSupport.ownFullVersion()
        // Clicks the remember-last-unit switch on the settings screen before the converter opens.
        Robolectric.buildActivity(ActivityAppSettings::class.java).setup().get()
            .findViewById<SwitchCompat>(R.id.remember_last_unit_switch).performClick()
        val first = open(length)
        // Types 2 and then picks Kilometre, so 2 km reads 2,000 in Metre and Kilometre is the only
        // highlighted row.
        first.screen.press(R.id.btn2)
        pickUnit(first.screen, "Kilometre (km)")
        assertEquals("2,000", first.screen.values()["Metre (m)"])
        assertEquals(listOf("Kilometre (km)"), highlighted(first.screen))
        first.pause().stop().destroy()

        // After destroy and reopen, Kilometre must be back on the units button and in the
        // highlight.
        val again = open(length).screen
        assertEquals("Kilometre (km)", again.requireView().findViewById<Button>(R.id.units_button).text)
        assertEquals(listOf("Kilometre (km)"), highlighted(again))
    }

    @Test
    fun hidingEveryUnitIsRefusedAndTheFreeVersionShowsTheBanner() {
        val screen = open(length).screen
        // In the free version, edit mode shows the banner saying modifications won't be saved, and
        // every row shows its checkbox and drag handle.
        screen.toggleEditing()
        val banner = screen.requireView().findViewById<TextView>(R.id.banner_txt)
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(app.getString(R.string.modifications_will_not_saved), banner.text)
        val rows = screen.rows()
        assertTrue(rows.all {
            it.findViewById<View>(androidx.appcompat.R.id.checkbox).visibility == View.VISIBLE &&
                it.findViewById<View>(R.id.drag_img).visibility == View.VISIBLE
        })

        // Clicking every row unticks them all, so leaving edit mode is refused with a dialog and
        // the banner stays shown.
        rows.forEach { it.performClick() }
        screen.toggleEditing()
        assertEquals(app.getString(R.string.saving_failed_you_can_not_filter_all_items), latestMessage())
        assertEquals(View.VISIBLE, banner.visibility)
    }

    @Test
    fun hiddenUnitAndOrderSurviveARestartInTheFullVersion() {
        TestSupport.ownFullVersion()
        val first = open(length)
        val names = first.screen.rows().map { it.name }
        first.screen.toggleEditing()
        // In the full version edit mode shows no banner.
        assertEquals(View.GONE, first.screen.requireView().findViewById<View>(R.id.banner_txt).visibility)
        // Swaps the first two rows by dragging, then unticks the row now third, which holds
        // names[2].
        dragFirstRowDown(first.screen)
        first.screen.rows()[2].performClick()
        // A keypad press while editing still leaves every row listed.
        first.screen.press(R.id.btn2)
        assertEquals(names.size, first.screen.rows().size)
        first.screen.toggleEditing()
        // With names a, b, c, d and on, the result is b, a, d and on: the first two swapped and c
        // gone, one row fewer.
        val expected = listOf(names[1], names[0]) + names.drop(3)
        assertEquals(expected, first.screen.rows().map { it.name })
        first.pause().stop().destroy()

        // The reopened screen must show the same order and the same hidden unit.
        assertEquals(expected, open(length).screen.rows().map { it.name })
    }

    private fun pickUnit(screen: ItemDetailFragment, name: String) {
        screen.press(R.id.units_button)
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Finds the dialog item by its text, so the items must print as the unit names shown in
        // the rows.
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == name }
        list.performItemClick(null, i, i.toLong())
        ShadowLooper.idleMainLooper()
    }

    private fun highlighted(screen: ItemDetailFragment): List<String> {
        val color = ContextCompat.getColor(app, R.color.listItemHeightLighted)
        // A row counts as highlighted when its background is a plain color drawable of
        // listItemHeightLighted.
        return screen.rows().filter { (it.background as? ColorDrawable)?.color == color }.map { it.name }
    }

    // Drags the first row's handle one row down through the RecyclerView's own touch handling.
    private fun dragFirstRowDown(screen: ItemDetailFragment) {
        val list = screen.requireView().findViewById<RecyclerView>(R.id.conversion_list)
        val row = screen.rows()[0]
        val handle = row.findViewById<View>(R.id.drag_img)
        val r = Rect()
        handle.getDrawingRect(r)
        // Moves the handle's drawing rect into the list's coordinates so the touches land on the
        // handle itself.
        list.offsetDescendantRectToMyCoords(handle, r)
        // Offsets in row heights below the handle's centre: press, a short move, a move to 1.3
        // rows down and a release there, which carries the row past its neighbour.
        val steps = listOf(0f, 0.3f, 1.3f, 1.3f)
        val actions = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
        for (i in steps.indices) {
            val y = r.exactCenterY() + steps[i] * row.height
            // Down time and event time are both 0, and meta state is 0.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], r.exactCenterX(), y, 0))
        }
        // Idles the looper so the drop and any work it posts are applied before the rows are read
        // again.
        ShadowLooper.idleMainLooper()
    }
}
