package unnamed;

/**
 * The one value of a {@link NoArgCallback} that gives nothing back.
 */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }
}
