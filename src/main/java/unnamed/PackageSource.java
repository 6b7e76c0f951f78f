package unnamed;

import java.util.Objects;

/**
 * Gives the view of a package by its qualified name.
 */
public interface PackageSource {
    PackageView getPackage(QualifiedName fqName);

    final class Defaults {
        /**
         * The default lookup: a view of that package through the given source.
         */
        public static PackageView getPackage(PackageSource source, QualifiedName fqName) {
            Objects.requireNonNull(fqName, "fqName");
            return new PackageView(source, fqName);
        }
    }
}
