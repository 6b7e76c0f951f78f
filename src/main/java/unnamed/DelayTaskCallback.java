/*
 * Receives the code a delayed task was posted with when the task runs.
 */
package unnamed;

public interface DelayTaskCallback {
    void onExecute(int code);
}
