/*
 * Orders units by name, putting names whose first letter is Hebrew after names whose first letter
 * isn't.
 */
package app.units

import java.util.Comparator
import java.util.Locale

internal class UnitNameComparator : Comparator<UnitDefinition> {
    override fun compare(o1: UnitDefinition, o2: UnitDefinition): Int {
        var c1: Char? = null
        var c2: Char? = null
        // Non-letters are skipped, so "2 meters" is judged by 'm'. A null name throws.
        val s1 = o1.name!!.lowercase(Locale.ENGLISH).toCharArray()
        for (c in s1) {
            if (c.isLetter()) {
                c1 = c
                break
            }
        }
        val s2 = o2.name!!.lowercase(Locale.ENGLISH).toCharArray()
        for (c in s2) {
            if (c.isLetter()) {
                c2 = c
                break
            }
        }
        if (c1 != null && c2 != null) {
            if (c1.isHebrewLetter() && !c2.isHebrewLetter())
                return 1
            else if (!c1.isHebrewLetter() && c2.isHebrewLetter())
                return -1
        }
        // Names with no letter, or with the same kind of first letter on both sides, fall back to
        // compareTo. That comparison is case-sensitive and works on UTF-16 code units.
        return o1.name!!.compareTo(o2.name!!)
    }

}

/**
 * A letter of the Hebrew block, such as alef; the comparator calls it only on letters.
 */
internal fun Char.isHebrewLetter(): Boolean = Character.UnicodeBlock.of(this) == Character.UnicodeBlock.HEBREW
