/*
 * Defines the frequency units shown to the user, pairing each with an index and the R.string id
 * used for its label. Turning a stored number back into a unit goes through fromValue, which
 * delegates to the LOOKUP instance.
 */
package app.units;

import quavero.unitconverter.R;

public enum FrequencyUnit {
    decahertz_daHz(0, R.string.FrequancyUnites_decahertz_daHz),
    decihertz_dHz(1, R.string.FrequancyUnites_decihertz_dHz),
    centihertz_cHz(2, R.string.FrequancyUnites_centihertz_cHz),
    gigahertz_GHz(3, R.string.FrequancyUnites_gigahertz_GHz),
    hertz_Hz(4, R.string.FrequancyUnites_hertz_Hz),
    kilohertz_kHz(5, R.string.FrequancyUnites_kilohertz_kHz),
    megahertz_MHz(6, R.string.FrequancyUnites_megahertz_MHz),
    microhertz(7, R.string.FrequancyUnites_microhertz),
    nanohertz_nHz(8, R.string.FrequancyUnites_nanohertz_nHz),
    terahertz_THz(9, R.string.FrequancyUnites_terahertz_THz),
    revolutions_per_minute_rpm(10, R.string.FrequancyUnites_revolutions_per_minute_rpm);
    
    /**
     * Matches declaration order, decahertz_daHz 0 to revolutions_per_minute_rpm 10, but is set
     * explicitly, so it does not depend on ordinal().
     */
    public final int index;
    public final int labelRes;
    public static final UnitConversions LOOKUP = new UnitConversions(0);


    private FrequencyUnit(int index, int labelRes) {
        this.index = index;
        this.labelRes = labelRes;
    }

    public static FrequencyUnit fromValue(int i) {
        return LOOKUP.frequencyFromValue(i);
    }
}
