package unnamed;

import com.beldevo.server.header.nvms.ServerNVMSHeader;
import com.beldevo.server.utils.GUid;

/**
 * Told of a device's face library and image search replies (set with {@link ServerBase#setStateListener}).
 * result is 0 when the device answered success, else its error code (the info is then null).
 */
public interface FaceListener {
    void onFaceFeatureGroup(String deviceId, int result, ServerNVMSHeader.FaceFeatureGroupInfo info);

    void onCreateFaceFeature(String deviceId, int result);

    void onQueryFaceNameList(String deviceId, int result, ServerNVMSHeader.FaceNameListInfo info);

    void onSearchFaceFeatureByName(String deviceId, int result, ServerNVMSHeader.FaceNameListInfo info);

    /** The device can't search: its storage (SD card) reports an error. */
    void onReplySdCardStatusError(String deviceId, String ip, int port);

    void onRequestFacePersonalInfoImage(byte[] imageData, GUid guid);

    void onSearchImageByImage(String deviceId, int result, ServerNVMSHeader.ImageSearchInfo info);
}
