/*
 * Exercises the device client core against a local StandInDevice on a loopback port. It covers
 * login through DeviceManager, reading channels, presets, cruises and alarms after login,
 * reconnect and disconnect, talk audio, and refused logins. It also checks ServerNVMS directly for
 * receive framing, reply parsing and config block parsing. Login progress is seen through a
 * listener in the static ServerBase.deviceListeners, which records each state code in order: the
 * tests expect 12326 first, then 0 on success or an error code. Tests on a live link wait with
 * await, and every handle is destroyed after each test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.beldevo.configure.CruiseAtom;
import com.beldevo.network.GlobalUnit;
import com.beldevo.other.DeviceItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInDevice;

@RunWith(RobolectricTestRunner.class)
public class DeviceCoreTest {
    private StandInDevice device;
    private int port;
    /**
     * Connection threads add to this list while the test thread reads it, so a copy-on-write list
     * avoids concurrent modification.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final DeviceLoginListener listener = new DeviceLoginListener() {
        @Override
        public void onDeviceLoginStateChanged(ServerBase server, DeviceItem item, int state) {
            states.add(state);
        }

        @Override
        public void onDeviceManagerServerUpdate(DeviceItem item, int state) {
        }
    };

    @Before
    public void startDevice() throws Exception {
        device = new StandInDevice("SN0001", "Hall NVR");
        device.addUser("admin", "secret");
        StandInDevice.Channel gate = device.addChannel("Gate");
        device.addChannel("Yard");
        device.addPreset(gate, 1, "Door", true);
        device.addPreset(gate, 2, "Road", false);
        // The last value in each row is read back as the point's m_iWellTime, 20 for the second
        // point.
        device.addCruise(gate, 1, "Round", new int[][]{{1, 5, 10}, {2, 6, 20}});
        // Alarm id 7 bound to Gate comes back as the first entry of channelAlarmList.
        device.addChannelAlarm(7, gate, true);
        port = device.start(0);
        // deviceListeners and the device list are static, so both are reset to keep earlier tests'
        // listeners and items out.
        ServerBase.deviceListeners.clear();
        ServerBase.deviceListeners.add(listener);
        DeviceManager.getDeviceList().clear();
    }

    @After
    public void stopDevice() throws Exception {
        // Items that never logged in have no handle, hence the null check.
        for (DeviceItem item : DeviceManager.getDeviceList()) {
            if (item.getHandle() != null) {
                item.getHandle().destroy();
            }
        }
        device.stop();
    }

    /**
     * An empty address with a serial sends login through the traversal settings; a null serial is
     * filled in from the device on login.
     */
    private DeviceItem addDevice(String address, String sn, String password) {
        DeviceItem item = new DeviceItem();
        item.setServerAddress(address);
        item.setServerCmdPort(port);
        item.setDeviceSn(sn);
        item.setUserName("admin");
        item.setPassword(password);
        DeviceManager.addDevice(item, 0);
        return item;
    }

    /**
     * Up to 500 polls of 10 ms, about 5 s, then one final check so a timeout fails with the
     * condition still false.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void addedDeviceLogsInAndShowsItsChannelsAndConfig() throws Exception {
        DeviceItem item = addDevice("127.0.0.1", null, "secret");
        DeviceManager.connectDevices();
        await(() -> states.contains(0));
        // Exactly two states: 12326, then 0 for a successful login.
        assertEquals(Arrays.asList(12326, 0), states);
        assertTrue(item.isLoginState());
        assertEquals("SN0001", item.getDeviceSn());

        ServerBase handle = item.getHandle();
        // The alarm list being set is used as the sign that the config reading has finished.
        await(() -> handle.channelAlarmList != null);
        assertEquals(Arrays.asList("Gate", "Yard"), handle.getChannelNames());
        assertEquals(2, item.getTotalChannelCount());
        assertEquals(2, handle.m_PresetArray.size());
        assertEquals("Door", handle.m_PresetArray.get(0).m_strPresetName);
        assertTrue(handle.m_PresetArray.get(0).m_bPresetEnable);
        assertFalse(handle.m_PresetArray.get(1).m_bPresetEnable);
        assertEquals(0, handle.m_PresetArray.get(1).m_iPresetInChannel);
        CruiseAtom cruise = handle.m_CruiseArray.get(0);
        assertEquals("Round", cruise.m_strCrusieName);
        assertEquals(2, cruise.m_PresetArray.size());
        assertEquals(20, cruise.m_PresetArray.get(1).m_iWellTime);
        assertEquals(7, handle.channelAlarmList.get(0).id);
    }

    /**
     * Counts live threads with this exact name; tests take a baseline first because earlier tests'
     * threads may still exist.
     */
    private static long threads(String name) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> name.equals(t.getName())).count();
    }

    @Test
    public void reconnectKeepsOneSetOfKeepAliveTimers() throws Exception {
        long checks = threads("createCheckConnectTimer");
        long messages = threads("createMessageTimer");
        DeviceItem item = addDevice("127.0.0.1", null, "secret");
        DeviceManager.connectDevices();
        await(() -> states.contains(0));
        // what the check timer does when the link was quiet
        item.getHandle().reconnect(false, -1);
        // A second 0 after the first means the login triggered by reconnect succeeded.
        await(() -> states.lastIndexOf(0) > states.indexOf(0));
        // Exactly one more of each timer thread than before the test, so the old pair did not
        // survive next to the new one.
        await(() -> threads("createCheckConnectTimer") == checks + 1 && threads("createMessageTimer") == messages + 1);
    }

    @Test
    public void deviceLogsInAgainAfterADisconnect() throws Exception {
        DeviceItem item = addDevice("127.0.0.1", null, "secret");
        DeviceManager.connectDevices();
        await(() -> states.contains(0));
        DeviceManager.disconnect(item.getDataId());
        assertFalse(item.isLoginState());
        // Cleared so the wait only sees a 0 from the new login.
        states.clear();
        DeviceManager.connectDevices();
        await(() -> states.contains(0));
        assertTrue(item.isLoginState());
    }

    @Test
    public void recentDatesAreTheSameOnEveryCall() {
        ServerNVMS handle = new ServerNVMS();
        // Copied so the second call's list is compared with a separate snapshot.
        List<String> first = new ArrayList<>(handle.getRecentDateList());
        assertEquals(first, handle.getRecentDateList());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheAttemptsLeft() throws Exception {
        DeviceItem item = addDevice("127.0.0.1", null, "wrong");
        DeviceManager.connectDevices();
        await(() -> states.contains(1));
        // State 1 follows 12326 for a refused password.
        assertEquals(Arrays.asList(12326, 1), states);
        assertFalse(item.isLoginState());
        assertEquals(2, item.getErrType());
        // The device's text is expected to begin with RamainCount=4 Locked=0.
        assertTrue(item.getErrMsg(), item.getErrMsg().startsWith("RamainCount=4 Locked=0"));
    }

    @Test
    public void deviceIsReachedBySerialThroughTheTraversalSetting() throws Exception {
        // The static traversal address points at the local device itself; an empty item address
        // makes login look the device up by serial.
        GlobalUnit.natServerAddress = "127.0.0.1";
        GlobalUnit.natServerPort = port;
        DeviceItem unknown = addDevice("", "SN9999", "secret");
        assertFalse(DeviceManager.login(unknown));
        // An unknown serial makes login return false at once, after states 12326 then 101.
        assertEquals(Arrays.asList(12326, 101), states);

        states.clear();
        DeviceItem item = addDevice("", "SN0001", "secret");
        assertTrue(DeviceManager.login(item));
        await(() -> states.contains(0));
        assertTrue(item.isLoginState());
    }

    @Test
    public void talkAudioReachesTheDeviceWithItsLevel() throws Exception {
        // Every recorded sample is 1000, so both the bytes sent and the reported level are
        // predictable.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 1000);
                return sizeInShorts;
            }
        });
        DeviceItem item = addDevice("127.0.0.1", null, "secret");
        DeviceManager.connectDevices();
        await(() -> states.contains(0));
        List<Double> levels = new CopyOnWriteArrayList<>();
        ServerBase handle = item.getHandle();
        handle.setRecordAudioCallBack((level, fromDevice) -> levels.add(level));
        assertTrue(handle.startTalk(0, 0));
        // 640 bytes are 320 16-bit samples.
        await(() -> device.getTalkAudio().length >= 640);
        handle.stopAudio();
        byte[] audio = device.getTalkAudio();
        // Little-endian reassembly: 1000 is 0x03E8, sent as E8 then 03; the high byte is
        // sign-extended, which is harmless for a positive value.
        assertEquals(1000, (short) ((audio[0] & 0xFF) | (audio[1] << 8)));
        // 60.0 equals 20·log10(1000), the level expected for a constant amplitude of 1000.
        assertEquals(60.0, levels.get(0), 0.01);
    }

    @Test
    public void receiveBufferJoinsSplitFramesAndGrowsForLargeOnes() {
        ServerNVMS handle = new ServerNVMS();
        // With primaryConnection set, onRecvData with null data reads the bytes already written
        // into the handle's own buffer at its write position.
        ServerConnection connection = new ServerConnection(handle, 0L);
        handle.primaryConnection = connection;
        List<String> xml = new CopyOnWriteArrayList<>();
        XmlDataListener xmlListener = new XmlDataListener() {
            @Override
            public void onXmlData(int cmd, String text) {
                xml.add(text);
            }

            @Override
            public void onXmlBytes(int cmd, byte[] data) {
            }
        };
        handle.addXmlListener(xmlListener);
        char[] big = new char[60000];
        Arrays.fill(big, 'x');
        // A small frame followed by a 60000-character frame, sent as one byte stream.
        byte[] small = ServerConnection.frame(ServerConnection.CMD_XML, 1, "<a/>".getBytes());
        byte[] large = ServerConnection.frame(ServerConnection.CMD_XML, 2, new String(big).getBytes());
        byte[] stream = new byte[small.length + large.length];
        System.arraycopy(small, 0, stream, 0, small.length);
        System.arraycopy(large, 0, stream, small.length, large.length);
        int sent = 0;
        while (sent < stream.length) {
            byte[] buffer = handle.getQbuffer();
            // Each pass copies at most 7000 bytes and never more than the free space after the
            // write position. It fetches getQbuffer again each time because the handle may replace
            // the buffer with a larger one.
            int n = Math.min(Math.min(7000, stream.length - sent), buffer.length - handle.getWritePos());
            System.arraycopy(stream, sent, buffer, handle.getWritePos(), n);
            handle.onRecvData(connection, null, n);
            sent += n;
            // After the first 7000 bytes only the small frame is complete; the large one must
            // still be held, unreported.
            if (sent == 7000) {
                assertEquals(Arrays.asList("<a/>"), xml);
            }
        }
        handle.removeXmlListener(xmlListener);
        assertEquals(2, xml.size());
        // The large reply arrives whole, all 60000 characters, despite arriving in pieces.
        assertEquals(60000, xml.get(1).length());
    }

    @Test
    public void secondaryConnectionKeepsReceivingPastItsWindow() throws Exception {
        ServerNVMS handle = new ServerNVMS();
        ServerConnection secondary = new ServerConnection(handle, 0L);
        // Three 60-byte chunks filled with 0, 1 and 2, 180 bytes in all, are passed directly on a
        // separate thread. A receive that blocks then shows up as a live thread after the 5 s join
        // rather than a hung test.
        Thread receiver = new Thread(() -> {
            for (byte i = 0; i < 3; i++) {
                byte[] chunk = new byte[60];
                Arrays.fill(chunk, i);
                handle.onRecvData(secondary, chunk, chunk.length);
            }
        });
        receiver.setDaemon(true);
        receiver.start();
        receiver.join(5000);
        assertFalse(receiver.isAlive());
        // 100 bytes are held, starting with the second chunk's 1s and ending with the third
        // chunk's 2s; the first chunk is no longer at the start of the buffer.
        assertEquals(100, secondary.getWritePos());
        assertEquals(1, secondary.getBuffer()[0]);
        assertEquals(2, secondary.getBuffer()[99]);
    }

    @Test
    public void xmlListenerMayLeaveWhileAReplyIsHandedOut() throws Exception {
        DeviceItem item = addDevice("127.0.0.1", null, "secret");
        DeviceManager.connectDevices();
        await(() -> states.contains(0));
        ServerBase handle = item.getHandle();
        List<String> replies = new CopyOnWriteArrayList<>();
        // Removes itself while the reply is being handed out; the two listeners after it must
        // still each get the reply once.
        XmlDataListener once = new XmlDataListener() {
            @Override
            public void onXmlData(int cmd, String text) {
                handle.removeXmlListener(this);
            }

            @Override
            public void onXmlBytes(int cmd, byte[] data) {
            }
        };
        XmlDataListener keeps = new XmlDataListener() {
            @Override
            public void onXmlData(int cmd, String text) {
                replies.add(text);
            }

            @Override
            public void onXmlBytes(int cmd, byte[] data) {
            }
        };
        handle.addXmlListener(once);
        handle.addXmlListener(keeps);
        handle.addXmlListener(new XmlDataListener() {
            @Override
            public void onXmlData(int cmd, String text) {
                replies.add(text);
            }

            @Override
            public void onXmlBytes(int cmd, byte[] data) {
            }
        });
        assertTrue(handle.sendXmlMessage("<request><url>queryDeviceInfo</url></request>"));
        await(() -> replies.size() == 2);
        assertTrue(replies.get(1).contains("<status>success</status>"));
        // The static list keeps the two remaining listeners and is cleared so they do not leak
        // into later tests.
        assertEquals(2, ServerBase.xmlListeners.size());
        ServerBase.xmlListeners.clear();
    }

    @Test
    public void repliesWithoutASuccessStatusAreFailures() {
        ServerNVMS handle = new ServerNVMS();
        // Only a success status gives 0. A fail with a numeric errorCode returns that code, and a
        // missing status, a non-numeric code or cut-off XML all give a non-zero result.
        assertEquals(0, handle.parseResponse("<response><status>success</status></response>"));
        assertEquals(5, handle.parseResponse("<response><status>fail</status><errorCode>5</errorCode></response>"));
        assertNotEquals(0, handle.parseResponse("<response><status>fail</status></response>"));
        assertNotEquals(0, handle.parseResponse("<response><content/></response>"));
        assertNotEquals(0, handle.parseResponse("<response><status>fail</status><errorCode>busy</errorCode></response>"));
        assertNotEquals(0, handle.parseResponse("<response><status>succ"));
    }

    @Test
    public void deviceRemovedWhileConnectingKeepsNoConnection() throws Exception {
        DeviceItem item = addDevice("127.0.0.1", null, "secret");
        AtomicReference<Thread> remover = new AtomicReference<>();
        ServerBase.deviceListeners.add(new DeviceLoginListener() {
            @Override
            public void onDeviceLoginStateChanged(ServerBase server, DeviceItem changed, int state) {
                // Acts only on the first 12326, so the removal starts once, while the connection
                // is being made.
                if (state != 12326 || remover.get() != null) {
                    return;
                }
                // the user removes the device while its connection is being made
                Thread thread = new Thread(server::destroy);
                remover.set(thread);
                thread.start();
                try {
                    // Blocks the login thread until destroy is queued on connectionLock or has
                    // already ended, so the removal is under way when login resumes; login must
                    // then leave primaryConnection null.
                    await(() -> server.connectionLock.hasQueuedThread(thread) || !thread.isAlive());
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onDeviceManagerServerUpdate(DeviceItem changed, int state) {
            }
        });
        DeviceManager.login(item);
        remover.get().join(5000);
        assertFalse(remover.get().isAlive());
        assertNull(item.getHandle().primaryConnection);
    }

    @Test
    public void alarmConfigItemIsRead() {
        ServerNVMS handle = new ServerNVMS();
        // 21 little-endian bytes: an 8-byte head, a 12-byte item header and one value byte of 1,
        // expected to set both alarm flags.
        byte[] block = java.nio.ByteBuffer.allocate(8 + 12 + 1).order(java.nio.ByteOrder.LITTLE_ENDIAN)
                .putInt(1).putInt(1).putShort((short) 3918).putShort((short) 0).putInt(1).putInt(1).put((byte) 1).array();
        handle.parseNcfgBlock(block, block.length);
        assertTrue(handle.m_bHasAlarmCfg);
        assertTrue(handle.m_bAlarmCfgEnable);
    }

    @Test
    public void deviceRecordSurvivesSerialisation() throws Exception {
        DeviceItem item = addDevice("10.1.2.3", "SN0001", "secret");
        // Bitmap is not Serializable, so writeObject succeeds only if the record leaves the QR
        // image out of its serial form.
        item.setBitmapQrcode(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ChannelInfo channel = new ChannelInfo();
        channel.guid = com.beldevo.server.utils.GUid.create();
        channel.name = "Gate";
        item.addAccountChannels(Arrays.asList(channel));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(item);
        }
        DeviceItem copy = (DeviceItem) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(item.getDataId(), copy.getDataId());
        assertEquals("10.1.2.3", copy.getServerAddress());
        assertEquals(channel.guid, copy.getAccountChannelList().get(0).guid);
        // The live handle is not carried into the copy.
        assertNull(copy.getHandle());
    }
}
