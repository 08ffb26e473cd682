package markers;

/**
 * Marks a flow whose identity, not its content, is what callers compare.
 */
public interface FlowMarker {
}
