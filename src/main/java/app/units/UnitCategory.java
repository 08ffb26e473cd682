package app.units;

/**
 * Indices 0 to 11 match declaration order; names are used as written, so renaming breaks any code
 * that refers to them by name.
 */
public enum UnitCategory {
    Angle(0),
    Area(1),
    Data(2),
    Feul(3),
    Frequancy(4),
    Length(5),
    Pressure(6),
    Speed(7),
    Tempreture(8),
    Time(9),
    Volume(10),
    Weight(11);
    public static final UnitConversions LOOKUP = new UnitConversions(0);

    public final int index;

    private UnitCategory(int index) {
        this.index = index;
    }
}
