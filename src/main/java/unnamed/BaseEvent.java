package unnamed;

/**
 * An app event on the {@link EventDispatcher} bus: its type code and up to two parameters.
 */
public class BaseEvent {
    private int type;
    public Object eventParam;
    public Object eventParamEx;

    public int getType() {
        return type;
    }

    public BaseEvent setType(int type) {
        this.type = type;
        return this;
    }

    public BaseEvent setEventParam(Object eventParam) {
        this.eventParam = eventParam;
        return this;
    }
}
