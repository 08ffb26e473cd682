package app.units;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

/**
 * Holds history across configuration changes.
 */
public final class HistoryViewModel extends ViewModel {
    public final ArrayList<UnitCategory> entries = new ArrayList<>();
    /**
     * Tells whether entries were already filled, so they are not loaded again.
     */
    public boolean loaded = false;
}
