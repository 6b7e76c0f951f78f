/*
 * A single process-wide holder that one screen fills and the device search screen reads back. Each
 * field keeps whatever was last set and nothing here clears it, so a reader sees values left over
 * from an earlier search unless every one is set again. The fields are plain unsynchronized
 * references.
 */
package unnamed;

import com.beldevo.ai.search.fragment.bean.SearchImageByImageResponse;
import com.beldevo.configure.ComboItem;

import java.util.List;

/**
 * Hands a search over to the device search screen: the device, the search response, and for a
 * picture search the face picture and the event types.
 */
public class SearchDataManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final SearchDataManager INSTANCE = new SearchDataManager();
    private String deviceId;
    private String facePath;
    private SearchImageByImageResponse searchResponse;
    private List<ComboItem> eventType;
    /**
     * false until setFaceMode(true) is called; like the other fields, it is never reset here.
     */
    private boolean faceMode;

    public static SearchDataManager getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFacePath() {
        return facePath;
    }

    public void setFacePath(String facePath) {
        this.facePath = facePath;
    }

    public SearchImageByImageResponse getSearchResponse() {
        return searchResponse;
    }

    public void setSearchResponse(SearchImageByImageResponse searchResponse) {
        this.searchResponse = searchResponse;
    }

    public List<ComboItem> getEventType() {
        return eventType;
    }

    public void setEventType(List<ComboItem> eventType) {
        this.eventType = eventType;
    }

    public boolean isFaceMode() {
        return faceMode;
    }

    public void setFaceMode(boolean faceMode) {
        this.faceMode = faceMode;
    }
}
