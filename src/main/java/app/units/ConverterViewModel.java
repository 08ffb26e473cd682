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
    public String fromValue = "";
    public String toValue = "";
    public boolean detailsOpen = false;
    /**
     * Set when the user has changed something since loading.
     */
    public boolean modified = false;
    public final ArrayList<UnitDefinition> history = new ArrayList<>();
}
