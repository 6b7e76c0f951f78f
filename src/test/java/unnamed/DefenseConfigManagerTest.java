/*
 * Drives DefenseConfigManager end to end against a local StandInDevice and StandInCloud on
 * loopback ports. Setup logs a DeviceItem in through DeviceManager, waits for its handle to report
 * the config ready, then swaps the handle's notifier for a proxy that queues each defense result.
 * Manager calls that change something return 0 or -1 at once, and their outcome arrives later at
 * the notifier. So tests alternate a manager call with commitNext, which takes that result and
 * commits it the way the screen does. The manager's static current and pending defense info are
 * cleared before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldevo.other.DeviceItem;
import com.beldevo.protocol_sdk.BaseReqType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInCloud;
import standin.StandInDevice;

@RunWith(RobolectricTestRunner.class)
public class DefenseConfigManagerTest {
    /**
     * The defense type keys the device offers; adding a node without a type list is expected to
     * enable all four, in this order.
     */
    private static final List<String> TYPES = Arrays.asList("nodePushSwitch", "nodeRecordSwitch", "nodeAudioSwitch",
            "nodeLightSwitch");
    /**
     * A single shared instance, so start() resets its static state rather than relying on a fresh
     * object.
     */
    private final DefenseConfigManager manager = DefenseConfigManager.Companion.getInstance();
    /** What reaches the handle's notifier: {errorCode, DefenseInfo} each. */
    private final BlockingQueue<Object[]> changes = new LinkedBlockingQueue<>();
    private StandInDevice device;
    private StandInCloud cloud;
    private DeviceItem item;
    private String gate;
    private String yard;
    private String door;

    @Before
    public void start() throws Exception {
        device = new StandInDevice("SN0001", "Hall NVR");
        device.addUser("admin", "secret");
        gate = device.addChannel("Gate").guid;
        yard = device.addChannel("Yard").guid;
        device.setDefenseTypes(TYPES.toArray(new String[0]));
        door = device.addSensor("Door");
        device.addSensor("Window");
        // Only Gate starts with a defense node, with push and record on. That is why Yard is the
        // only channel offered for adding, and why Gate's check items come back as Push+ and
        // Record+.
        device.addDefenseNode(gate, "channel", "nodePushSwitch", "nodeRecordSwitch");
        // Port 0 lets the device pick a free port; the port it returns becomes the item's command
        // port.
        int port = device.start(0);
        cloud = new StandInCloud();
        // Points the protocol SDK's static HTTP base at the local cloud, which shared-device
        // arming goes through.
        BaseReqType.BaseHttpClient = "http://127.0.0.1:" + cloud.start(0);
        DefenseConfigManager.Companion.setCurrentDefenseInfo(null);
        DefenseConfigManager.Companion.setPendingDefenseInfo(null);
        DeviceManager.getDeviceList().clear();
        item = new DeviceItem();
        item.setServerAddress("127.0.0.1");
        item.setServerCmdPort(port);
        item.setUserName("admin");
        item.setPassword("secret");
        DeviceManager.addDevice(item, 0);
        DeviceManager.login(item);
        // Polls up to 500 times at 10 ms, about 5 s, for login plus config; it does not assert, so
        // a login that never finishes shows up as a later failed check.
        for (int i = 0; i < 500 && !(item.isLoginState() && item.getHandle().isConfigReady()); i++) {
            Thread.sleep(10);
        }
        // The proxy maps onDefenseChanged to {errorCode, info} and onDefenseError to {errorCode,
        // null}, using the second and third arguments; any other notifier call is ignored.
        item.getHandle().setInterface((ServerNotify) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ServerNotify.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onDefenseChanged")) {
                        changes.add(new Object[]{args[1], args[2]});
                    } else if (method.getName().equals("onDefenseError")) {
                        changes.add(new Object[]{args[1], null});
                    }
                    return null;
                }));
    }

    @After
    public void stop() throws Exception {
        item.getHandle().destroy();
        device.stop();
        cloud.stop();
    }

    /** The next result at the notifier, committed as the screen does. */
    private DefenseInfo commitNext() throws InterruptedException {
        // Waits up to 5 s; null means no result arrived, which fails the assertion. The error code
        // is handed to commitPendingDefense whether the change succeeded or failed.
        Object[] change = changes.poll(5, TimeUnit.SECONDS);
        assertNotNull(change);
        manager.commitPendingDefense((Integer) change[0]);
        return (DefenseInfo) change[1];
    }

    /**
     * Marks checked items with "+", for example Push+, Record+, Audio alarm, Light alarm for Gate.
     */
    private static List<String> names(List<DefenseCheckItem> items) {
        List<String> names = new ArrayList<>();
        for (DefenseCheckItem check : items) {
            names.add(check.getName() + (check.getState().isChecked() ? "+" : ""));
        }
        return names;
    }

    private void loadConfig() throws InterruptedException {
        // -1 is the arming state before any config is loaded; the committed result then becomes
        // the manager's current info.
        assertEquals(-1, manager.getArmingState(item.getDataId()));
        item.getHandle().requestDefenseConfig();
        manager.setCurrentDefenseInfo(commitNext());
    }

    @Test
    public void defenseZonesAreListedAddedChangedAndRemovedOnTheDevice() throws Exception {
        String id = item.getDataId();
        loadConfig();
        assertEquals(0, manager.getArmingState(id));
        assertEquals(Collections.singletonList("Yard"), names(manager.getChannelDefenseItems(id)));
        assertEquals(Arrays.asList("Door", "Window"), names(manager.getSensorDefenseItems(id)));
        assertEquals(Arrays.asList("Push+", "Record+", "Audio alarm", "Light alarm"),
                names(manager.getChannelDefenseItemsForNode(id, gate)));
        assertEquals(Arrays.asList("Push", "Record"), names(manager.getSensorDefenseItemsForNode(id, door)));

        // Each change is checked on the device only after commitNext, because the manager learns
        // the outcome through the notifier.
        assertEquals(0, manager.addDefenseItems(id, "channel", Collections.singletonList(yard)));
        commitNext();
        // Adding Yard without types gives it all four types in TYPES order.
        assertEquals(TYPES, device.getDefenseNode(yard));
        assertEquals(0, manager.updateDefenseConfig(id, "channel", gate, Collections.singletonList("nodeAudioSwitch")));
        commitNext();
        assertEquals(Collections.singletonList("nodeAudioSwitch"), device.getDefenseNode(gate));
        assertEquals(0, manager.removeDefenseItem(id, "channel", yard));
        commitNext();
        assertNull(device.getDefenseNode(yard));

        List<DefenseDetailItem> details = manager.getDefenseDetailList(id, "channel");
        assertEquals(1, details.size());
        assertEquals("Gate", details.get(0).itemName);
        // The count is expected to be 4 even though only nodeAudioSwitch is in the list.
        assertEquals(4, details.get(0).getDefenseCount());
        assertEquals(Collections.singletonList("nodeAudioSwitch"), details.get(0).defenseTypeList);
        // Removing Yard makes it addable again.
        assertEquals(Collections.singletonList("Yard"), names(manager.getChannelDefenseItems(id)));
    }

    @Test
    public void ownDeviceIsArmedAndDisarmedThroughTheDevice() throws Exception {
        String id = item.getDataId();
        loadConfig();
        // From the disarmed state 0, toggling arms; afterwards the arming state reads 1.
        assertEquals(0, manager.toggleArmState(id));
        assertTrue(commitNext().isArmed());
        assertTrue(device.isArmed());
        assertTrue(manager.isArmed(id));
        assertEquals(1, manager.getArmingState(id));

        assertEquals(0, manager.disarmDevice(id));
        assertFalse(commitNext().isArmed());
        assertFalse(device.isArmed());
        // Disarming leaves Gate's node list as it was, still starting with nodePushSwitch.
        assertEquals(Collections.singletonList("nodePushSwitch"), device.getDefenseNode(gate).subList(0, 1));
    }

    @Test
    public void sharedDeviceIsArmedThroughTheCloudBeforeAnyConfigIsLoaded() throws Exception {
        String id = item.getDataId();
        // With account sharing on, arming goes through the cloud and needs no loaded config.
        item.setAccountShare(true);
        cloud.addSharedDevice("SN0001", false, true);

        assertEquals(0, manager.toggleArmState(id));
        assertTrue(commitNext().isArmed());
        assertEquals("arm", cloud.getArmStatus("SN0001"));
        assertTrue(manager.isArmed(id));
        // The device itself stays disarmed, so the arm reached only the cloud.
        assertFalse(device.isArmed());

        assertEquals(0, manager.disarmDevice(id));
        assertFalse(commitNext().isArmed());
        assertEquals("disarm", cloud.getArmStatus("SN0001"));
    }

    @Test
    public void armingIsRefusedForAnOfflineDevice() throws Exception {
        String id = item.getDataId();
        loadConfig();
        // Marks the item offline locally. Each changing call must return -1, nothing may reach the
        // notifier within 300 ms, and the device must stay unchanged.
        item.setLoginState(false);
        assertEquals(-1, manager.toggleArmState(id));
        assertEquals(-1, manager.disarmDevice(id));
        assertEquals(-1, manager.addDefenseItems(id, "channel", Collections.singletonList(yard)));
        assertNull(changes.poll(300, TimeUnit.MILLISECONDS));
        assertFalse(device.isArmed());
        assertNull(device.getDefenseNode(yard));
    }
}
