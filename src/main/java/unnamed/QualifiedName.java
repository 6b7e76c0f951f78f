package unnamed;

/**
 * A dotted, fully qualified package name.
 */
public final class QualifiedName {
    private final String name;

    public QualifiedName(String name) {
        this.name = name;
    }

    public String asString() {
        return name;
    }
}
