/*
 * Fuel consumption and economy units, mixing distance-per-volume and volume-per-distance forms,
 * each with an explicit index and a label string id. fromValue relies on this enum's own LOOKUP to
 * map an index to a constant.
 */
package app.units;

import quavero.unitconverter.R;

public enum FuelUnit {
    gallon_per_100_miles_US_gal_100_mi(0, R.string.FeulUnites_gallon_per_100_miles_US_gal_100_mi),
    kilometre_per_gallon_US_km_gal(1, R.string.FeulUnites_kilometre_per_gallon_US_km_gal),
    kilometre_per_litre_km_l(2, R.string.FeulUnites_kilometre_per_litre_km_l),
    litre_per_kilometre_L_km(3, R.string.FeulUnites_litre_per_kilometre_L_km),
    litre_per_100_kilometre_L_100_km(4, R.string.FeulUnites_litre_per_100_kilometre_L_100_km),
    litre_per_100_miles_L_100_mi(5, R.string.FeulUnites_litre_per_100_miles_L_100_mi),
    mile_per_gallon_US_mi_gal(6, R.string.FeulUnites_mile_per_gallon_US_mi_gal),
    mile_per_litre_mi_L(7, R.string.FeulUnites_mile_per_litre_mi_L);
    
    public final int index;
    public final int labelRes;
    /**
     * Static, so it is assigned only after all eight constants are constructed.
     */
    public static final UnitConversions LOOKUP = new UnitConversions(0);


    private FuelUnit(int index, int labelRes) {
        this.index = index;
        this.labelRes = labelRes;
    }

    public static FuelUnit fromValue(int i) {
        return LOOKUP.fuelFromValue(i);
    }
}
