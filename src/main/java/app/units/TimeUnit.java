/*
 * Time units from atomic units to millennia, each with a fixed index and a label resource id.
 * fromValue resolves a number through this enum's LOOKUP.
 */
package app.units;

import quavero.unitconverter.R;

public enum TimeUnit {
    atomic_unit_of_time_au(0, R.string.TimeUnites_atomic_unit_of_time_au),
    century_c(1, R.string.TimeUnites_century_c),
    day(2, R.string.TimeUnites_day),
    decade(3, R.string.TimeUnites_decade),
    hour(4, R.string.TimeUnites_hour),
    millennium(5, R.string.TimeUnites_millennium),
    minute_min(6, R.string.TimeUnites_minute_min),
    month_full(7, R.string.TimeUnites_month_full),
    microsecond(8, R.string.TimeUnites_microsecond),
    nanosecond_ns(9, R.string.TimeUnites_nanosecond_ns),
    picosecond(10, R.string.TimeUnites_picosecond),
    second(11, R.string.TimeUnites_second),
    week(12, R.string.TimeUnites_week),
    year_common(13, R.string.TimeUnites_year_common),
    millisecond(14, R.string.TimeUnites_millisecond);
    
    /**
     * Numbers follow declaration order, not magnitude: millisecond is 14, after year_common at 13,
     * while microsecond is 8.
     */
    public final int index;
    public final int labelRes;
    /**
     * Static and initialized after every constant.
     */
    public static final UnitConversions LOOKUP = new UnitConversions(0);


    private TimeUnit(int index, int labelRes) {
        this.index = index;
        this.labelRes = labelRes;
    }

    public static TimeUnit fromValue(int i) {
        return LOOKUP.timeFromValue(i);
    }
}
