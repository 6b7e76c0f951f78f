/*
 * Defaults.getPackage lets a PackageProvider reuse the PackageSource default lookup by passing on
 * the same provider and qualified name.
 */
package unnamed;

public interface PackageProvider extends PackageSource {
    public static final class Defaults {
        public static PackageView getPackage(PackageProvider packageProvider, QualifiedName fqName) {
            return PackageSource.Defaults.getPackage(packageProvider, fqName);
        }
    }
}
