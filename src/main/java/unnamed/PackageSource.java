package unnamed;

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
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fqName, "fqName");
            return new PackageView(source, fqName);
        }
    }
}
