package com.beldevo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldevo.launch.LaunchApplication;
import com.beldevo.network.GlobalUnit;
import com.beldevo.network.MainViewActivity;
import com.beldevo.other.DeviceItem;
import com.beldevo.push.bean.PushDevCfgBean;
import com.beldevo.push.bean.PushMessageInfo;
import com.beldevo.push.tvt.PushMessageSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInPushServer;
import unnamed.DeviceManager;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {
    private StandInPushServer server;
    private int port;
    private String token;
    /**
     * Each callback of the recorder adds one line; tests poll with timeouts, so a wrong or missing
     * result shows as an unequal string or a null.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /** The app's push manager, noting the results it is handed. */
    private final PushClient recorder = new PushClient() {
        @Override
        public void onSendAppTokenResult(int code, Object userContext) {
            events.add("token " + code + " " + userContext);
        }

        @Override
        public void onLineNotifyResponse(PushMessageHeader.DevicePushLineResp resp) {
            events.add("line " + resp.reqType + " " + resp.code);
        }

        @Override
        public void onDevPushCfgResult(int code, boolean isAccount, String data) {
            events.add("cfg " + code + " " + data);
        }

        @Override
        public void onSendDevPushCfgResult(int code) {
            events.add("sent " + code);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new StandInPushServer();
        // Port 0 lets the server choose a free port; it is kept, so a test can start a new server
        // on the same port.
        port = server.start(0);
        PushMessageHeader.SDNS_ADDRESS = "127.0.0.1";
        PushMessageHeader.SDNS_PORT = port;
        // The short retry keeps reconnect attempts inside the waits of the tests.
        PushClient.retryInterval = 200;
        DeviceManager.getDeviceList().clear();
        PushMessageDataUtil.getInstance().reload();
        token = GlobalUnit.getPushToken(LaunchApplication.getInstance());
    }

    @After
    public void stopServer() throws Exception {
        // The singleton client is stopped and the address cleared before the server goes down, so
        // the next test starts with no running client.
        PushClient.getInstance().stop();
        PushMessageHeader.SDNS_ADDRESS = "";
        server.stop();
    }

    private static DeviceItem addPushDevice(String id, String sn, String name) {
        DeviceItem item = new DeviceItem();
        item.setDataId(id);
        item.setDeviceSn(sn);
        item.setServerName(name);
        item.setPushDevice(true);
        // Marked as a push device and added at index 0 of the shared device list, which
        // registration reads.
        DeviceManager.addDevice(item, 0);
        return item;
    }

    /**
     * Checks the condition first, then every 20 ms; the test fails with "timed out" once 10
     * seconds have passed.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private PushMessageSocket recordingSocket(int serverPort, List<PushMessageHeader.TokenInfo> tokens) {
        // A socket made outside the singleton, whose results go to the recorder rather than to the
        // app.
        return new PushMessageSocket("app", token, "127.0.0.1", serverPort, 200, Collections.emptyList(), tokens, recorder);
    }

    @Test
    public void appStartRegistersAndReceivesAcknowledgedAlarm() throws Exception {
        addPushDevice("d1", "SN1", "Hall");
        Robolectric.buildActivity(MainViewActivity.class).setup();
        // Exactly one registration, listing only SN1, must follow from starting the main screen.
        await(() -> server.registrations() == 1 && server.devices(token).equals(Collections.singletonList("SN1")));

        // Only the first id returned is used; the alarm must be acknowledged before the stored
        // messages are read.
        String id = server.pushAlarm("SN1", "Motion", 0).get(0);
        assertTrue(server.waitAcknowledged(id, 5000));
        // Index 0 holds the newest message, as the later checks of get(0) against the last pushed
        // id rely on.
        PushMessageInfo message = PushMessageDataUtil.getInstance().getMessages().get(0);
        assertEquals(id, message.MsgID);
        assertEquals("Hall", message.DevName);
        assertEquals("Motion", message.AlarmType);

        // a rename re-registers the device and renames its kept alarms; the push type is registered
        DeviceManager.getDeviceItem("d1", false).setServerName("Lobby");
        // Restart, renaming the stored alarms and registering run in this order; the wait for push
        // type "tvt" shows the registration reached the server.
        PushClient.getInstance().restart();
        PushMessageDataUtil.getInstance().updateAlias("Lobby", "SN1");
        PushTokenHelper.register();
        await(() -> "tvt".equals(server.pushType(token)));
        // Reloading reads the rename back from storage, not from the list in memory.
        PushMessageDataUtil.getInstance().reload();
        assertEquals("Lobby", PushMessageDataUtil.getInstance().getMessages().get(0).DevName);
        String second = server.pushAlarm("SN1", "Motion", 0).get(0);
        assertTrue(server.waitAcknowledged(second, 5000));
        // The new alarm, now at index 0, also carries the new name.
        assertEquals("Lobby", PushMessageDataUtil.getInstance().getMessages().get(0).DevName);
    }

    @Test
    public void droppedLinkReconnects() throws Exception {
        addPushDevice("d1", "SN1", "Hall");
        PushClient.getInstance().start();
        await(() -> server.registrations() == 1);

        server.dropLinks();
        // A dropped link must lead to exactly one more registration, making two.
        await(() -> server.registrations() == 2);
        String id = server.pushAlarm("SN1", "Video loss", 1).get(0);
        assertTrue(server.waitAcknowledged(id, 5000));
    }

    @Test
    public void tokenRegistrationReportsResultAndDropsUnlistedDevices() throws Exception {
        PushMessageHeader.TokenInfo hall = new PushMessageHeader.TokenInfo("SN1", "Hall", "d1", 1);
        // The angle brackets check that a name with markup characters survives registration.
        PushMessageHeader.TokenInfo yard = new PushMessageHeader.TokenInfo("SN2", "Yard <Ost>", "d2", 1);
        PushMessageSocket socket = recordingSocket(port, Arrays.asList(hall, yard));
        socket.setPushDeviceSns(Arrays.asList("SN1", "SN2"));

        // The call returns true when the request is sent; its result arrives later, with "first"
        // handed back as the context.
        assertTrue(socket.updateTokenList(Arrays.asList(hall, yard), 0, false, true, "first"));
        assertEquals("token 0 first", events.poll(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("SN1", "SN2"), server.devices(token));

        // The shorter list makes the server drop SN2, and the socket's own config keeps only SN1.
        socket.updateTokenList(Collections.singletonList(hall), 0, false, true, "second");
        assertEquals("token 0 second", events.poll(10, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList("SN1"), server.devices(token));
        assertEquals(Collections.singletonList("SN1"), socket.config.pushSnList);

        // With the server stopped the result is -1, and it may take longer, hence the 15 s wait.
        server.stop();
        socket.updateTokenList(Collections.singletonList(hall), 0, false, true, "down");
        assertEquals("token -1 down", events.poll(15, TimeUnit.SECONDS));
    }

    @Test
    public void devicePushConfigAndLineNotify() throws Exception {
        PushMessageHeader.TokenInfo hall = new PushMessageHeader.TokenInfo("SN1", "Hall", "d1", 1);
        PushMessageSocket socket = recordingSocket(port, Collections.singletonList(hall));
        // A null context comes back and shows as "null" in the event line.
        socket.updateTokenList(Collections.singletonList(hall), 0, false, true, null);
        assertEquals("token 0 null", events.poll(10, TimeUnit.SECONDS));

        socket.sendDevPushCfg("<PushDevs><PushDev><DevId>d1</DevId><DevSN>SN1</DevSN><DevName>Hall</DevName>"
                + "<Enable>1</Enable></PushDev></PushDevs>");
        assertEquals("sent 0", events.poll(10, TimeUnit.SECONDS));
        PushDevCfgBean bean = new PushDevCfgBean();
        bean.devId = "d1";
        bean.devSN = "SN1";
        socket.requestDevPushCfg(bean, "app", token);
        String cfg = events.poll(10, TimeUnit.SECONDS);
        assertTrue(cfg, cfg.startsWith("cfg 0 ") && cfg.contains("<Enable>1</Enable>"));

        socket.queryLineNotifyStatus();
        // Before binding, the query reports request type 255 with code 1; after bindLine,
        // unbinding reports 268 with code 0.
        assertEquals("line 255 1", events.poll(10, TimeUnit.SECONDS));
        server.bindLine(token);
        socket.unbindLineNotify();
        assertEquals("line 268 0", events.poll(10, TimeUnit.SECONDS));

        // Channel 2 of d1 is named "Gate", so an alarm on channel 2 is stored with ChName "Gate".
        socket.updateDevChInfo("d1", "Gate", 2);
        socket.connectTpns();
        await(() -> server.registrations() == 1 && server.devices(token).contains("SN1"));
        String id = server.pushAlarm("SN1", "Motion", 2).get(0);
        assertTrue(server.waitAcknowledged(id, 5000));
        assertEquals("Gate", PushMessageDataUtil.getInstance().getMessages().get(0).ChName);
        // This socket is not the singleton, so it has to be stopped here; @After stops only the
        // singleton.
        socket.forceUpdateStop();
    }

    @Test
    public void devicesAreRegisteredOnceThePushServerIsBack() throws Exception {
        // The server is down when the app starts; the half-second sleep lets the first attempts
        // fail before a new server takes the same port.
        server.stop();
        addPushDevice("d1", "SN1", "Hall");
        Robolectric.buildActivity(MainViewActivity.class).setup();
        Thread.sleep(500);
        server = new StandInPushServer();
        server.start(port);
        await(() -> server.registrations() == 1 && server.devices(token).equals(Collections.singletonList("SN1")));
        String id = server.pushAlarm("SN1", "Motion", 0).get(0);
        assertTrue(server.waitAcknowledged(id, 5000));
    }

    @Test
    public void alarmsMissedInLineModeComeInAtTheNextStart() throws Exception {
        addPushDevice("d1", "SN1", "Hall");
        PushClient.getInstance().start();
        await(() -> server.registrations() == 1 && server.devices(token).contains("SN1"));
        assertTrue(server.waitAcknowledged(server.pushAlarm("SN1", "Motion", 0).get(0), 5000));
        PushMessageSocket socket = PushClient.getInstance().getSocket();
        // Switches the push type to line; the wait confirms the socket reads it back.
        socket.sendAppPushTypeCfg(socket.appId, socket.singleId, "line", "line-token");
        await(() -> "line".equals(socket.readPushType()));

        // stopped, the app misses an alarm; at its next start it fetches it, and the one it had once only
        PushClient.getInstance().stop();
        // Pushed while the client is stopped, this alarm is not delivered now but fetched at the
        // next start.
        String id = server.pushAlarm("SN1", "Video loss", 1).get(0);
        PushClient.getInstance().start();
        await(() -> id.equals(PushMessageDataUtil.getInstance().getMessages().get(0).MsgID));
        PushMessageInfo message = PushMessageDataUtil.getInstance().getMessages().get(0);
        PushMessageSocket again = PushClient.getInstance().getSocket();
        await(() -> message.AlarmTime.equals(again.getLastDevTime()));
        // Two messages: the one delivered earlier and the fetched one, with no duplicate.
        assertEquals(2, PushMessageDataUtil.getInstance().getMessages().size());

        // An earlier time leaves the saved one as it is, while a later one replaces it, so the
        // value only moves forward.
        again.saveLastDevTime("2000-01-01 00:00:00.000");
        assertEquals(message.AlarmTime, again.getLastDevTime());
        again.saveLastDevTime("2999-01-01 00:00:00.000");
        assertEquals("2999-01-01 00:00:00.000", again.getLastDevTime());
    }
}
