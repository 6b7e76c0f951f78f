package unnamed;

/**
 * An app event that can ask its receivers to update even when nothing seems changed.
 */
public class CommonEvent extends BaseEvent {
    public boolean forceUpdate;

    @Override
    public CommonEvent setType(int type) {
        super.setType(type);
        return this;
    }
}
