package unnamed;

/**
 * An event with a result code, such as a device bind's (type 65586: 200 bound, 604 offline, 202 wrong code).
 */
public class ResultEvent extends BaseEvent {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
