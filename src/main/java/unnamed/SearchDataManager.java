package unnamed;

import com.beldevo.ai.search.fragment.bean.SearchImageByImageResponse;

/**
 * What the search screen (com.beldevo.search.SearchActivity) searches: the device, the face picture, the
 * event type, and a finished search by picture to show. Set before the screen is started.
 */
public class SearchDataManager {
    private static final SearchDataManager INSTANCE = new SearchDataManager();

    private String deviceId;
    private String facePath;
    private int eventType;
    private SearchImageByImageResponse searchResponse;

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

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public SearchImageByImageResponse getSearchResponse() {
        return searchResponse;
    }

    public void setSearchResponse(SearchImageByImageResponse searchResponse) {
        this.searchResponse = searchResponse;
    }
}
