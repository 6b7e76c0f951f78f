package com.beldevo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevo.ai.search.fragment.bean.SearchImageByImageResponse;
import com.beldevo.other.DeviceItem;
import com.beldevo.server.header.nvms.ServerNVMSHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInDevice;
import unnamed.DeviceManager;
import unnamed.SearchDataManager;
import unnamed.ServerBase;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Two different 100-byte faces built from different seeds.
     */
    private static final byte[] ALICE = face(7);
    private static final byte[] BOB = face(91);
    private StandInDevice device;
    private DeviceItem item;
    private int port;

    private static byte[] face(int seed) {
        byte[] face = new byte[100];
        for (int i = 0; i < face.length; i++) {
            // Each byte is i*seed+seed cut to 8 bits: with seed 7, i=2 gives 21 and i=40 gives
            // 287, stored as 31.
            face[i] = (byte) (i * seed + seed);
        }
        return face;
    }

    @Before
    public void startDevice() throws Exception {
        device = new StandInDevice("SN0001", "Hall NVR");
        device.addUser("admin", "secret");
        StandInDevice.Channel gate = device.addChannel("Gate");
        StandInDevice.Channel yard = device.addChannel("Yard");
        String staff = device.addFaceGroup("Staff");
        String alice = device.addPerson(staff, "Alice", ALICE);
        String bob = device.addPerson(staff, "Bob", BOB);
        device.addRecording(gate, "2024-05-01 10:00:00", alice, new byte[]{1, 2}, new byte[]{3}, new byte[]{4, 5, 6});
        device.addRecording(yard, "2024-05-02 11:00:00", bob, new byte[]{7});
        device.addRecording(yard, "2024-06-01 09:00:00", alice, new byte[]{8});
        port = device.start(0);
        ServerBase.deviceListeners.clear();
        DeviceManager.getDeviceList().clear();
        item = new DeviceItem();
        item.setServerAddress("127.0.0.1");
        item.setServerCmdPort(port);
        item.setUserName("admin");
        item.setPassword("secret");
        DeviceManager.addDevice(item, 0);
        DeviceManager.login(item);
        // await runs the main looper between checks, so results posted to the main thread are
        // handled before the condition is read.
        await(() -> item.isLoginState() && item.getHandle().getSearchResults().size() == 2);
        SearchDataManager.getInstance().setDeviceId(item.getDataId());
    }

    @After
    public void stopDevice() throws Exception {
        // The handle is destroyed before the device stops.
        item.getHandle().destroy();
        device.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling the looper and sleeping 10 ms; the final assert fails if the
        // condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * An invisible or gone view is skipped with its whole subtree; visible matches come depth
     * first, parent before children.
     */
    private static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : views(view, TextView.class)) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static void click(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            // Clicks the first visible TextView whose text matches exactly; buttons are TextViews,
            // so they match too.
            if (view.getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        // The error lists every visible text, to show what the screen held instead.
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    private ActivityController<SearchActivity> start(int type, String facePath) {
        // The face path is set before the activity is built, ahead of its setup.
        SearchDataManager.getInstance().setFacePath(facePath);
        // The tests use type 256 for the face search and 257 for the face library.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search_type", type);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup();
    }

    private String facePicture() throws Exception {
        byte[] picture = ALICE.clone();
        // Flips the lowest bit of bytes 0, 20, 40, 60 and 80, so the picture is close to ALICE but
        // not equal to it.
        for (int i = 0; i < 5; i++) {
            picture[i * 20] ^= 1;
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(picture);
        }
        return file.getPath();
    }

    @Test
    public void faceSearchFindsTheRecordingsOfTheFacePlaysOneAndBackLeaves() throws Exception {
        ActivityController<SearchActivity> controller = start(256, facePicture());
        SearchActivity activity = controller.get();
        View view = activity.searchView;
        await(() -> texts(view).contains("2 found"));
        // Both of Alice's recordings match at 95%, on channels 1 and 2; Bob's recording is not
        // among them.
        assertTrue(texts(view).containsAll(Arrays.asList("Channel 1, 2024-05-01 10:00:00, 95%",
                "Channel 2, 2024-06-01 09:00:00, 95%")));

        click(view, "Channel 1, 2024-05-01 10:00:00, 95%");
        // The gate recording has three frames, and the last one shown is three bytes long.
        await(() -> texts(view).contains("Channel 1: frame 3, 3 bytes"));

        // Back on the results finishes the activity and releases the notify, resume flag and
        // listener before destroy runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertNull(item.getHandle().getNotify());
        assertFalse(item.getHandle().resumeFlag);
        assertFalse(ServerBase.deviceListeners.contains(activity.deviceLoginListener));
        controller.destroy();
        // Destroying the activity also empties its search view.
        assertEquals(0, ((ViewGroup) view).getChildCount());
    }

    @Test
    public void destroyedWithoutBackReleasesTheDeviceListeners() {
        ActivityController<SearchActivity> controller = start(257, null);
        SearchActivity activity = controller.get();
        assertTrue(ServerBase.deviceListeners.contains(activity.deviceLoginListener));
        // Without a back press, the lifecycle down to destroy alone releases the same things.
        controller.pause().stop().destroy();
        assertNull(item.getHandle().getNotify());
        assertFalse(item.getHandle().resumeFlag);
        assertFalse(ServerBase.deviceListeners.contains(activity.deviceLoginListener));
    }

    @Test
    public void faceLibraryListsGroupsPeopleAndPicturesAndFindsByName() throws Exception {
        SearchActivity activity = start(257, null).get();
        View view = activity.searchView;
        await(() -> texts(view).contains("Staff (2)"));
        click(view, "Staff (2)");
        await(() -> texts(view).containsAll(Arrays.asList("Alice", "Bob")));
        click(view, "Bob");
        await(() -> views(view, ImageView.class).size() == 1);

        // Each back press steps up one level, from picture to people to groups, without finishing
        // the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(texts(view).contains("Alice"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(texts(view).contains("Staff (2)"));
        assertFalse(activity.isFinishing());

        // The first visible field and button; the partial lower-case "ali" finds Alice alone.
        views(view, EditText.class).get(0).setText("ali");
        views(view, Button.class).get(0).performClick();
        await(() -> texts(view).contains("1 found"));
        assertTrue(texts(view).contains("Alice"));
        assertFalse(texts(view).contains("Bob"));
    }

    @Test
    public void sdCardErrorIsShown() throws Exception {
        device.setSdCardFault(true);
        SearchActivity activity = start(256, facePicture()).get();
        // The error names the device as address:port.
        await(() -> texts(activity.searchView).contains("The SD card of 127.0.0.1:" + port + " can't be searched"));
    }

    @Test
    public void storedImageSearchResultIsShownWithoutSearching() {
        ServerNVMSHeader.ImageSearchInfo.Match match = new ServerNVMSHeader.ImageSearchInfo.Match();
        // A match on channel 1 is shown as "Channel 2".
        match.channel = 1;
        match.time = "2024-05-02 11:00:00";
        match.similarity = 88;
        SearchImageByImageResponse response = new SearchImageByImageResponse();
        response.setFaceSearchList(Collections.singletonList(match));
        SearchDataManager.getInstance().setSearchResponse(response);
        SearchDataManager.getInstance().setFacePath(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("search_type", 259).putExtra("search_mode", 0);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Comparing the full list also checks that no other visible text is shown.
        assertEquals(Arrays.asList("Search results", "1 found", "Channel 2, 2024-05-02 11:00:00, 88%"),
                texts(activity.searchView));
    }
}
