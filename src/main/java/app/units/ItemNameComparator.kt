/*
 * Orders categories by the display names from getCategoryName, using plain String compareTo, which
 * is case-sensitive and not locale-aware.
 */
package app.units

import quavero.unitconverter.MainActivity
import app.units.UnitUtils.getCategoryName

// Used to order categories by name in lists
class ItemNameComparator(val activity: MainActivity) : Comparator<UnitCategory> {

    override fun compare(lhs: UnitCategory, rhs: UnitCategory): Int {
        val lhsName = getCategoryName(lhs, activity)
        val rhsName = getCategoryName(rhs, activity)
        return lhsName.compareTo(rhsName)
    }
}
