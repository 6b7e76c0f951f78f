/*
 * Callbacks for events of the device handles: a state flag, a package download status, and text
 * for messages, status, notices, events and reports; four of them carry no data.
 */
package unnamed;

import com.beldevo.server.header.nvms.ServerNVMSHeader;

/**
 * Told of server-wide events of the device handles.
 */
public interface ServerEventListener {
    void onServerNotify();

    void onServerStateChanged(boolean state);

    void onPackageDownloadStatus(ServerNVMSHeader.GetPackageDownloadStatus status);

    void onServerMessage(String message);

    void onStatusText(String text);

    void onNoticeText(String text);

    void onServerRefresh();

    void onEventText(String text);

    void onReportText(String text);

    void onServerReset();
}
