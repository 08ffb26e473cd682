package app.units;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state kept across configuration changes; the strings start empty rather than null.
 */
public final class ConverterViewModel extends ViewModel {
    /**
     * Null until a unit is chosen.
     */
    public Integer selectedPosition;
    public List<UnitDefinition> items = new ArrayList<>();
    public String savedInput = "";
    public String unitLabel = "";
    public boolean keyboardOpen = false;
    /**
     * On while the unit list is edited: units are reordered and shown or hidden.
     */
    public boolean editMode = false;
    public final ArrayList<UnitDefinition> history = new ArrayList<>();
}
