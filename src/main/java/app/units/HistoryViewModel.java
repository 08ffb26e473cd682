package app.units;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

/**
 * Holds the main screen's category list, in its shown order, across configuration changes.
 */
public final class HistoryViewModel extends ViewModel {
    public final ArrayList<UnitCategory> entries = new ArrayList<>();
    /**
     * On while the list is in reorder mode, where items are dragged instead of opened.
     */
    public boolean reorderEnabled = false;
}
