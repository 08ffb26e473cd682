package app.units;

/**
 * UNKNOWN applies before the state has been determined; PURCHASE_PENDING sits between FREE and
 * FULL.
 */
public enum PurchaseState {
    UNKNOWN,
    FREE,
    FULL,
    PURCHASE_PENDING
}
