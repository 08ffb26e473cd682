/*
 * Enumerates area units, each with a fixed index and a label resource id. fromValue hands a number
 * to the LOOKUP instance to get the matching constant.
 */
package app.units;

import quavero.unitconverter.R;

public enum AreaUnit {
    acre(0, R.string.AreaUnites_acre),
    centimetre2_cm2(1, R.string.AreaUnites_centimetre2_cm2),
    foot2_ft2(2, R.string.AreaUnites_foot2_ft2),
    hectare_ha(3, R.string.AreaUnites_hectare_ha),
    inch2_in2(4, R.string.AreaUnites_inch2_in2),
    kilometre2_km2(5, R.string.AreaUnites_kilometre2_km2),
    metre2_m2(6, R.string.AreaUnites_metre2_m2),
    millimetre2_mm2(7, R.string.AreaUnites_millimetre2_mm2),
    yard2_yd2(8, R.string.AreaUnites_yard2_yd2);
    
    /**
     * Equals declaration position here, acre 0 through yard2_yd2 8, yet stays fixed if constants
     * are reordered, unlike ordinal().
     */
    public final int index;
    public final int labelRes;
    public static final UnitConversions LOOKUP = new UnitConversions(0);


    private AreaUnit(int index, int labelRes) {
        this.index = index;
        this.labelRes = labelRes;
    }

    public static AreaUnit fromValue(int i) {
        return LOOKUP.areaFromValue(i);
    }
}
