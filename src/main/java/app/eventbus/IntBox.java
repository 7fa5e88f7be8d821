package app.eventbus;

// Event object for the bus; the passed value is not stored
public class IntBox {
    /**
     * Carries no data; only the event type matters.
     */
    public IntBox(int i) {}
}
