/*
 * Mass units from carat to metric tonne, each tagged with a fixed index and a label string id.
 * fromValue asks this enum's LOOKUP for the constant matching a number.
 */
package app.units;

import quavero.unitconverter.R;

public enum WeightUnit {
    carat_ct(0, R.string.WeightUnite_carat_ct),
    dram_dr(1, R.string.WeightUnite_dram_dr),
    grain_gr(2, R.string.WeightUnite_grain_gr),
    Gram_g(3, R.string.WeightUnite_Gram_g),
    kilogram_kg(4, R.string.WeightUnite_kilogram_kg),
    milligram_mg(5, R.string.WeightUnite_milligram_mg),
    ounce_oz(6, R.string.WeightUnite_ounce_oz),
    ounce_troy_ounce_oz_t(7, R.string.WeightUnite_ounce_troy_ounce_oz_t),
    pennyweight_dwt(8, R.string.WeightUnite_pennyweight_dwt),
    pound_lb(9, R.string.WeightUnite_pound_lb),
    pound_troy_pound_lb_t(10, R.string.WeightUnite_pound_troy_pound_lb_t),
    ton_short_ton(11, R.string.WeightUnite_ton_short_ton),
    ton_long_ton(12, R.string.WeightUnite_ton_long_ton),
    tonne_mts_unit(13, R.string.WeightUnite_tonne_mts_unit);
    
    /**
     * Equals declaration position: carat_ct is 0, kilogram_kg is 4 and tonne_mts_unit is 13.
     */
    public final int index;
    /**
     * Holds an R.string id to resolve through resources, not display text.
     */
    public final int labelRes;
    public static final UnitConversions LOOKUP = new UnitConversions(0);


    private WeightUnit(int index, int labelRes) {
        this.index = index;
        this.labelRes = labelRes;
    }

    public static WeightUnit fromValue(int i) {
        return LOOKUP.weightFromValue(i);
    }
}
