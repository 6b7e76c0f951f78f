package unnamed;

/**
 * Takes each value that a source emits.
 */
public interface ValueConsumer {
    void accept(Object o);
}
