/*
 * Eight temperature scales from Celsius to Romer, each holding an explicit index and a label
 * string id. fromValue gets the scale for a number from the LOOKUP instance.
 */
package app.units;

import quavero.unitconverter.R;

public enum TemperatureUnit {
    degreeCelsius_C(0, R.string.TempretureUnite_degreeCelsius_C),
    degreeDelisle_De(1, R.string.TempretureUnite_degreeDelisle_De),
    degreeFahrenheit_F(2, R.string.TempretureUnite_degreeFahrenheit_F),
    kelvin_SI_base_unit_K(3, R.string.TempretureUnite_kelvin_SI_base_unit_K),
    degreeNewton_N(4, R.string.TempretureUnite_degreeNewton_N),
    degreeRankine_R(5, R.string.TempretureUnite_degreeRankine_R),
    degreeReaumur_Re(6, R.string.TempretureUnite_degreeReaumur_Re),
    degreeRomer_Ro(7, R.string.TempretureUnite_degreeRomer_Ro);
    
    /**
     * Follows declaration order, so degreeCelsius_C is 0 and degreeRomer_Ro is 7.
     */
    public final int index;
    public final int labelRes;
    public static final UnitConversions LOOKUP = new UnitConversions(0);


    private TemperatureUnit(int index, int labelRes) {
        this.index = index;
        this.labelRes = labelRes;
    }

    public static TemperatureUnit fromValue(int i) {
        return LOOKUP.temperatureFromValue(i);
    }
}
