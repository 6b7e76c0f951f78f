package unnamed;

/**
 * The host of a screen layout: the layout is done (return to the list), or the list should refresh.
 */
public interface OnReturnListener {
    void onReturn(BaseLayout layout);

    void onRefresh(boolean force);
}
