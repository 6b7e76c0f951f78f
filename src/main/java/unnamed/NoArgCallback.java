package unnamed;

/**
 * An action without arguments that gives back a value ({@link UnitValue} when it gives none).
 */
public interface NoArgCallback<T> {
    T invoke();
}
