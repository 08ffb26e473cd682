/*
 * Length units, each with an explicit index and label resource. fromValue resolves a number
 * through this enum's UnitConversions lookup.
 */
package app.units;

import quavero.unitconverter.R;

public enum LengthUnit {
    centimetre_cm(0, R.string.centimetre_cm),
    decimeter_dm(1, R.string.decimeter_dm),
    foot_ft(2, R.string.LenghtUnites_foot_ft),
    inch_in(3, R.string.LenghtUnites_inch_in),
    kilometre_km(4, R.string.LenghtUnites_kilometre_km),
    light_year_ly(5, R.string.LenghtUnites_light_year_ly),
    Meter_m(6, R.string.LenghtUnites_Meter_m),
    mile_mi(7, R.string.LenghtUnites_mile_mi),
    millimetre_mm(8, R.string.LenghtUnites_millimetre_mm),
    nautical_mile(9, R.string.LenghtUnites_nautical_mile),
    pica(10, R.string.LenghtUnites_pica),
    yard_yd(11, R.string.LenghtUnites_yard_yd);
    
    /**
     * Runs from 0 (centimetre_cm) to 11 (yard_yd) in declaration order, and is stored explicitly
     * rather than taken from ordinal().
     */
    public final int index;
    public final int labelRes;
    public static final UnitConversions LOOKUP = new UnitConversions(0);


    private LengthUnit(int index, int labelRes) {
        this.index = index;
        this.labelRes = labelRes;
    }

    public static LengthUnit fromValue(int i) {
        return LOOKUP.lengthFromValue(i);
    }
}
