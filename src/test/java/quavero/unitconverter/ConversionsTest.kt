package quavero.unitconverter

import android.content.Intent
import app.units.ItemDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each category converts through its base unit: from the chosen unit into the base and out to the
 * others, as the converter's rows show them.
 */
@RunWith(RobolectricTestRunner::class)
class ConversionsTest {

    @Before
    fun setUp() = TestSupport.reset()

    @After
    fun tearDown() = TestSupport.reset()

    private fun convert(category: Int, from: Int, value: Double): Map<Int, Double> {
        val intent = Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity::class.java)
            .putExtra("ITEM_VALUE_KEY", category)
        val activity = Robolectric.buildActivity(ItemDetailActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("details") as ItemDetailFragment
        fragment.viewModel.selectedPosition = from
        return fragment.buildConversions(value, activity).associate { it.position to it.factor }
    }

    private fun check(category: Int, from: Int, value: Double, vararg expected: Pair<Int, Double>) {
        val rows = convert(category, from, value)
        for ((position, result) in expected) {
            // The tolerance is 1e-4 of the expected value, so an expected 0.0 must match exactly.
            assertEquals("category $category, row $position", result, rows.getValue(position), Math.abs(result) * 1e-4)
        }
    }

    @Test
    fun everyCategoryConvertsThroughItsBaseUnitBothWays() {
        check(0, 3, 90.0, 6 to 1.0, 7 to 1.570796)                 // degree -> quadrant, radian
        check(1, 3, 2.0, 6 to 20000.0, 0 to 4.942)                 // hectare -> m2, acre
        // A kilobyte is 1024 bytes here: 2 KB is 2048 bytes, or 16384 bits.
        check(2, 2, 2.0, 1 to 2048.0, 0 to 16384.0)                // KB -> byte, bit
        check(3, 4, 5.0, 2 to 20.0, 6 to 47.0426)                  // L/100 km -> km/l, mpg
        // 60 rpm is 1 Hz, which is 0.1 daHz.
        check(4, 10, 60.0, 4 to 1.0, 0 to 0.1)                     // rpm -> Hz, daHz
        check(4, 4, 2.0, 10 to 120.0)                              // Hz -> rpm
        check(5, 2, 5.0, 6 to 1.524, 0 to 152.4)                   // foot -> metre, cm
        check(6, 0, 1.0, 15 to 101325.0, 2 to 1.01325)             // atm -> Pa, bar
        check(7, 6, 36.0, 11 to 10.0, 9 to 19.4384)                // km/h -> m/s, knot
        // 212 F is 100 C and 373.15 K; Rankine is Fahrenheit plus 459.67, giving 671.67.
        check(8, 2, 212.0, 3 to 373.15, 0 to 100.0, 5 to 671.67)   // F -> K, C, Rankine
        check(9, 4, 2.0, 11 to 7200.0, 6 to 120.0)                 // hour -> second, minute
        check(10, 13, 1.0, 8 to 3.785411, 9 to 3785.411)           // US gallon -> litre, ml
        check(11, 4, 1.0, 3 to 1000.0, 9 to 2.204623)              // kg -> gram, pound
    }

    @Test
    fun zeroIsZeroInEveryUnitButTemperatureKeepsItsOffsets() {
        // Zero L/100 km gives 0.0 even in km/l and mpg, which are reciprocals, rather than
        // infinity.
        assertEquals(setOf(0.0), convert(3, 4, 0.0).values.toSet())
        // 0 C is 273.15 K and 32 F, since these scales differ by an offset.
        check(8, 0, 0.0, 3 to 273.15, 2 to 32.0)
    }
}
