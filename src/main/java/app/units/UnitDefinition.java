/*
 * Holds a unit's name, factor and position, all fixed after construction; only enabled, which
 * starts as true, can change.
 */
package app.units;

public final class UnitDefinition {
    public final String name;
    public final double factor;
    public final int position;
    public boolean enabled = true;

    public UnitDefinition(String name, double factor, int position) {
        super();
        this.name = name;
        this.factor = factor;
        this.position = position;
    }
   }
