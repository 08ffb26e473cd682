/*
 * Checks converter rules beyond plain typing on the length screen: how partly typed numbers are
 * handled, how the full version keeps its saved unit list, how a malformed saved list is dropped,
 * and how the name comparator orders scripts. Screens come from ConverterScreen's open and rows
 * helpers, and each test starts from TestSupport's reset state.
 */
package quavero.unitconverter

import android.widget.CheckBox
import androidx.preference.PreferenceManager
import app.units.UnitDefinition
import app.units.UnitNameComparator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConverterRulesTest : ConverterScreen() {

    @Test
    fun partlyTypedNumbersAreAcceptedOrLeftAlone() {
        val screen = open(length).screen
        // A trailing E stays in the field while the rows convert the number before it, so "1E"
        // shows 1 in Metre, just as plain 1 would.
        screen.onInputChanged("1E")
        assertEquals("1E", screen.field)
        assertEquals("1", screen.values()["Metre (m)"])

        // "1E-" still converts as 1 metre, so Centimetre shows 100.
        screen.onInputChanged("1E-")
        assertEquals("1E-", screen.field)
        assertEquals("100", screen.values()["Centimetre (cm)"])

        // A second decimal point is refused: the field and the rows both keep the previous input.
        screen.onInputChanged("1.2.3")
        assertEquals("1E-", screen.field)
        assertEquals("100", screen.values()["Centimetre (cm)"])

        // A lone minus sign is kept as typed but has no value, so every row shows "--".
        screen.onInputChanged("-")
        assertEquals("-", screen.field)
        assertEquals(setOf("--"), screen.values().values.toSet())
    }

    @Test
    fun savedListKeepsHiddenUnitsForTheNextVisitInTheFullVersion() {
        TestSupport.ownFullVersion()
        val first = open(length)
        val foot = first.screen.rows()[2].name
        // Unticks the third row in edit mode, leaves edit mode, then destroys the activity; the
        // next open must still treat that unit as hidden.
        first.screen.toggleEditing()
        first.screen.rows()[2].performClick()
        first.screen.toggleEditing()
        first.pause().stop().destroy()

        val again = open(length).screen
        // In edit mode the hidden unit is still listed, so 12 rows appear with it unticked at its
        // old place.
        again.toggleEditing()
        val rows = again.rows()
        assertEquals(12, rows.size)
        assertFalse(rows[2].findViewById<CheckBox>(androidx.appcompat.R.id.checkbox).isChecked)
        assertEquals(foot, rows[2].name)
    }

    @Test
    fun badSavedListIsDeletedAndNameOrderUsed() {
        TestSupport.ownFullVersion()
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        // Puts a malformed value under list5, the key this test ties to the length category;
        // opening must fall back to name order and delete the key.
        preferences.edit().putString("list$length", "99y").commit()
        val names = open(length).screen.rows().map { it.name }
        assertEquals(12, names.size)
        assertEquals(names.sorted(), names)
        assertFalse(preferences.contains("list$length"))
    }

    @Test
    fun hebrewNamesSortAfterTheOthers() {
        // Mixes Hebrew, Arabic and Latin names; the expected order puts Latin first, then Arabic,
        // then Hebrew, with "2 אמה" before "מטר".
        val names = listOf("מטר", "2 אמה", "متر", "Yard")
        // Each name is wrapped in a UnitDefinition with zeroes in its other arguments, sorted with
        // UnitNameComparator and mapped back to names.
        val sorted = names.map { UnitDefinition(it, 0.0, 0) }.sortedWith(UnitNameComparator()).map { it.name }
        assertEquals(listOf("Yard", "متر", "2 אמה", "מטר"), sorted)
    }
}
