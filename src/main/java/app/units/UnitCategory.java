/*
 * Names the twelve conversion categories with fixed indexes 0 to 11. fromValue resolves an index
 * through the LOOKUP held here.
 */
package app.units;

public enum UnitCategory {
    ANGLE_VIEW(0),
    AREA_VIEW(1),
    DATA_VIEW(2),
    FUEL_VIEW(3),
    FREQUENCY_VIEW(4),
    LENGTH_VIEW(5),
    PRESSURE_VIEW(6),
    SPEED_VIEW(7),
    TEMPERATURE_VIEW(8),
    TIME_VIEW(9),
    VOLUME_VIEW(10),
    WEIGHT_VIEW(11);
    /**
     * Declared above index but still initialized after all constants.
     */
    public static final UnitConversions LOOKUP = new UnitConversions(0);

    public final int index;

    private UnitCategory(int index) {
        this.index = index;
    }

    public static UnitCategory fromValue(int i) {
        return LOOKUP.categoryFromValue(i);
    }
}
