package unnamed;

/**
 * Told of alarms that devices report.
 */
public interface AlarmListener {
    void onAlarm(boolean bIsPolling, int dwEventType);
}
