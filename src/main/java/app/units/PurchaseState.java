package app.units;

/**
 * UNKNOWN applies before the state has been determined; PURCHASE_PENDING sits between FREE and
 * FULL.
 */
public enum PurchaseState {
    UNKNOWN,
    FREE,
    FULL,
    PURCHASE_PENDING;

    /**
     * Maps a stored state code: 1 FREE, 2 FULL, 3 PURCHASE_PENDING, anything else UNKNOWN.
     */
    public static PurchaseState create(int code) {
        switch (code) {
            case 1: return FREE;
            case 2: return FULL;
            case 3: return PURCHASE_PENDING;
            default: return UNKNOWN;
        }
    }
}
