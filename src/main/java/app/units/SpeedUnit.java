/*
 * Seventeen speed units covering foot, inch, kilometre and mile rates per hour, minute or second,
 * plus knot, mach, metres per second and the speeds of light and sound. Each constant stores a
 * fixed index and its label's string id, and fromValue maps an index back through LOOKUP.
 */
package app.units;

import quavero.unitconverter.R;

public enum SpeedUnit {
    foot_per_hour_ft_h(0, R.string.SpeedUnites_foot_per_hour_ft_h),
    foot_per_minute_ft_min(1, R.string.SpeedUnites_foot_per_minute_ft_min),
    foot_per_second_ft_s(2, R.string.SpeedUnites_foot_per_second_ft_s),
    inch_per_hour_in_hr(3, R.string.SpeedUnites_inch_per_hour_in_hr),
    inch_per_minute_in_min(4, R.string.SpeedUnites_inch_per_minute_in_min),
    inch_per_second_in_s(5, R.string.SpeedUnites_inch_per_second_in_s),
    kilometre_per_hour_km_h(6, R.string.SpeedUnites_kilometre_per_hour_km_h),
    kilometre_per_minute_km_min(7, R.string.SpeedUnites_kilometre_per_minute_km_min),
    kilometre_per_second_km_s(8, R.string.SpeedUnites_kilometre_per_second_km_s),
    knot_kn(9, R.string.SpeedUnites_knot_kn),
    mach_number_M_for_aircraft_at_jet_altitudes(10, R.string.SpeedUnites_mach_number_M_for_aircraft_at_jet_altitudes),
    metre_per_second_m_s_SI_unit(11, R.string.SpeedUnites_metre_per_second_m_s_SI_unit),
    mile_per_hour_mi_h(12, R.string.SpeedUnites_mile_per_hour_mi_h),
    mile_per_minute_mi_min(13, R.string.SpeedUnites_mile_per_minute_mi_min),
    mile_per_second_mi_s(14, R.string.SpeedUnites_mile_per_second_mi_s),
    speed_of_light_in_vacuum_c(15, R.string.SpeedUnites_speed_of_light_in_vacuum_c),
    speed_of_sound_in_air_s_at_sea_level(16, R.string.SpeedUnites_speed_of_sound_in_air_s_at_sea_level);
    
    /**
     * Declared explicitly and equal to declaration order: foot_per_hour_ft_h is 0 and
     * speed_of_sound_in_air_s_at_sea_level is 16.
     */
    public final int index;
    public final int labelRes;
    /**
     * A separate instance from the other unit enums' lookups; because it is static, it is set only
     * after all constants are built.
     */
    public static final UnitConversions LOOKUP = new UnitConversions(0);


    private SpeedUnit(int index, int labelRes) {
        this.index = index;
        this.labelRes = labelRes;
    }

    public static SpeedUnit fromValue(int i) {
        return LOOKUP.speedFromValue(i);
    }
}
