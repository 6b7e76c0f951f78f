package unnamed;

/**
 * A list row that names its view type.
 */
public interface ViewTypeItem {
    int getType();
}
