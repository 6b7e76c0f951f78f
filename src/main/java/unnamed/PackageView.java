package unnamed;

/**
 * One package as seen through the source that provides it.
 */
public final class PackageView {
    public final PackageSource source;
    public final QualifiedName fqName;

    public PackageView(PackageSource source, QualifiedName fqName) {
        this.source = source;
        this.fqName = fqName;
    }
}
