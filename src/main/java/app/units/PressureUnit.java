/*
 * Lists twenty-two pressure units, from atmospheres and bars through mercury and water column
 * heights to pascal, psi and torr, each tagged with a fixed index and a label string resource.
 * fromValue turns a stored number into a constant by calling pressureFromValue on the LOOKUP
 * instance this enum owns.
 */
package app.units;

import quavero.unitconverter.R;

public enum PressureUnit {
    atmosphere_standard_atm(0, R.string.PressureUnites_atmosphere_standard_atm),
    atmosphere_technical_at(1, R.string.PressureUnites_atmosphere_technical_at),
    bar(2, R.string.PressureUnites_bar),
    barye_cgs_unit(3, R.string.PressureUnites_barye_cgs_unit),
    centimetre_of_mercury_cmHg(4, R.string.PressureUnites_centimetre_of_mercury_cmHg),
    centimetre_of_water_4_C_cmH2O(5, R.string.PressureUnites_centimetre_of_water_4_C_cmH2O),
    foot_of_mercury_conventional_ftHg(6, R.string.PressureUnites_foot_of_mercury_conventional_ftHg),
    foot_of_water_39_2_F_ftH2O(7, R.string.PressureUnites_foot_of_water_39_2_F_ftH2O),
    inch_of_mercury_conventional_inHg(8, R.string.PressureUnites_inch_of_mercury_conventional_inHg),
    inch_of_water_39_2F_inH2O(9, R.string.PressureUnites_inch_of_water_39_2F_inH2O),
    kilogram_force_per_square_millimetre(10, R.string.PressureUnites_kilogram_force_per_square_millimetre),
    kip_per_square_inch_ksi(11, R.string.PressureUnites_kip_per_square_inch_ksi),
    micron_micrometre_of_mercury_mHg(12, R.string.PressureUnites_micron_micrometre_of_mercury_mHg),
    millimetre_of_mercury_mmHg(13, R.string.PressureUnites_millimetre_of_mercury_mmHg),
    millimetre_of_water_3_98C_mmH2O(14, R.string.PressureUnites_millimetre_of_water_3_98C_mmH2O),
    pascal_SI_unit_Pa(15, R.string.PressureUnites_pascal_SI_unit_Pa),
    pieze_mts_unit_pz(16, R.string.PressureUnites_pieze_mts_unit_pz),
    pound_per_square_foot_psf(17, R.string.PressureUnites_pound_per_square_foot_psf),
    pound_per_square_inch_psi(18, R.string.PressureUnites_pound_per_square_inch_psi),
    poundal_per_square_foot(19, R.string.PressureUnites_poundal_per_square_foot),
    short_ton_per_square_foot(20, R.string.PressureUnites_short_ton_per_square_foot),
    torr(21, R.string.PressureUnites_torr);
    
    /**
     * Explicit rather than ordinal(), so reordering constants would not change it; here it runs
     * from 0 for atmosphere_standard_atm to 21 for torr.
     */
    public final int index;
    /**
     * An Android R.string id, not text; it must be resolved through resources before it can be
     * displayed.
     */
    public final int labelRes;
    /**
     * Initialized after the constants, so it is unavailable inside the constructor.
     */
    public static final UnitConversions LOOKUP = new UnitConversions(0);


    private PressureUnit(int index, int labelRes) {
        this.index = index;
        this.labelRes = labelRes;
    }

    public static PressureUnit fromValue(int i) {
        return LOOKUP.pressureFromValue(i);
    }
}
