/*
 * Tests the app's entry screens under Robolectric: the terms screen shown at launch, the category
 * list in MainActivity with its toolbar menu, and the rating prompt on leaving. Each test starts
 * ActivityAcceptTerms or MainActivity, acts through clicks or toolbar menu ids, and idles the main
 * looper. It then reads started intents, dialogs, toasts and default shared preferences. Several
 * behaviours are checked in the free version and again after TestSupport.ownFullVersion: only the
 * full version keeps a reordered list, a chosen theme and the last category. TestSupport.reset
 * runs before and after each test so every test starts from the same state.
 */
package quavero.unitconverter

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import app.units.ItemDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Getters, so each access reads the current application and its default preferences.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Category names as the list shows them, sorted by name; position 5 is Length, the category
     * the converter tests open.
     */
    private val names = listOf("Angle", "Area", "Data", "Frequency", "Fuel", "Length", "Pressure",
        "Speed", "Temperature", "Time", "Volume", "Weight")

    @Before
    fun setUp() = TestSupport.reset()

    @After
    fun tearDown() = TestSupport.reset()

    @Test
    fun termsScreenLinksOpenTheTermsAndPrivacyScreens() {
        val activity = Robolectric.buildActivity(ActivityAcceptTerms::class.java).setup().get()
        val view = activity.findViewById<TextView>(R.id.textView7)
        val text = view.text as Spanned
        assertEquals("By using this app you agree to the Terms and the Privacy Policy.", text.toString())
        // textView7 holds two ClickableSpans, sorted by start so that Terms comes first.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf("Terms", "Privacy Policy"),
            links.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        // Clicking each span must start its own screen, read from the next intent the activity
        // started.
        for ((link, screen) in links.zip(listOf(ActivityTerms::class.java, ActivityPrivacy::class.java))) {
            link.onClick(view)
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun startOpensTheListAndTheNextLaunchGoesStraightToIt() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The manifest's launcher entry is the terms screen.
        assertEquals(ActivityAcceptTerms::class.java.name, launch.component!!.className)
        val terms = Robolectric.buildActivity(ActivityAcceptTerms::class.java, launch).setup().get()
        // Start opens MainActivity and finishes the terms screen.
        terms.viewWithText("Start").performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(terms).nextStartedActivity.component!!.className)
        assertTrue(terms.isFinishing)
        // A second launch with no tap forwards to MainActivity and finishes at once, so the
        // acceptance was remembered.
        val next = Robolectric.buildActivity(ActivityAcceptTerms::class.java, launch).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(next).nextStartedActivity.component!!.className)
        assertTrue(next.isFinishing)
    }

    @Test
    fun categoriesAreSortedByNameAndATapOpensTheirConverter() {
        val activity = start()
        val rows = rows(activity)
        assertEquals(names, rows.map { it.name })
        // On a narrow screen, tapping Length starts ItemDetailActivity with category 5 and stores
        // 5 under k14.
        rows[5].performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ItemDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(5, intent.getIntExtra("ITEM_VALUE_KEY", -1))
        assertEquals(5, prefs.getInt("k14", -1))
        // The intent alone must give the detail screen its Length title.
        val detail = Robolectric.buildActivity(ItemDetailActivity::class.java, intent).setup().get()
        assertEquals("Length", detailsTitle(detail))
        // Robolectric's task manager ignores navigateUpTo, so the test sees Up shown and handled
        assertTrue(detail.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home))
    }

    @Test
    @Config(qualifiers = "w1000dp-h700dp-land")
    fun wideScreenShowsTheConverterBesideTheListAndOnlyTheFullVersionReopensTheLast() {
        // On a wide landscape screen the details pane sits in the same activity, first showing the
        // first category, Angle.
        val activity = start()
        assertEquals("Angle", detailsTitle(activity))
        // A tap swaps the pane to Length without starting an activity, yet still stores 5 under
        // k14.
        rows(activity)[5].performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("Length", detailsTitle(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(5, prefs.getInt("k14", -1))
        // A new start in the free version shows Angle again despite the stored 5.
        assertEquals("Angle", detailsTitle(start()))
        // a new process whose start-up query finds the purchase
        TestSupport.reset()
        TestSupport.ownFullVersion()
        // In the full version the next start reopens Length.
        assertEquals("Length", detailsTitle(start()))
    }

    @Test
    fun reorderShowsHandlesAndWarnsInTheFreeVersionButTheOrderIsNotRestored() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // In the free version, reorder mode warns through the coordinator layout that changes
        // won't be saved, renames the item Done and shows every handle.
        activity.tap(R.id.action_reorder)
        assertTrue(activity.findViewById<View>(R.id.coordinator_layout)
            .shows("Changes will not be saved in the free version."))
        assertEquals("Done", activity.toolbar.menu.findItem(R.id.action_reorder).title)
        assertTrue(rows(activity).all { it.findViewById<View>(R.id.drag_img).isShown })
        // While reordering, a row tap starts nothing.
        rows(activity)[5].performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        dragFirstRowDown(activity)
        // Back leaves reorder mode rather than the activity.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals("Reorder", activity.toolbar.menu.findItem(R.id.action_reorder).title)
        assertTrue(rows(activity).none { it.findViewById<View>(R.id.drag_img).isShown })
        // The drag took effect on screen: Area now comes before Angle.
        assertEquals(listOf("Area", "Angle"), rows(activity).take(2).map { it.name })
        controller.pause()
        // After the pause a fresh start shows the plain name order, because the free version keeps
        // nothing.
        assertEquals(names, rows(start()).map { it.name })
    }

    @Test
    fun fullVersionRestoresTheSavedOrderAndDropsABrokenOne() {
        TestSupport.ownFullVersion()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.tap(R.id.action_reorder)
        assertFalse(activity.findViewById<View>(R.id.coordinator_layout)
            .shows("Changes will not be saved in the free version."))
        dragFirstRowDown(activity)
        controller.pause()
        // Pausing saves the shown order under k34 as category numbers joined by underscores. These
        // are category numbers, not list positions: after the drag the list reads Area 1, Angle 0,
        // Data 2, Frequency 4, Fuel 3, Length 5 and on.
        assertEquals("1_0_2_4_3_5_6_7_8_9_10_11", prefs.getString("k34", null))
        assertEquals(listOf("Area", "Angle", "Data"), rows(start()).take(3).map { it.name })
        // A broken saved order is ignored: the name order is used and the key is removed.
        prefs.edit().putString("k34", "3_99").commit()
        assertEquals(names, rows(start()).map { it.name })
        assertNull(prefs.getString("k34", null))
    }

    @Test
    fun themeIsLockedInTheFreeVersion() {
        // In the free version, picking item 1 brings the lock message, saves no theme under k33
        // and leaves night mode off.
        start().tap(R.id.action_theme)
        latestDialog().listView.performItemClick(null, 1, 1)
        ShadowLooper.idleMainLooper()
        assertEquals("This feature is locked. Buy the full version to unlock it.\n" +
            "Please make sure all features work on your device before buying.", latestDialog().message)
        assertNull(prefs.getString("k33", null))
        assertEquals(MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun fullVersionSavesAndAppliesEachTheme() {
        TestSupport.ownFullVersion()
        var checked = 0
        var mode = MODE_NIGHT_NO
        // Each triple is the dialog item picked, the code saved under k33 and the night mode
        // applied. The loop goes through dark, follow-system and light, and each start must check
        // and apply the previous choice.
        for ((which, code, newMode) in listOf(Triple(1, "d", MODE_NIGHT_YES), Triple(2, "a", MODE_NIGHT_FOLLOW_SYSTEM),
            Triple(0, "l", MODE_NIGHT_NO))) {
            // the next start must apply the saved theme itself
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
            val activity = start()
            // In the first round nothing is saved yet, so item 0 is checked and night mode is off.
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode())
            activity.tap(R.id.action_theme)
            val list = latestDialog().listView
            assertEquals(3, list.adapter.count)
            assertEquals(checked, list.checkedItemPosition)
            list.performItemClick(null, which, which.toLong())
            ShadowLooper.idleMainLooper()
            assertEquals(code, prefs.getString("k33", null))
            assertEquals(newMode, AppCompatDelegate.getDefaultNightMode())
            checked = which
            mode = newMode
        }
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheLegalScreens() {
        val main = start()
        main.tap(R.id.action_about)
        // Follows the intent that About started, as Android would.
        val about = open(shadowOf(main).nextStartedActivity)
        assertEquals("Version: 1.0", about.findViewById<TextView>(R.id.version_txt).text.toString())
        // Each about button must open a screen showing the matching string resource, and
        // viewWithText fails unless exactly one view matches.
        for ((button, text) in listOf("License" to R.string.license_text, "Privacy Policy" to R.string.privacy_text,
            "Terms" to R.string.terms_text)) {
            about.viewWithText(button).performClick()
            open(shadowOf(about).nextStartedActivity).viewWithText(about.getString(text))
        }
    }

    @Test
    fun shareSendsTheStoreLink() {
        // A fake mail app for plain-text sends gives the share submenu a target to offer.
        val mail = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "mail"
                name = "mail.Send"
                applicationInfo = ApplicationInfo().apply { packageName = "mail" }
            }
        }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), mail)
        val activity = start()
        val menu = activity.toolbar.menu
        // Opens the share item and then picks its submenu entry with id 0.
        menu.performIdentifierAction(R.id.action_share, 0)
        menu.findItem(R.id.action_share).subMenu!!.performIdentifierAction(0, 0)
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("Unit Converter https://play.google.com/store/apps/details?id=quavero.unitconverter",
            sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun moreAppsOffersTheDeveloperPageOrSaysNoAppFound() {
        val activity = start()
        // With activity checking on, a start that no app can handle throws, and the app answers
        // with a toast.
        shadowOf(app).checkActivities(true)
        activity.tap(R.id.action_more_apps)
        assertEquals("No app found for this action.", ShadowToast.getTextOfLatestToast())
        // With checking off the start goes through and is recorded as a chooser.
        shadowOf(app).checkActivities(false)
        activity.tap(R.id.action_more_apps)
        assertStoreChooser(shadowOf(activity).nextStartedActivity,
            "https://play.google.com/store/apps/developer?id=example_developer")
    }

    @Test
    fun tenthVisitBackAsksForARatingAndOkOpensTheStore() {
        // Nine visits each finish on back with no dialog; on the tenth, back shows the rating
        // prompt instead of finishing.
        repeat(9) {
            val activity = start()
            activity.onBackPressed()
            assertTrue(activity.isFinishing)
        }
        assertNull(ShadowDialog.getLatestDialog())
        val activity = start()
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        val dialog = latestDialog()
        assertTrue(dialog.window!!.decorView.shows("Rate this app"))
        // OK opens a chooser for the app's store page, finishes the activity and sets k35 to
        // false.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertStoreChooser(shadowOf(activity).nextStartedActivity,
            "https://play.google.com/store/apps/details?id=quavero.unitconverter")
        assertTrue(activity.isFinishing)
        assertFalse(prefs.getBoolean("k35", true))
    }

    @Test
    fun laterClosesAndDoNotAskAgainStopsTheRatingPrompt() {
        // Presetting k36 to 9 brings the prompt on the next back, as nine earlier visits did in
        // the test above.
        prefs.edit().putInt("k36", 9).commit()
        val activity = start()
        activity.onBackPressed()
        val dialog = latestDialog()
        // Ticks do-not-ask-again and then presses Later, which finishes the activity.
        dialog.findViewById<CheckBox>(R.id.checkbox)!!.performClick()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        // Even with k36 at 19, the next back shows no new dialog, so the latest dialog is still
        // the old one, and the activity just finishes.
        prefs.edit().putInt("k36", 19).commit()
        val next = start()
        next.onBackPressed()
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertTrue(next.isFinishing)
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Opens whatever activity class the intent names, used to follow started intents.
     */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /**
     * Fires a toolbar menu item, then runs the work it posted.
     */
    private fun MainActivity.tap(id: Int) {
        toolbar.menu.performIdentifierAction(id, 0)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Rows exist only after a layout pass, so the list is laid out at 1080 by 5000 pixels and only
     * its laid-out children are returned.
     */
    private fun rows(activity: MainActivity): List<View> {
        val list = activity.recyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private val View.name get() = findViewById<TextView>(R.id.txt).text.toString()

    /**
     * findViewsWithText matches text that contains the string, ignoring case, anywhere under this
     * view.
     */
    private fun View.shows(text: String) =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    /**
     * single throws unless exactly one view in the window matches.
     */
    private fun Activity.viewWithText(text: String): View =
        ArrayList<View>().also { window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.single()

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private val AlertDialog.message get() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * The title of the details fragment's toolbar tells which category the pane or screen shows.
     */
    private fun detailsTitle(activity: FragmentActivity) =
        (activity.supportFragmentManager.findFragmentByTag("details") as ItemDetailFragment).toolbar!!.title.toString()

    private fun assertStoreChooser(chooser: Intent, url: String) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser must wrap an intent whose data is the given URL.
        assertEquals(Uri.parse(url), chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data)
    }

    /** Drags the first row by its handle to below the second one. */
    private fun dragFirstRowDown(activity: MainActivity) {
        val row = rows(activity)[0]
        val handle = row.findViewById<View>(R.id.drag_img)
        // x is the handle's horizontal centre, taken from its left edge in its parent, and y is
        // the row's centre; the moves and the release are 1.5 rows lower.
        val x = handle.left + handle.width / 2f
        val y = row.height / 2f
        for ((action, dy) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 1.5f,
            MotionEvent.ACTION_MOVE to 1.5f, MotionEvent.ACTION_UP to 1.5f)) {
            activity.recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y + dy * row.height, 0))
        }
        // Idles the looper so the drop is applied before the rows are read again.
        ShadowLooper.idleMainLooper()
    }
}
