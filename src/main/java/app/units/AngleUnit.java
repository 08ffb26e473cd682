/*
 * Lists the selectable angle units, each carrying an explicit index and the string resource id of
 * its label. fromValue maps a number back to a constant by delegating to the UnitConversions
 * instance this enum holds in LOOKUP.
 */
package app.units;

import quavero.unitconverter.R;

public enum AngleUnit {
    angular_mil(0, R.string.AngleUnites_angular_mil),
    arcminute_MOA(1, R.string.AngleUnites_arcminute_MOA),
    arcsecond(2, R.string.AngleUnites_arcsecond),
    degree(3, R.string.AngleUnites_degree),
    grad_gradian_gon_grad(4, R.string.AngleUnites_grad_gradian_gon_grad),
    octant(5, R.string.AngleUnites_octant),
    quadrant(6, R.string.AngleUnites_quadrant),
    radian_SI_unit_rad(7, R.string.AngleUnites_radian_SI_unit_rad),
    sextant(8, R.string.AngleUnites_sextant),
    sign(9, R.string.AngleUnites_sign);
    
    public final int index;
    public final int labelRes;
    /**
     * Set after all constants exist, so constructors cannot use it.
     */
    public static final UnitConversions LOOKUP = new UnitConversions(0);


    private AngleUnit(int index, int labelRes) {
        this.index = index;
        this.labelRes = labelRes;
    }

    public static AngleUnit fromValue(int i) {
        return LOOKUP.angleFromValue(i);
    }
}
