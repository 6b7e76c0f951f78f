/*
 * Drives one search screen in one of three modes that the init methods pick. Face search reads the
 * picture file and sends it to the logged-in device; library mode asks for the groups; detail mode
 * only shows results that are handed in. Device replies come in through the handle methods, which
 * post to the main thread before they touch views or fields. The level field and the cached groups
 * and persons let back presses step from a picture to people to groups before the finish callback
 * fires. The setters must run before the init and resume calls, because the handle lookup and the
 * search read deviceId, facePath and the times when they are called.
 */
package com.beldevo.search.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldevo.other.DeviceItem;
import com.beldevo.configure.ComboItem;
import com.beldevo.server.header.nvms.ServerNVMSHeader;
import com.beldevo.server.utils.GUid;
import com.beldevo.superliveplus.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import unnamed.DeviceManager;
import unnamed.ServerBase;
import unnamed.ServerNVMS;

/**
 * The search screen's content, shown as plain rows. Face search: finds the recordings that show the face
 * picture and plays one as frames. Face library (normal search): groups, their people, search by name and
 * a person's picture. Detail: a finished search's results. The device's replies may arrive on any thread.
 */
public class SearchView extends LinearLayout {
    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Sent as the similarity argument of every face search.
     */
    private static final int SIMILARITY = 80;
    private static final int MODE_FACE = 1;
    private static final int MODE_LIBRARY = 2;
    private static final int MODE_DETAIL = 3;

    /**
     * Replies are reposted here so every view and field update runs on the main thread; release
     * clears it.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TextView title;
    private final TextView status;
    private final LinearLayout nameBar;
    private final EditText nameInput;
    private final ImageView personImage;
    private final LinearLayout results;
    private String deviceId;
    private String facePath;
    private String startTime = "";
    private String endTime = "";
    private List<ComboItem> eventType;
    private int detailType;
    private int mode;
    /**
     * searching means a face search is outstanding, and its replies and progress are dropped once
     * it is false; searched means a search already ran or results were shown, so resumeSearch does
     * not start another.
     */
    private boolean searching;
    private boolean searched;
    /** 0: groups or found recordings, 1: people, 2: a person's picture. */
    private int level;
    private long receivedBytes;
    /**
     * The last lists received, kept so a back press can redraw them without asking the device
     * again.
     */
    private ServerNVMSHeader.FaceFeatureGroupInfo groups;
    private ServerNVMSHeader.FaceNameListInfo persons;
    private OnFinishListener callback;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16 dp converted to pixels: at density 2.0 this is 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(20);
        status = new TextView(context);
        nameBar = new LinearLayout(context);
        nameInput = new EditText(context);
        nameInput.setHint(R.string.search_name_hint);
        Button byName = new Button(context);
        byName.setText(R.string.search_by_name);
        // Searches the whole library by the typed text; the reply arrives in
        // handleSearchFaceFeatureByName and replaces the people list.
        byName.setOnClickListener(v -> {
            ServerNVMS handle = handle();
            if (handle != null) {
                status.setText(R.string.search_loading);
                handle.searchFaceFeatureByName(nameInput.getText().toString());
            }
        });
        // Zero width with weight 1 lets the input take all the width the button leaves.
        nameBar.addView(nameInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        nameBar.addView(byName);
        nameBar.setVisibility(GONE);
        personImage = new ImageView(context);
        personImage.setVisibility(GONE);
        results = new LinearLayout(context);
        results.setOrientation(VERTICAL);
        addView(title);
        addView(nameBar);
        addView(status);
        addView(personImage);
        addView(results);
    }

    public void setDevice(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFacePath(String facePath) {
        this.facePath = facePath;
    }

    public void setSearchTime(String startTime, String endTime) {
        this.startTime = startTime == null ? "" : startTime;
        this.endTime = endTime == null ? "" : endTime;
    }

    public void setEventType(List<ComboItem> eventType) {
        this.eventType = eventType;
    }

    public void setCallback(OnFinishListener callback) {
        this.callback = callback;
    }

    /**
     * Returns the device's connection only when the device is known, logged in and its handle is a
     * ServerNVMS; every caller skips its request when this is null.
     */
    private ServerNVMS handle() {
        DeviceItem item = DeviceManager.getDeviceItem(deviceId, false);
        ServerBase handle = item == null || !item.isLoginState() ? null : item.getHandle();
        return handle instanceof ServerNVMS ? (ServerNVMS) handle : null;
    }

    /** Searches the recordings for the face picture when the screen resumes. */
    public void initFaceSearch() {
        // Only sets the mode; the search itself waits for resumeSearch, which needs the device and
        // facePath already set.
        mode = MODE_FACE;
        title.setText(R.string.search_face_title);
    }

    /** Lists the face library's groups. */
    public void initSearch() {
        mode = MODE_LIBRARY;
        title.setText(R.string.search_library_title);
        nameBar.setVisibility(VISIBLE);
        ServerNVMS handle = handle();
        if (handle != null) {
            status.setText(R.string.search_loading);
            handle.requestFaceFeatureGroups();
        } else {
            status.setText(R.string.search_device_offline);
        }
    }

    public void initSearchDetail(int detailType) {
        mode = MODE_DETAIL;
        this.detailType = detailType;
        title.setText(R.string.search_result_title);
    }

    /** Shows a finished search's results (resultType 4: faces); no new search is made. */
    public void showSearchResult(String address, int code, List<ServerNVMSHeader.ImageSearchInfo.Match> list, int resultType) {
        // Marked searched even on failure, so resumeSearch never starts a face search after
        // results were shown.
        searched = true;
        // A non-zero code or a null list shows the code in the no-result text instead of rows.
        if (code != 0 || list == null) {
            status.setText(getResources().getString(R.string.search_no_result, code));
            return;
        }
        showMatches(list);
    }

    public void resumeSearch() {
        ServerNVMS handle = handle();
        // Sends at most once per view, because searched stays true after the first send; coming
        // back to the screen keeps the results already shown.
        if (mode != MODE_FACE || searched || handle == null) {
            return;
        }
        byte[] picture = null;
        if (facePath != null) {
            // Reads the whole picture file in 8 KB chunks; any read error leaves picture null,
            // which ends in the no-picture text.
            try (FileInputStream input = new FileInputStream(facePath)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = input.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                picture = bytes.toByteArray();
            } catch (IOException e) {
                picture = null;
            }
        }
        if (picture == null) {
            status.setText(R.string.search_no_face_picture);
            return;
        }
        // Both flags are set before sending, so a fast reply posted to the main thread finds
        // searching true.
        searched = true;
        searching = true;
        // Progress shows 0 of 0 until handleSearchProgress reports.
        status.setText(getResources().getString(R.string.search_searching, 0, 0));
        handle.searchImageByImage(picture, startTime, endTime, SIMILARITY);
    }

    public void stopSearch() {
        // Once this is false, later search replies and progress are ignored; searched stays true,
        // so no new search follows.
        searching = false;
    }

    /**
     * Drops the listener and every pending posted update, so replies already queued never touch
     * the views after this.
     */
    public void release() {
        callback = null;
        main.removeCallbacksAndMessages(null);
    }

    /** Goes back a level: from a picture to the people, from the people to the groups, else leaves. */
    public void handleBackPressed() {
        // Each step also needs the cached list; without it the press falls through and leaves the
        // screen.
        if (level == 2 && persons != null) {
            showPersons(persons);
        } else if (level == 1 && groups != null) {
            showGroups(groups);
        } else {
            stopSearch();
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    public void handleFaceFeatureGroup(String deviceId, int result, ServerNVMSHeader.FaceFeatureGroupInfo info) {
        main.post(() -> {
            if (info == null) {
                status.setText(getResources().getString(R.string.search_failed, result));
            } else {
                groups = info;
                showGroups(info);
            }
        });
    }

    /**
     * A group's people list is shown the same way as the result of a search by name.
     */
    public void handleQueryFaceNameList(String deviceId, int result, ServerNVMSHeader.FaceNameListInfo info) {
        handleSearchFaceFeatureByName(deviceId, result, info);
    }

    public void handleSearchFaceFeatureByName(String deviceId, int result, ServerNVMSHeader.FaceNameListInfo info) {
        main.post(() -> {
            if (info == null) {
                status.setText(getResources().getString(R.string.search_failed, result));
            } else {
                persons = info;
                showPersons(info);
            }
        });
    }

    /**
     * Ends the search state, so later replies for that search are dropped.
     */
    public void handleSdCardStatusError(String deviceId, String ip, int port) {
        main.post(() -> {
            searching = false;
            status.setText(getResources().getString(R.string.search_sd_card_error, ip, port));
        });
    }

    public void handlePersonalInfoImage(byte[] imageData, GUid guid) {
        main.post(() -> {
            // Sets level 2 whatever was shown before, so back returns to the people list if one is
            // cached and otherwise leaves the screen.
            level = 2;
            results.removeAllViews();
            // decodeByteArray returns null for bytes it cannot decode, which leaves the image
            // empty.
            personImage.setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
            personImage.setVisibility(VISIBLE);
            status.setText("");
        });
    }

    public void handleSearchImageByImage(String deviceId, int result, ServerNVMSHeader.ImageSearchInfo info) {
        main.post(() -> {
            // Drops replies that come after stopSearch or a device error, and any second reply for
            // the same search.
            if (!searching) {
                return;
            }
            searching = false;
            if (info == null) {
                status.setText(getResources().getString(R.string.search_failed, result));
            } else {
                showMatches(info.matches);
            }
        });
    }

    public void handleSearchProgress(String address, int current, int total) {
        main.post(() -> {
            if (searching) {
                status.setText(getResources().getString(R.string.search_searching, current, total));
            }
        });
    }

    public void handleDataReceived(ServerBase server, byte[] buffer, int offset, int length) {
        receivedBytes += length;
    }

    public void handleVideoData(int channel, byte[] data, int width, long timestamp, boolean keyframe, int fps,
            int bit, long codec, ServerBase server, int format, int frameIndex, int frameSize,
            List<ServerNVMSHeader.FrameExtraInfo> info) {
        // Channels are shown counting from 1; the frame bytes are not drawn here.
        main.post(() -> status.setText(getResources().getString(R.string.search_frame, channel + 1, frameIndex, frameSize)));
    }

    public void handleDeviceLoginState(ServerBase server, DeviceItem item, int state) {
        main.post(() -> {
            // Only this view's device counts: states 0 and 12326 leave the search running, and any
            // other state stops it.
            if (item != null && item.getDataId().equals(deviceId) && state != 0 && state != 12326) {
                searching = false;
                status.setText(R.string.search_device_offline);
            }
        });
    }

    private void showGroups(ServerNVMSHeader.FaceFeatureGroupInfo info) {
        // Level 0, so back from here leaves the screen.
        level = 0;
        personImage.setVisibility(GONE);
        results.removeAllViews();
        status.setText("");
        for (ServerNVMSHeader.FaceFeatureGroupInfo.Group group : info.groups) {
            addRow(getResources().getString(R.string.search_group, group.name, group.count), v -> {
                ServerNVMS handle = handle();
                if (handle != null) {
                    status.setText(R.string.search_loading);
                    // The group's people come back through handleQueryFaceNameList.
                    handle.queryFaceNameList(group.id);
                }
            });
        }
    }

    private void showPersons(ServerNVMSHeader.FaceNameListInfo info) {
        level = 1;
        personImage.setVisibility(GONE);
        results.removeAllViews();
        status.setText(getResources().getString(R.string.search_found, info.persons.size()));
        for (ServerNVMSHeader.FaceNameListInfo.Person person : info.persons) {
            addRow(person.name, v -> {
                ServerNVMS handle = handle();
                if (handle != null) {
                    // The person's id is parsed as a GUID; an unreadable id gives null, which is
                    // passed on as it is.
                    handle.requestFacePersonalInfoImage(GUid.fromString(person.id));
                }
            });
        }
    }

    private void showMatches(List<ServerNVMSHeader.ImageSearchInfo.Match> matches) {
        // Level 0, so back leaves the screen; matches are not cached the way groups and persons
        // are.
        level = 0;
        results.removeAllViews();
        status.setText(getResources().getString(R.string.search_found, matches.size()));
        for (ServerNVMSHeader.ImageSearchInfo.Match match : matches) {
            // The channel is shown from 1, so channel 0 reads as 1.
            addRow(getResources().getString(R.string.search_match, match.channel + 1, match.time, match.similarity), v -> {
                ServerNVMS handle = handle();
                if (handle != null) {
                    // Playback frames arrive through handleVideoData.
                    handle.playSearchResult(match);
                }
            });
        }
    }

    private void addRow(String text, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        // 8 dp of vertical padding per row: at density 3.0 that is 24 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        row.setPadding(0, pad, 0, pad);
        row.setText(text);
        row.setOnClickListener(listener);
        results.addView(row);
    }
}
