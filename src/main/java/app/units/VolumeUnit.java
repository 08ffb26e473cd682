/*
 * Twenty-one volume units, from barrels and litres to spoons, cups and US liquid measures, each
 * paired with an explicit index and the string resource id of its label. fromValue passes a number
 * to volumeFromValue on this enum's LOOKUP to get the constant.
 */
package app.units;

import quavero.unitconverter.R;

public enum VolumeUnit {
    liquid_barrel_bbl(0, R.string.VolumeUnites_liquid_barrel_bbl),
    oil_barrel_bbl(1, R.string.VolumeUnites_oil_barrel_bbl),
    centimetre_cm(2, R.string.VolumeUnites_centimetre_cm),
    deciliter_dl(3, R.string.VolumeUnites_deciliter_dl),
    drop_US_gtt(4, R.string.VolumeUnites_drop_US_gtt),
    drop_metric(5, R.string.VolumeUnites_drop_metric),
    foot_ft(6, R.string.VolumeUnites_foot_ft),
    inch_in(7, R.string.VolumeUnites_inch_in),
    liter_L(8, R.string.VolumeUnites_liter_L),
    milliliter_ml(9, R.string.VolumeUnites_milliliter_ml),
    meter_m(10, R.string.VolumeUnites_meter_m),
    teaspoon_tsp(11, R.string.VolumeUnites_teaspoon_tsp),
    tablespoon_Tbsp(12, R.string.VolumeUnites_tablespoon_Tbsp),
    liquid_US_gallon_gal(13, R.string.VolumeUnites_liquid_US_gallon_gal),
    liquid_US_pint_pt(14, R.string.VolumeUnites_liquid_US_pint_pt),
    liquid_US_quart_qt(15, R.string.VolumeUnites_liquid_US_quart_qt),
    US_cup_cp(16, R.string.VolumeUnites_US_cup_cp),
    US_fluid_dram_fl_dr(17, R.string.VolumeUnites_US_fluid_dram_fl_dr),
    US_fluid_ounce_fl_oz(18, R.string.VolumeUnites_US_fluid_ounce_fl_oz),
    US_minim_min(19, R.string.VolumeUnites_US_minim_min),
    yard_yd(20, R.string.VolumeUnites_yard_yd);
    
    /**
     * Runs from 0 (liquid_barrel_bbl) to 20 (yard_yd) in declaration order; because it is
     * explicit, it survives reordering that would shift ordinal().
     */
    public final int index;
    public final int labelRes;
    /**
     * Assigned after all constants, so constructors must not read it.
     */
    public static final UnitConversions LOOKUP = new UnitConversions(0);


    private VolumeUnit(int index, int labelRes) {
        this.index = index;
        this.labelRes = labelRes;
    }

    public static VolumeUnit fromValue(int i) {
        return LOOKUP.volumeFromValue(i);
    }
}
