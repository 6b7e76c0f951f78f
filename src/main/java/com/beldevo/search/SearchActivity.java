/*
 * Runs one search screen that builds a single SearchView and routes device callbacks into it.
 * onCreate takes the device id from the SearchDataManager singleton and the search type, mode,
 * detail type and time range from intent extras. It looks up the DeviceItem, attaches
 * videoListener and faceListener to the device handle, sets its resumeFlag and registers
 * deviceLoginListener, in that order, before initView builds the view. Every forwarding callback
 * fetches the view through getSearchView and drops the event while it is null. releaseDevice
 * undoes the registrations; it runs from the view's finish callback and again from onDestroy.
 */
package com.beldevo.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.beldevo.ai.search.fragment.bean.SearchImageByImageResponse;
import com.beldevo.network.BaseActivity;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.KeyboardUtils;
import com.beldevo.search.view.SearchView;
import com.beldevo.server.header.nvms.ServerNVMSHeader;
import com.beldevo.server.utils.GUid;

import java.util.List;

import unnamed.AppLogger;
import unnamed.DefenseInfo;
import unnamed.DeviceLoginListener;
import unnamed.DeviceManager;
import unnamed.FaceListener;
import unnamed.SearchDataManager;
import unnamed.ServerBase;
import unnamed.ServerNotify;

/**
 * 搜索Activity
 */
public class SearchActivity extends BaseActivity {

    /**
     * 设备ID
     */
    public String deviceId;
    /**
     * 搜索类型
     */
    public int searchType = -1;
    /**
     * 搜索模式
     */
    public int searchMode = 0;
    /**
     * 搜索详情类型
     */
    public int searchDetailType = 0;
    /**
     * 搜索开始时间
     */
    public String searchStartTime;
    /**
     * 搜索结束时间
     */
    public String searchEndTime;

    /**
     * 设备对象
     */
    public DeviceItem deviceItem;
    /**
     * 搜索视图
     */
    public SearchView searchView;

    /**
     * 获取搜索视图
     */
    public static SearchView getSearchView(SearchActivity activity) {
        // Returns the view field as it stands, so callers get null when initView built no view.
        // The listeners are registered in onCreate before initView runs, so a callback can arrive
        // while this is still null.
        return activity.searchView;
    }

    /**
     * 关闭搜索功能
     */
    public static void closeSearch(SearchActivity activity) {
        // Only delegates to releaseDevice. When the view's finish callback calls this, onDestroy
        // calls releaseDevice again afterwards, so that path releases twice.
        activity.releaseDevice();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Any searchType other than 256 to 259 leaves searchView null, and then neither the
        // callback nor the content view is set. For example, a missing search_type extra yields
        // the default -1, which matches no branch.
        if (searchType == 256) {
            // 实例化搜索视图
            searchView = new SearchView(this, null);
            // In every branch the device id is passed to the view before any init call on it.
            searchView.setDevice(deviceId);
            // 设置人脸图片路径
            searchView.setFacePath(SearchDataManager.getInstance().getFacePath());
            // 初始人脸搜索
            searchView.initFaceSearch();
        }
        else if (searchType == 257) {
            // 实例化搜索视图
            searchView = new SearchView(this, null);
            searchView.setDevice(deviceId);
            // 初始普通搜索
            searchView.initSearch();
        }
        else if (searchType == 258) {
            // 实例化搜索视图
            searchView = new SearchView(this, null);
            searchView.setDevice(deviceId);
            // 初始详情搜索
            searchView.initSearchDetail(searchDetailType);
        }
        // 以图搜图
        else if (searchType == 259) {
            // Image-by-image search has two layouts: mode 0 uses the detail layout, and mode 1
            // uses the face search layout plus the time range and event type. Any other mode
            // builds no view. Both modes need a response already stored in SearchDataManager,
            // because its getters are called without a null check.
            if (searchMode == 0) {
                // 获取以图搜图的结果数据
                SearchImageByImageResponse response = //
                        SearchDataManager.getInstance().getSearchResponse();
                // 实例化搜索视图
                searchView = new SearchView(this, null);
                // Mode 0 applies searchDetailType through initSearchDetail and then shows the
                // stored result list at once. No face path, time range or event type is set here.
                searchView.setDevice(deviceId);
                // 初始详情搜索
                searchView.initSearchDetail(searchDetailType);
                // 显示搜索结果数据
                searchView.showSearchResult(response.getAddress(), response.getCode(),
                        response.getFaceSearchList(), 4);
            } else if (searchMode == 1) {
                // 获取以图搜图的结果数据
                SearchImageByImageResponse response = //
                        SearchDataManager.getInstance().getSearchResponse();
                // 实例化搜索视图
                searchView = new SearchView(this, null);
                // Mode 1 sets the face path before initFaceSearch, and sets the search time and
                // event type before showing the stored results, so the view is configured when the
                // list appears.
                searchView.setDevice(deviceId);
                // 设置人脸图片路径
                searchView.setFacePath(SearchDataManager.getInstance().getFacePath());
                // 初始人脸搜索
                searchView.initFaceSearch();
                // 设置查询时间
                searchView.setSearchTime(searchStartTime, searchEndTime);
                // 设置查询类型
                searchView.setEventType(SearchDataManager.getInstance().getEventType());
                // 显示搜索结果数据
                searchView.showSearchResult(response.getAddress(), response.getCode(),
                        response.getFaceSearchList(), 4);
            }
        }

        // 设置监听(返回回调)
        if (searchView != null) {
            // The callback is set only on a view that was built, so the view's finish request is
            // the one place this class both releases the device and finishes.
            searchView.setCallback(new SearchView.OnFinishListener() {
                @Override
                public void onFinish() {
                    // Listeners are detached before finish() starts the teardown, so device events
                    // stop reaching this activity during destruction.
                    closeSearch(SearchActivity.this);
                    SearchActivity.this.finish();
                }
            });
        }

        // 设置界面
        if (searchView != null) {
            // Without a view this method sets no content at all.
            setContentView(searchView);
        }
    }

    /**
     * 资源释放
     */
    public final void releaseDevice() {
        // 释放设备资源
        if ((deviceItem != null) && (deviceItem.getHandle() != null)) {
            // 清除运行状态
            deviceItem.getHandle().resumeFlag = false;
            // 移除数据通知对象
            deviceItem.getHandle().setInterface(null);
            // 移除状态回调对象
            deviceItem.getHandle().setStateListener(null);
        }
        // 移除设备登录监听
        DeviceManager.instance.removeDeviceLoginListener(deviceLoginListener);
    }

    /**
     * 设置设备数据
     */
    public final void loadDeviceItem() {
        // The second argument is passed as false. The lookup can yield null, and every later use
        // of deviceItem checks for that first. This runs only when getIntent() is non-null, so
        // with no intent no listener is put on the handle.
        this.deviceItem = DeviceManager.instance.getDeviceItem(deviceId, false);
    }

    /**
     * 人脸事件监听
     */
    public FaceListener faceListener = new FaceListener() {

        /**
         * 请求特征组的查找结果
         */
        @Override
        public void onFaceFeatureGroup(String deviceId, int cmd, ServerNVMSHeader.FaceFeatureGroupInfo info) {
            // When the view exists, feature-group results go straight to it with the same device
            // id, cmd and info. Otherwise the result is dropped.
            SearchView view = getSearchView(SearchActivity.this);
            if (view != null) {
                view.handleFaceFeatureGroup(deviceId, cmd, info);
            }
        }

        /**
         * 创建指定特征组的结果
         */
        @Override
        public void onCreateFaceFeature(String deviceId, int cmd) {
        }

        /**
         * 显示搜索的人名列表
         */
        @Override
        public void onQueryFaceNameList(String deviceId, int cmd, ServerNVMSHeader.FaceNameListInfo info) {
            // Name-list query results are forwarded unchanged to the view when one exists.
            SearchView view = getSearchView(SearchActivity.this);
            if (view != null) {
                view.handleQueryFaceNameList(deviceId, cmd, info);
            }
        }

        /**
         * 按姓名搜索人脸特征的结果
         */
        @Override
        public void onSearchFaceFeatureByName(String deviceId, int cmd, ServerNVMSHeader.FaceNameListInfo info) {
            // Search-by-name results take the same null-checked route to the view.
            SearchView view = getSearchView(SearchActivity.this);
            if (view != null) {
                view.handleSearchFaceFeatureByName(deviceId, cmd, info);
            }
        }

        /**
         * SD 卡状态错误回复
         */
        @Override
        public void onReplySdCardStatusError(String deviceId, String ip, int port) {
            // The SD card error carries the device address and port, and the view receives them as
            // they are.
            SearchView view = getSearchView(SearchActivity.this);
            if (view != null) {
                view.handleSdCardStatusError(deviceId, ip, port);
            }
        }

        /**
         * 人员信息图片回调
         */
        @Override
        public void onRequestFacePersonalInfoImage(byte[] imageData, GUid guid) {
            // Image bytes and their GUid go to the view together, so the view can match the image
            // to its request.
            SearchView view = getSearchView(SearchActivity.this);
            if (view != null) {
                view.handlePersonalInfoImage(imageData, guid);
            }
        }

        // Image-by-image search results from the device reach the view here. When no view exists
        // they are discarded.
        @Override
        public void onSearchImageByImage(String deviceId, int cmd, ServerNVMSHeader.ImageSearchInfo info) {
            SearchView view = getSearchView(SearchActivity.this);
            if (view != null) {
                view.handleSearchImageByImage(deviceId, cmd, info);
            }
        }
    };

    /**
     * 视频事件监听
     */
    public ServerNotify videoListener = new ServerNotify() {

        /**
         * 数据接收回调
         */
        @Override
        public void onDataReceived(ServerBase server, byte[] buffer, int offset, int length) {
            // Raw data keeps the server, buffer, offset and length so the view can read the slice
            // itself. Of this listener's callbacks, only this one, onVideoData and
            // onSearchProgress reach the view.
            SearchView view = getSearchView(SearchActivity.this);
            if (view != null) {
                view.handleDataReceived(server, buffer, offset, length);
            }
        }

        // This and the other empty overrides ignore their events, and the interface requires each
        // of them.
        @Override
        public void onRequestResult(String requestName, int result, String message, int size) {

        }

        @Override
        public void onPacket(byte[] buffer, int offset, int length, ServerBase server) {

        }

        @Override
        public void onChannelState(ServerBase server, int channel) {

        }

        @Override
        public void onRecordState(boolean record, int channel) {

        }

        @Override
        public void onAlarmState(boolean isAlarm, int channel) {

        }

        @Override
        public void onAuthInfo(ServerBase server, int channel, DefenseInfo info) {

        }

        @Override
        public void onDeviceStatus(ServerBase server, int status) {

        }

        @Override
        public void onMessage(String deviceId, int cmd, String msg) {

        }

        @Override
        public void onDisconnect() {

        }

        @Override
        public void onAudioData(int channel, byte[] data, int length, long timestamp, long codec) {

        }

        @Override
        public void onVideoData(int channel, byte[] videoData, int width,
            long timestamp, boolean keyframe, int fps, int bit, long codec,
            ServerBase server, int format, int frameIndex, int frameSize, int frameWidth,
            int frameHeight, List<ServerNVMSHeader.FrameExtraInfo> info) {
            // A frame whose frameIndex is 0 never reaches the view. For example, index 0 returns
            // here, while index 1 goes on to the forwarding call below.
            if (frameIndex == 0) {
                return;
            }
            SearchView view = getSearchView(SearchActivity.this);
            if (view != null) {
                // Most frame fields are passed through in order. frameWidth and frameHeight are
                // not among the arguments.
                view.handleVideoData(channel, videoData, width, timestamp, keyframe, fps, bit,
                        codec, server, format, frameIndex, frameSize, info);
            }
        }

        @Override
        public void onVideoDataFormatHead(int timestamp, int channel, int length,
                                          ServerBase server, int frameType, int streamType, int frameRate) {

        }

        @Override
        public void onCheckState(boolean find, int status) {

        }

        @Override
        public void onVersionState(boolean version) {

        }

        @Override
        public void onEncryptState(boolean encrypt) {

        }

        @Override
        public void onMuteState(boolean isOpenAudioListen) {

        }

        @Override
        public void onLockState(boolean isLock) {

        }

        @Override
        public void onTextInfo(int command, String info) {

        }

        @Override
        public void onConnectStart() {

        }

        @Override
        public void onAudioStateChanged(boolean isOpenSuccess, int timeout) {

        }

        @Override
        public void onTalkStateChanged(boolean isTalking, int timeout) {

        }

        @Override
        public void onCommand(int vin, byte[] key, int length) {

        }

        @Override
        public void onErrorMessage(String err) {

        }

        @Override
        public void onWarning(String warning) {

        }

        @Override
        public void onReset() {

        }

        @Override
        public void onSyncState(boolean success) {

        }

        @Override
        public void onServerInfo(String deviceId, String msg) {
        }

        @Override
        public void onPushState(boolean push, int channel) {

        }

        @Override
        public void onAudioDataHeader(int timestamp, int channel, int length) {
        }

        @Override
        public void onRemoteChange(ServerBase server, int channel) {

        }

        @Override
        public void onSearchProgress(String address, int result, int total) {
            // Progress is passed as the address plus the result and total values. The view works
            // out any display from them.
            SearchView view = getSearchView(SearchActivity.this);
            if (view != null) {
                view.handleSearchProgress(address, result, total);
            }
        }
    };

    /**
     * 设备登录监听
     */
    public DeviceLoginListener deviceLoginListener = new DeviceLoginListener() {

        // Only login state changes are forwarded. Server updates and NAT traversal error reports
        // are ignored.
        @Override
        public void onDeviceManagerServerUpdate(DeviceItem deviceItem, int status) {

        }

        /**
         * 登录的设备状态变化
         */
        @Override
        public void onDeviceLoginStateChanged(ServerBase server, DeviceItem deviceItem, int status) {
            // Login state changes for any device are handed to the view along with the server and
            // DeviceItem. Any filtering by device is up to the view.
            SearchView view = getSearchView(SearchActivity.this);
            if (view != null) {
                view.handleDeviceLoginState(server, deviceItem, status);
            }
        }

        @Override
        public void onPrintNatTraversalErrorCode(String errorMsg, int errorCode) {

        }
    };

    /**
     * 视图创建时执行
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.log("SearchActivity", "onCreate");
        super.onCreate(savedInstanceState);

        // The device id comes from the singleton, not from the intent, so it must be stored there
        // before this activity starts.
        deviceId = SearchDataManager.getInstance().getDeviceId();
        // 获取上一个界面传递过来的数据
        Intent intent = getIntent();
        if (intent != null) {
            // The defaults passed here equal the field initializers, so a missing extra leaves
            // each field unchanged.
            searchType = intent.getIntExtra("search_type", -1);
            searchMode = intent.getIntExtra("search_mode", 0);
            searchDetailType = intent.getIntExtra("search_detail_type", 0);
            searchStartTime = intent.getStringExtra("search_start_time");
            searchEndTime = intent.getStringExtra("search_end_time");

            loadDeviceItem();
        }

        // 设置设备搜索监听
        if ((deviceItem != null) && (deviceItem.getHandle() != null)) {
            // Both listeners are attached before resumeFlag becomes true. releaseDevice reverses
            // this, clearing the flag before it removes the listeners.
            deviceItem.getHandle().setInterface(videoListener);
            deviceItem.getHandle().setStateListener(faceListener);
            // 设置为运行状态
            deviceItem.getHandle().resumeFlag = true;
        }
        // 添加设备登录监听
        DeviceManager.instance.addDeviceLoginListener(deviceLoginListener);

        // 初始化视图
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 2 the handle is set up again: the flag is cleared, both listeners are
        // set, and the flag is set again. This leaves the same state as onCreate. The login
        // listener is also added again.
        if (requestCode == 2) {
            // 设置设备搜索监听
            if ((deviceItem != null) && (deviceItem.getHandle() != null)) {
                deviceItem.getHandle().resumeFlag = false;
                deviceItem.getHandle().setInterface(videoListener);
                deviceItem.getHandle().setStateListener(faceListener);
                deviceItem.getHandle().resumeFlag = true;
            }
            // 添加设备登录监听
            DeviceManager.instance.addDeviceLoginListener(deviceLoginListener);
        }
    }

    // 视图开始后执行
    @Override
    public void onStart() {
        AppLogger.log("SearchActivity", "onStart");
        super.onStart();
    }

    // 视图恢复后执行
    @Override
    public void onResume() {
        AppLogger.log("SearchActivity", "onResume");
        super.onResume();
        // This runs on every resume, including the first one straight after onCreate, and only
        // when initView built a view.
        if (searchView != null) {
            searchView.resumeSearch();
        }
    }

    // 视图暂停后执行
    @Override
    public void onPause() {
        AppLogger.log("SearchActivity", "onPause");
        super.onPause();
    }

    // 视图结束后执行
    @Override
    public void onStop() {
        AppLogger.log("SearchActivity", "onStop");
        super.onStop();
    }

    // 视图销毁时执行
    @Override
    public void onDestroy() {
        AppLogger.log("SearchActivity", "onDestroy");
        super.onDestroy();

        if (searchView != null) {
            // The input is toggled only while it is visible, because toggling a hidden keyboard
            // would open it.
            if (KeyboardUtils.isSoftInputVisible(this)) {
                // 隐藏输入法软件盘
                KeyboardUtils.toggleSoftInput();
            }
            // The search is stopped before the view releases its resources, and only then are its
            // children removed.
            searchView.stopSearch();
            searchView.release();
            searchView.removeAllViews();
        }
        // Also when the activity ends without the view's finish callback (system, rotation).
        releaseDevice();
    }

    /**
     * 返回键事件处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. With a view, the view decides what to do, and the activity
        // finishes only through its finish callback. With no view, back does nothing. Other keys
        // go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 搜索视图处理返回按键事件
            if (searchView != null) {
                searchView.handleBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
