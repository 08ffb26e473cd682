package app.units

import quavero.unitconverter.R

/**
 * Indices 0 to 5 follow declaration order, the positions dataConversions gives them. Kotlin, not
 * Java like its siblings, since "byte" is a Java keyword.
 */
enum class DataUnit(@JvmField val index: Int, @JvmField val labelRes: Int) {
    bit(0, R.string.DataUnites_bit),
    byte(1, R.string.DataUnites_byte),
    kilobyte_KB(2, R.string.DataUnites_kilobyte_KB),
    megabyte_MB(3, R.string.DataUnites_megabyte_MB),
    gigabyte_GB(4, R.string.DataUnites_gigabyte_GB),
    terabyte_TB(5, R.string.DataUnites_terabyte_TB);

    companion object {
        @JvmField
        val LOOKUP = UnitConversions(0)

        @JvmStatic
        fun fromValue(i: Int): DataUnit = LOOKUP.dataFromValue(i)
    }
}
