/*
 * Keeps a framed TCP connection to a push server and sends XML requests, most of them through a
 * TaskSender. requestTpnsService queues a GetGPNSService task (type 259). onTaskResult passes the
 * reply to handleGpnsService, which either connects the socket or repeats the SDNS lookup.
 * connectSocket starts receiveRunnable on its own thread and then registers with RegToGPNS; that
 * thread splits the byte stream into header-plus-XML frames and hands alarms and other messages to
 * the PushCallback. The running, dataReading and heartbeatCount fields are shared between the
 * receive thread, closeSocket and checkHeartbeat, and every parse on the shared xmlParser is done
 * while holding readLock.
 */
package com.beldevo.push.tvt;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.beldevo.base.tool.NetworkUtils;
import com.beldevo.push.PushMessageHeader;
import com.beldevo.push.bean.PushDevCfgBean;
import com.beldevo.push.bean.PushDeviceState;
import com.beldevo.push.bean.PushMessageInfo;
import com.beldevo.push.bean.PushTransMessageInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import unnamed.ConnectionManager;
import unnamed.DeviceCfgCodec;
import unnamed.FileUtils;
import unnamed.PushPreferences;
import unnamed.SocketCallback;
import unnamed.AppLogger;

/**
 * Push service socket connection class
 */
 public class PushMessageSocket implements TaskSender.Callback, SocketCallback {
     /**
      * Gets results from the receive thread and from task callbacks; getPath, getSound and
      * getAllPushDevsXml are asked for data instead of being notified.
      */
     public interface PushCallback {
         void onDisconnected();
         void onDataReceived();
         void onTransMessage(PushTransMessageInfo info);
         void onHeartbeatInterval(long interval);
         String getPath();
         void onLineNotifyResponse(PushMessageHeader.DevicePushLineResp resp);
         void onForceUpdateResult(boolean success, Object userContext);
         void onSendAppTokenResult(int code, Object userContext);
         void onOfflineMessage(PushMessageInfo info);
         String getAllPushDevsXml();
         void onPushMessage(PushMessageInfo info);
         void onDevPushCfgResult(int code, boolean isAccount, String data);
         String getSound();
         void onDevPushStates(int code, ArrayList<PushDeviceState> states);
         void onSendDevPushCfgResult(int code);
    }

    /**
     * Inner class holding the server that every task and file name is keyed to. retryInterval is
     * in milliseconds and is the delay used for resubmitted tasks and reconnects, 10 000 ms unless
     * the constructor overrides it.
     */
    public class ServerConfig {
       public String address = "";
       public int port = 0;
       public List<String> pushSnList = null;
       public List<PushMessageHeader.TokenInfo> tokenInfoList = null;
       public long retryInterval = 1000 * 10;
   }

    /**
     * Gson record written by saveLastPushType and read back by readPushType; the SerializedName
     * keys keep the JSON field names "pushType" and "tokenId" fixed.
     */
    public static class LAST_PUSH_TYPE {
        @SerializedName("pushType")
        public String pushType;
        @SerializedName("tokenId")
        public String tokenId;
    }

    /* 基础属性*/
    public PushCallback listener = null;
    public ServerConfig config = null;
    /**
     * appId and singleId are placed into almost every request body as AppIDStr and AppUserToken,
     * so changing them only affects requests built afterwards.
     */
    public String appId = "";
    public String singleId = "";

    /* 网络连接 */
    public Socket socket = null;
    /**
     * Read only by the receive thread; closeSocket sets it to null, and the receive loop stops
     * when it sees null.
     */
    public DataInputStream input = null;
    public DataOutputStream output = null;
    /**
     * Built with this object as its callback, so every task passed to submit reports back through
     * onTaskResult.
     */
    public TaskSender taskSender = null;
    public ConnectionManager connectionManager = null;
    /**
     * One parser shared by the receive thread and the task callbacks, which is why each parse on
     * it is wrapped in readLock. It stays null if parser creation fails in the constructor.
     */
    public SAXParser xmlParser = null;

    /* 并发控制 */
    public ReentrantLock readLock = new ReentrantLock();
    /**
     * Guards copying and replacing config.tokenInfoList in updateTokenList and sendAppToken.
     */
    public ReentrantLock tokenLock = new ReentrantLock();

    /* 状态维护 */
    public static final int HEAD_SIZE = PushMessageHeader.Push_Head.GetStructSize();
    /**
     * Set to true by the receive thread when it starts and to false by closeSocket. The loop
     * leaves when it is false, and a reconnect after the loop happens only while it is still true.
     */
    public boolean running = false;
    /**
     * True while the receive loop runs. Because it also starts out true, a closeSocket call before
     * any thread has started still waits its full polling limit.
     */
    public boolean dataReading = true;

    /* 缓冲区 */
    public byte[] receiveBuffer = new byte[1024 * 100];

    /* 定时器与心跳计数 */
    public Timer timer = null;
    public TimerTask timerTask = null;
    /**
     * Raised once for each read that returns bytes, not once per frame. checkHeartbeat resets it
     * and counts a zero as a missed interval.
     */
    public int heartbeatCount = 0;

    /* 推送类型 */
    public boolean isSocketPushType = true;    //false : fcm hw line， true : socket push

    /**
     * Throws NullPointerException for a null AppId or SingleId. Both lists are copied into new
     * ArrayLists, so a null list also throws from addAll. The constructor opens no connection;
     * connectTpns or requestTpnsService has to be called to start.
     */
    public PushMessageSocket(String AppId, String SingleId, String pushAddress, int pushPort, long retryTimeout, List<String> pushSnList, List<PushMessageHeader.TokenInfo> pushTokenInfoList, PushCallback listener) {
        if (AppId == null || SingleId == null) {
            throw new NullPointerException("appId is null or singleId is null");
        }

        this.config = new ServerConfig();
        this.config.address = pushAddress;
        this.config.port = pushPort;
        this.config.retryInterval = retryTimeout;
        this.config.pushSnList = new ArrayList<>();
        this.config.pushSnList.addAll(pushSnList);
        this.config.tokenInfoList = new ArrayList<>();
        this.config.tokenInfoList.addAll(pushTokenInfoList);
        this.appId = AppId;
        this.singleId = SingleId;
        taskSender = new TaskSender(this);
        connectionManager = ConnectionManager.getInstance();

        this.listener = listener;
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        try {
            xmlParser = saxParserFactory.newSAXParser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("Init PushMessage Socket! single ID = " + this.singleId + ",app ID = " + this.appId);
    }

    /**
     * Has no body. handleKeepAliveInterval still calls it, and the interval reaches the app only
     * through listener.onHeartbeatInterval.
     */
    public final void setHeartbeatInterval(int interval) {
        //Nothing;
    }

    /**
     * Replaces the contents in place, so the same list object stays in config. A null argument, or
     * a null list in config, leaves the list unchanged.
     */
    public void setPushDeviceSns(List<String> devSns) {
        if (this.config.pushSnList == null || devSns == null) {
            return;
        }
        this.config.pushSnList.clear();
        this.config.pushSnList.addAll(devSns);
    }

    public String getServerKey() {
        return this.config.address + ":" + this.config.port;
    }

    /* 停止推送*/
    public void forceUpdateStop() {
        // The socket is closed first so the receive thread stops. Then both lists are emptied, so
        // a later updateTokenList compares against an empty list, and queued tasks are dropped.
        log("ForceUpdate Stop");
        closeSocket();
        config.pushSnList.clear();
        config.tokenInfoList.clear();
        if (taskSender != null) {
            taskSender.clearTasks();
        }
    }

    /**
     * 更新token
     * @param list
     * @param time
     * @param forceUpdate
     * @param done
     * @param userContext
     * @return list为null时返回false，否则返回true
     */
    public synchronized boolean updateTokenList(List<PushMessageHeader.TokenInfo> list, int time, boolean forceUpdate,boolean done, Object userContext) {

        // Returns false only for a null list. Otherwise it always sends the list through
        // sendAppToken and then trims pushSnList down to the serials that appear in it.
        if (list == null) {
            return false;
        }


        // Takes a copy under tokenLock so that sendAppToken replacing config.tokenInfoList on
        // another thread cannot change the list while it is compared.
        List<PushMessageHeader.TokenInfo> sentTokens = new ArrayList<>();
        tokenLock.lock();
        sentTokens.addAll(config.tokenInfoList);
        tokenLock.unlock();

        int size = sentTokens.size();

        if (forceUpdate && size == list.size()) {
            //force update, 比较结果不影响后续发送
            compare:
            for (PushMessageHeader.TokenInfo token : list) {
                for (PushMessageHeader.TokenInfo sentToken : sentTokens) {
                    if (token.getSn().equals(sentToken.getSn()) && token.getName().equals(sentToken.getName())) {
                        continue compare;
                    }
                }
                break;
            }
        }

        // sendAppToken replaces config.tokenInfoList with list and queues a type 257 task; time
        // goes to submit in the slot that requestTpnsService uses for its delay, and userContext
        // comes back in onSendAppTokenResult.
        sendAppToken(config.address, config.port, list, time, done, userContext);

        //清除设备列表中，在list中没有的设备
        for (int i = config.pushSnList.size() - 1; i >= 0; --i) {
            // The loop walks backwards so that removing an entry does not shift entries not yet
            // visited. For example, with pushSnList [A, B, C] and tokens for A and C, only B is
            // removed.
            String sn = config.pushSnList.get(i);
            boolean del = true;
            for (PushMessageHeader.TokenInfo token : list) {
                if (sn.equals(token.getSn())) {
                    del = false;
                    break;
                }
            }
            if (del) {
                config.pushSnList.remove(i);
            }
        }

        return true;
    }

    /**
     * Cancels the timers, then clears running so the receive loop leaves at its next check. It
     * polls dataReading every 1 ms and gives up after 51 sleeps, then shuts down and closes the
     * socket. When the receive thread calls this method itself, it has already cleared
     * dataReading, so it does not wait on itself.
     */
    private void closeSocket() {
        cancelTimers();
        int count = 0;//计数器，防止socket关闭后线程还没结束
        this.running = false;
        // count reaches 51 before the break, so the wait lasts about 51 ms at most, even if the
        // thread is still blocked in read.
        while (true) {
            if (dataReading) {
                //等待线程结束
                SystemClock.sleep(1);
                count++;
                if (count > 50) {
                    break;
                }
            } else {
                break;
            }
        }
        // If shutdown throws, for example on an already closed socket, the finally block still
        // closes the streams and the socket. Closing the socket also ends a read that is still
        // blocked on the receive thread.
        if (this.socket != null) {

            try {
                this.socket.shutdownInput();
                this.socket.shutdownOutput();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (input != null)
                        input.close();
                    if (output != null)
                        output.close();
                    this.socket.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Setting the streams to null makes sendPacket do nothing and sends a
                // still-running receive loop out through its input == null exit.
                if (input != null) {
                    input = null;
                }

                if (output != null) {
                    output = null;
                }
            }
        }
    }

    //定时器
    public final void cancelTimers() {
        // Each of the two is cancelled only if set, then cleared, so calling this repeatedly is
        // harmless.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Does nothing unless the push type uses the socket. Each call sends an empty frame and then
     * checks whether any data has arrived since the previous call.
     */
    public void checkHeartbeat() {
        if (!isSocketPushType) {
            return;
        }
        // A header with iLen 0 and no payload, the same form the receive loop counts as a
        // heartbeat.
        sendPacket(null, 0);
        // Any read since the last check resets the miss counter. Three checks in a row with
        // nothing received close the socket and restart the lookup with no delay. Trace: misses
        // bring retryCount to 1, then 2, then 3, which triggers the reconnect; requestTpnsService
        // then sets retryCount back to 0.
        if (heartbeatCount > 0) {
            this.retryCount = 0;
            heartbeatCount = 0;
        } else {
            this.retryCount++;
            if (this.retryCount >= 3) {
                if (heartbeatCount == 0) {
                    this.retryCount = 0;
                    heartbeatCount = 0;
                    closeSocket();
                    requestTpnsService(0);
                }
            }
        }
    }

    /**
     * Number of consecutive checkHeartbeat calls with no received data; requestTpnsService also
     * resets it.
     */
    public int retryCount = 0;

    /**
     * Sent as AppIDStr in line requests, in place of appId.
     */
    public static String getLineAppType() {
        return "AND_M_PH_LINE";
    }

    /**
     * Request type 255 is one of the three that sendLineRequest accepts; the reply reaches
     * onLineNotifyResponse.
     */
    public void queryLineNotifyStatus() {
        sendLineRequest("GetLineNotifyStatus", 255);
    }

    /**
     * Request type 268, also handled by the line branch of onTaskResult.
     */
    public void unbindLineNotify() {
        sendLineRequest("unBindLineNotify", 268);
    }

    /**
     * Handles the reply to an offline-message request (type 262). It needs Results, ResponseCode 0
     * and LastDevPushMsgServerTime, and stops at the first missing part. Each child of DevPushMsgs
     * is written back to XML with asXML and parsed into its own PushMessageInfo.
     */
    public void parseOfflineMessage(String result) {
        AppLogger.log("PushMessageSocket:", "PushMessageSocket:ParseOfflineMessage:%s", result);
        if (null == result || TextUtils.isEmpty(result)) {
            return;
        }
        Log.i("PushMessageSocket:", result);
        try {
            SAXReader reader = new SAXReader();
            Document document = reader.read(new StringReader(result));
            Element root = document.getRootElement();
            if (null == root) {
                return;
            }
            Element resultNode = root.element("Results");
            if (null == resultNode) {
                return;
            }
            Element responseCode = resultNode.element("ResponseCode");
            if (null == responseCode) {
                return;
            }
            int nResponseCode = Integer.parseInt(responseCode.getStringValue());
            if (0 != nResponseCode) {
                return;
            }
            Element lastDevPushMsgServerTime = resultNode.element("LastDevPushMsgServerTime");
            if (null == lastDevPushMsgServerTime) {
                return;
            }
            String strLastDevPushMsgServerTime = lastDevPushMsgServerTime.getStringValue().trim();
            // The server time is stored before any message is parsed, so it advances even when
            // DevPushMsgs is missing; saveLastDevTime keeps the stored value if it is newer.
            saveLastDevTime(strLastDevPushMsgServerTime);

            Element devPushMsgs = resultNode.element("DevPushMsgs");
            if (null == devPushMsgs) {
                return;
            }

            Iterator<Element> iterator = devPushMsgs.elementIterator();
            if (null == iterator) {
                return;
            }
            // A new parser just for this method, so these parses do not need readLock on the
            // shared xmlParser.
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            SAXParser saxParser = saxParserFactory.newSAXParser();
            while (iterator.hasNext()) {
                Element element = iterator.next();
                if (null == element) {
                    continue;
                }
                String strPushMsg = element.asXML();
                PushMessageInfo pushMessageInfo = new PushMessageInfo();
                saxParser.parse(new ByteArrayInputStream(strPushMsg.getBytes(), 0, strPushMsg.getBytes().length), pushMessageInfo);
                if (null != listener) {
                    AppLogger.log("PushMessageSocket:", "PushMessageSocket:ParseOfflineMessage:%s", pushMessageInfo);
                    listener.onOfflineMessage(pushMessageInfo);
                }
            }
        } catch (DocumentException e) {
            Log.e("PushMessageSocket:", e.toString());
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    //接收使用的子线程
    public Runnable receiveRunnable = new Runnable() {
        // The receive loop. Bytes from remaining to the end of the buffer are free space, and
        // offset marks the first unparsed byte. Each frame is a HEAD_SIZE header whose iLen counts
        // the payload including a trailing NUL. The loop ends when running is cleared, when input
        // is null, at end of stream or on an exception, and only the last two cases cause a
        // reconnect.
        @Override
        public void run() {
            running = true;
            dataReading = true;
            int readCount;
            int offset = 0;
            int remaining = 0;

            String xmlString;
            // Stays true only when the connection itself ended the loop; closeSocket-driven exits
            // clear it.
            boolean bDisconnectSelf = true;
            while (true) {
                if (!running) {
                    bDisconnectSelf = false;
                    break;
                }
                try {
                    if (input == null) {
                        bDisconnectSelf = false;
                        break;
                    }
                    // New bytes are appended after the valid data already held, so a frame split
                    // across reads is joined together.
                    readCount = input.read(receiveBuffer, remaining, receiveBuffer.length - remaining);
                    int receiveTotal = remaining + readCount;

                    // When the buffer fills up, the already parsed bytes before offset are dropped
                    // by moving the unparsed tail to index 0. Example: with a length of 102400 and
                    // offset 102000, the 400 unparsed bytes move to the front, offset becomes 0
                    // and remaining 400.
                    if (receiveTotal >= receiveBuffer.length) {
                        // full, remove the parsed data
                        int nBufferLength = receiveTotal - offset;
                        byte [] tempBuffer = new byte[nBufferLength];
                        System.arraycopy(receiveBuffer, offset, tempBuffer, 0, nBufferLength);
                        System.arraycopy(tempBuffer, 0, receiveBuffer, 0, nBufferLength);

                        // remove parsed data
                        offset = 0;
                        remaining = nBufferLength;
                    }
                    else {
                        // update the remaining when new data is receive successfully.
                        remaining = (readCount > 0) ? receiveTotal : remaining;
                    }

                    // A positive read counts as activity for checkHeartbeat even when it holds
                    // only part of a frame.
                    if (readCount > 0) {
                        if (listener != null) {
                            listener.onDataReceived();
                        }
                        heartbeatCount++;
                        // Parses every complete frame in the buffer; any bytes left over wait for
                        // the next read.
                        while ((remaining - offset) >= HEAD_SIZE ) {
                            //开始解析头部
                            PushMessageHeader.Push_Head head = PushMessageHeader.Push_Head.deserialize(receiveBuffer, offset);
                            // A zero-length frame is a heartbeat with no payload, so only the
                            // header is skipped.
                            if (head.iLen == 0) {
                                // this is heartbeat.
                                offset += HEAD_SIZE;
                                log("heart message");
                            } else {
                                // offset stays at this header, so the same header is read again
                                // once more bytes arrive.
                                if ((remaining - offset) < (HEAD_SIZE + head.iLen)) {
                                    // Payload data is not completed, break and continue to read.
                                    break;
                                }

                                // The lock is held for both the string decoding and the first
                                // parse because xmlParser is shared with the task callbacks.
                                readLock.lock();
                                // iLen - 1 leaves out the trailing NUL. Example: a 100-byte XML
                                // arrives with iLen 101, so 100 bytes are decoded and the next
                                // frame starts HEAD_SIZE + 101 bytes further on.
                                xmlString = new String(receiveBuffer, (offset + HEAD_SIZE), head.iLen - 1, "UTF-8");
                                log(xmlString);
                                // The first pass into DefaultInfo only finds msgType and
                                // PushMsgType. The same stream is then reset and parsed again into
                                // the specific bean.
                                PushMessageHeader.DefaultInfo defaultInfo = new PushMessageHeader.DefaultInfo();
                                ByteArrayInputStream inputStream = new ByteArrayInputStream(receiveBuffer, offset + HEAD_SIZE, head.iLen - 1);
                                xmlParser.parse(inputStream, defaultInfo);
                                readLock.unlock();
                                Log.i("PushMessageSocket:", defaultInfo.msgType);

                                //接收到了注册回复消息
                                if (defaultInfo.msgType.equals("RegToGPNS")) {
                                    // The registration reply carries the keep-alive result; a
                                    // nonzero state there restarts the whole connection.
                                    log("接收到GPNS注册回复消息");
                                    handleKeepAliveInterval(receiveBuffer, offset + HEAD_SIZE, head.iLen - 1);
                                }
                                // Alarm frames go to the listener first. The app's sound is sent
                                // to the server only when it is non-empty and differs from the one
                                // in the message, and the frame is always acknowledged with code
                                // 0.
                                if (defaultInfo.PushMsgType.equals("DevAlarm")) {
                                    //接收到推送的报警消息
                                    log("receive device push message");
                                    String strSound="";
                                    readLock.lock();
                                    PushMessageInfo pushMessageInfo = new PushMessageInfo();
                                    // The stream was built with an offset, so reset returns to
                                    // that offset, the start of this payload, and not to index 0.
                                    inputStream.reset();
                                    xmlParser.parse(inputStream, pushMessageInfo);
                                    readLock.unlock();
                                    if (listener != null) {
                                        listener.onPushMessage(pushMessageInfo);
                                        strSound = listener.getSound();
                                    }
                                    if (!pushMessageInfo.Sound.equals(strSound) &&!TextUtils.isEmpty(strSound)) {
                                        sendAppPushNotifyCfg(strSound);
                                    }
                                    sendPushMsgResponse(pushMessageInfo.MsgID,0,pushMessageInfo.PushMsgType);
                                } else if (defaultInfo.PushMsgType.equals("ADMsg")) {
                                    // Types other than DevAlarm and ADMsg are parsed once and then
                                    // skipped.
                                    readLock.lock();
                                    PushTransMessageInfo pushTransMsgInfo = new PushTransMessageInfo();
                                    inputStream.reset();
                                    xmlParser.parse(inputStream, pushTransMsgInfo);
                                    readLock.unlock();
                                    if (listener != null) {
                                        listener.onTransMessage(pushTransMsgInfo);
                                    }
                                }

                                // jump to next, such as 0x00 packet header
                                offset += (HEAD_SIZE + head.iLen);
                                inputStream.close();
                            }
                        }
                        // 数据不完整，不等待直接继续读取
                        continue;
                    }

                    // End of stream leaves the loop with bDisconnectSelf still true, so a
                    // reconnect follows.
                    if (readCount == -1) {
                        break;
                    }

                    // Reached when read returned 0 bytes; the short sleep stops the loop from
                    // spinning.
                    SystemClock.sleep(1);
                } catch (Exception e) {
                    log("PushMessageService IOException e.toString = " + e.toString());
                    e.printStackTrace();
                    // Releases the lock if a parse failed while holding it. isLocked is also true
                    // when another thread holds the lock, in which case unlock throws
                    // IllegalMonitorStateException, and that is caught here.
                    if (readLock.isLocked()) {
                        try {
                            readLock.unlock();
                        } catch (IllegalMonitorStateException ex) {
                            ex.printStackTrace();
                            log("PushMessageService unlock = " + ex.toString());
                        }
                    }
                    break;
                }
            }
            // Cleared before closeSocket is called below, so closeSocket does not wait for this
            // same thread.
            dataReading = false;
            log("Stop socket running bDisconnectSelf = " + bDisconnectSelf);
            // closeSocket clears running, so a close started elsewhere never gets here. Only a
            // lost connection reaches the reconnect, which waits retryInterval before the lookup.
            if (bDisconnectSelf && running) {
                //非主动断开引起的断线，需要重新建立连接
                closeSocket();
                requestTpnsService(config.retryInterval);
                log("socket disconnect and connect sdns");

                if (listener != null)
                    listener.onDisconnected();
            }
        }
    };

    //通过推送的数据，建立连接
    public final void connectSocket(String address, int port) {
        try {
            InetSocketAddress remote = new InetSocketAddress(address, port);
            this.socket = new Socket();
            // The connect times out after 20 seconds; a failure is only printed, and the receive
            // thread is not started.
            this.socket.connect(remote, 20 * 1000);
            this.input = new DataInputStream(this.socket.getInputStream());
            this.output = new DataOutputStream(this.socket.getOutputStream());
            // The thread name uses the configured server, not the address returned by the lookup.
            Thread receiveThread = new Thread(this.receiveRunnable, "PushSocketThread--->" + this.config.address + ":" + this.config.port);
            receiveThread.start();
            // Registration is sent after the receive thread starts, so the RegToGPNS reply is
            // parsed by that thread.
            sendRegToGpns(address, port);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //重新启动服务
    public final void restartTpnsService() {
        // Used when the keep-alive reply has a nonzero state: the current socket is dropped and a
        // new lookup waits retryInterval.
        closeSocket();
        requestTpnsService(config.retryInterval);
    }

    /**
     * 和服务器的连接服务请求
     * @param delayTime
     */
    public final void requestTpnsService(long delayTime) {
        // With fcm, hw or line push set by sendAppPushTypeCfg, no socket connection is requested.
        if (!isSocketPushType) {
            return;
        }
        // Clears the missed-heartbeat count so the new connection starts from zero.
        this.retryCount = 0;
        String body = String.format(Locale.US, "<Request><MsgType>%s</MsgType><Params><TokenInfo><AppIDStr>%s</AppIDStr><AppUserToken>%s</AppUserToken></TokenInfo></Params></Request>",
                "GetGPNSService", this.appId, this.singleId);
        String message = getXmlHeader() + body;
        AppLogger.log("PushMessageSocket:", "StartConnectTPNS: message = " + body);
        if (taskSender != null) {
            // Task type 259. The reply comes back through onTaskResult to handleGpnsService, which
            // opens the socket.
            taskSender.submit(259, config.address, config.port, message, delayTime, null);
        }

    }

    /**
     * Callback for requests sent straight through connectionManager with this as the callback.
     * Type 260 comes from sendDevPushCfg and clears the busy flag that method set. Replies of
     * other types, such as 262 from sendAppPushNotifyCfg, are ignored.
     */
    @Override
    public void onResponse(int reqType, byte[] payload, byte[] extra) {
        if (reqType == 260) {
            if (listener != null) {
                listener.onSendDevPushCfgResult(0);
            }

            if (taskSender != null) {
                taskSender.setBusy(false);
            }

        } else if (reqType == 263) {
            //获取设备推送信息列表, 会回复多条消息数据，每个账号设置时，返回一条
            int responseCode = -1;
            // responseCode stays -1 if parsing throws, and the list is filled only for code 0, so
            // the listener gets an empty list on any failure.
            readLock.lock();
            ArrayList<PushDeviceState> devCfgList = new ArrayList<>();
            try {
                PushMessageHeader.DevicePushState devicePushState = new PushMessageHeader.DevicePushState();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(payload);
                xmlParser.parse(inputStream, devicePushState);
                responseCode = devicePushState.code;
                if (responseCode == 0) {
                    devCfgList.addAll(devicePushState.devStates);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            readLock.unlock();

            if (listener != null) {
                listener.onDevPushStates(responseCode, devCfgList);
            }
        }
    }

    /**
     * A nonzero result means the task failed. Types 255, 257, 263, 264, 267, 268 and 269 are
     * reported to the listener without a retry. 260 and 262 are resubmitted only while the socket
     * is running, and any other type is resubmitted after retryInterval whenever the network is
     * available.
     */
    @Override
    public void onTaskResult(int reqType, String address, int port, String request, int result, byte[] replyData, Object userContext) {
        Log.i("PushMessageSocket:", (replyData == null ? "" : new String(replyData)) + ",code = " + result);
        if (result != 0) {
            // network loss, will trying to reconnect.
            if (taskSender != null) {
                if (reqType == 263) {
                    if (listener != null) {
                        listener.onDevPushCfgResult(-1, false, "");
                    }
                } else if (reqType == 264) {
                    if (listener != null) {
                        listener.onDevPushCfgResult(-1, true, "");
                    }
                } else if (reqType == 267
                        || reqType == 268
                        || reqType == 255) {
                    if (listener != null) {
                        PushMessageHeader.DevicePushLineResp resp = new PushMessageHeader.DevicePushLineResp();
                        resp.reqType = reqType;
                        resp.code = result;
                        listener.onLineNotifyResponse(resp);
                   }
               } else if (reqType == 257) {
                    listener.onSendAppTokenResult(result, userContext);
                } else if (reqType == 269) {
                    listener.onForceUpdateResult(false,userContext);
                } else if (reqType != 260 && reqType != 262) {
                    // This is where a failed 259 lookup ends up, so lookups keep retrying every
                    // retryInterval while the network is up.
                    if (NetworkUtils.isNetworkAvailable()) {
                        this.taskSender.submit(reqType, address, port, request, config.retryInterval, null);
                    }
                } else {
                    if (running) {
                        if (NetworkUtils.isNetworkAvailable()) {
                            this.taskSender.submit(reqType, address, port, request, config.retryInterval, null);
                        }
                    }
                }
            }
            return;
        }

        // On success, work is chosen by request type.
        if (reqType == 259) {
            handleGpnsService(replyData);
        } else if (reqType == 257) {
            // A successful token upload also sends the full device configuration once, before the
            // listener is told.
            sendAllPushMsg();
            listener.onSendAppTokenResult(result, userContext);
        } else if (reqType == 269) {
            listener.onForceUpdateResult(true, userContext);
        } else if (reqType == 260) {
            // The whole reply is read as keep-alive XML.
            handleKeepAliveInterval(replyData, 0, replyData.length);
        } else if (reqType == 262) {
            // Offline messages come as XML text and are handled by parseOfflineMessage.
            String rspMsg = new String(replyData, 0, replyData.length);
            parseOfflineMessage(rspMsg);
        } else if (reqType == 261) {
            //记录上次设置的推送类型
            if (request == null) {
                // For type 261, the push type and token are read back from the request that was
                // sent, not from the reply, and stored so that readPushType can gate
                // requestOfflineMsg.
                return;
            }

            try {
                SAXReader reader = new SAXReader();
                Document document = reader.read(new StringReader(request));
                Element root = document.getRootElement();
                if (null == root) {
                    return;
                }
                Element params = root.element("Params");
                if (null == params) {
                    return;
                }
                Element appPushTypeCfg = params.element("AppPushTypeCfg");
                if (null == appPushTypeCfg) {
                    return;
                }
                Element element = appPushTypeCfg.element("PushType");
                String strPushType = "";
                if (element != null) {
                    strPushType = element.getStringValue();
                }
                String strToken = "";
                element = appPushTypeCfg.element("PushToken");
                if (element != null) {
                    strToken = element.getStringValue();
                }
                LAST_PUSH_TYPE last_push_type = new LAST_PUSH_TYPE();
                last_push_type.pushType = (strPushType == null ? "" : strPushType.trim());
                last_push_type.tokenId = (strToken == null ? "" : strToken.trim());

                // Overwrites the previous record for this server.
                saveLastPushType(last_push_type);
            } catch (DocumentException e) {
                e.printStackTrace();
            }

        } else if (reqType == 263) {
            //获取设置
            System.out.println("TASK_GET_DEV_CFG = " + new String(replyData));
            // A per-device configuration fetch, reported with isAccount false; the raw reply text
            // is passed through.
            if (listener != null) {
                listener.onDevPushCfgResult(result, false, new String(replyData));
            }
        } else if (reqType == 258) {
            //记录已发送所有设备推送配置
            PushPreferences.putBoolean("SendAllPushMsg", true);
        } else if (reqType == 264) {
            // Reported the same way with isAccount true.
            System.out.println("TASK_GET_DEV_CFG = " + new String(replyData));
            if (listener != null) {
                listener.onDevPushCfgResult(result, true, new String(replyData));
            }
        } else if (reqType == 265) {
            //保存账号下所有设备到云端
            String strXMLPlainText = new String(replyData);
            String strSendPushDevs = DeviceCfgCodec.getInstance().parsePushDevs(strXMLPlainText);
            System.out.println("TASK_ACCOUNT_SAVE_ALL_DEV_CFG " + strSendPushDevs);

            sendAllDevPushCfg(strSendPushDevs);
        } else if (reqType == 266) {
            // The reply to updateDevChInfo is decoded and logged only.
            String strXMLPlainText = new String(replyData);
            String strPushDevs = DeviceCfgCodec.getInstance().parsePushDevs(strXMLPlainText);
            System.out.println("TASK_UPDATE_DEV_INFO " + strPushDevs);
        } else if (reqType == 267
                || reqType == 268
                || reqType == 255) {
            // Line replies are parsed under readLock. The finally block releases the lock even if
            // parsing throws, and reqType is set after parsing so the listener can tell the three
            // requests apart.
            try {
                PushMessageHeader.DevicePushLineResp resp = new PushMessageHeader.DevicePushLineResp();
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(replyData);
                readLock.lock();
                try {
                    xmlParser.parse(byteArrayInputStream, resp);
                } finally {
                    readLock.unlock();
                }
                resp.reqType = reqType;
                if (listener != null) {
                    listener.onLineNotifyResponse(resp);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called when connectionManager cannot connect. For 260 the busy flag is cleared and -1 is
     * reported; for 263 an empty list with -1 is reported. Other types are only logged.
     */
    @Override
    public void onConnectRetFailed(int reqType, int reason, String address, int port) {
        AppLogger.log("PushMessageSocket:", "PushMessageSocket:onConnectRetFailed, server:%s, port:%d", address, port);
        if (reqType == 260) {
            if (taskSender != null) {
                taskSender.setBusy(false);
            }

            if (listener != null) {
                listener.onSendDevPushCfgResult(-1);
            }

        } else if (reqType == 263) {
            if (listener != null) {
                listener.onDevPushStates(-1, new ArrayList<>());
            }
        }
    }

    /**
     * 获取TPNS服务地址的请求
     */
    public final String getTpnsServiceRequest() {
        // Lookup body sent to the SDNS address when the GPNS service lookup returns a nonzero
        // state.
        String body = String.format(Locale.US, "<Request><MsgType>%s</MsgType><Params><ServiceName>TPNSService</ServiceName><AppIDStr>%s</AppIDStr></Params></Request>",
                "GetTPNSServiceByApp", appId);
        return getXmlHeader() + body;
    }

    /**
     * Prepended to bodies that are built without their own XML declaration.
     */
    public final String getXmlHeader() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
    }

    /**
     * 连接tpns服务器
     */
    public void connectTpns() {
        // Starts the connection sequence with no delay.
        requestTpnsService(0);
    }

    /**
     * 获取设备推送配置
     * @param data
     * @param appId
     * @param SingleId
     */
    public void requestDevPushCfg(PushDevCfgBean data, String appId, String SingleId) {
        // Only devName passes through TransferXml. The given appId and SingleId are used in place
        // of the fields, and this body carries its own XML declaration, so getXmlHeader is not
        // added.
        String pushDev = String.format("<PushDev><DevId>%s</DevId><DevSN>%s</DevSN><DevName>%s</DevName></PushDev>",
                data.devId, data.devSN, PushMessageHeader.TransferXml(data.devName));
        String body = String.format(Locale.US, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Request><MsgType>%s</MsgType><Params><TokenInfo><AppIDStr>%s</AppIDStr><AppUserToken>%s</AppUserToken></TokenInfo><PushDevs>%s</PushDevs></Params></Request>",
                "GetDevPushCfg", appId, SingleId, "" + pushDev);
        log("GetDevPushCfg message = " + body);
        if (taskSender != null) {
            taskSender.submit(263, config.address, config.port, body, 0, null);
        }
    }

    /**
     * 获取账号下设备推送列表
     *
     */
    public void requestAccountDevPushMsg() {
        // An empty PushDevs asks for the whole account. The type 265 reply is handled in
        // onTaskResult and sent back as SendAllDevPushCfg.
        String body = String.format(Locale.US, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Request><MsgType>%s</MsgType><Params><TokenInfo><AppIDStr>%s</AppIDStr><AppUserToken>%s</AppUserToken></TokenInfo><PushDevs>%s</PushDevs></Params></Request>",
                "GetDevPushCfg", this.appId, this.singleId, "");
        log("getAccountDevPushMsg message = " + body);
        if (taskSender != null) {
            taskSender.submit(265, config.address, config.port, body, 0, null);
        }
    }

    /**
     * Parses the keep-alive XML from the given slice. If parsing throws, the bean keeps the
     * defaults it was constructed with, and those decide the branch below.
     */
    public final void handleKeepAliveInterval(byte[] xmlContext, int offset, int len) {
        PushMessageHeader.KeepAliveInterval keepAliveInterval = new PushMessageHeader.KeepAliveInterval();
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlContext, offset, len);
            readLock.lock();
            xmlParser.parse(inputStream, keepAliveInterval);
            readLock.unlock();
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (readLock.isLocked()) {
                readLock.unlock();
            }
        }

        // A nonzero state means registration was rejected, so the connection is restarted after
        // retryInterval.
        if (keepAliveInterval.state != 0) {
            // It will trying to reconnect
            restartTpnsService();
        } else {
            log("接收到GPNS注册回复消息");
            // The server gives seconds, and listeners get milliseconds; for example, time 30
            // becomes 30000.
            setHeartbeatInterval(keepAliveInterval.time * 1000);
            if (listener != null) {
                listener.onHeartbeatInterval(keepAliveInterval.time * 1000);
            }
        }
    }

    /**
     * Parses the reply to the GetGPNSService lookup.
     */
    public final void handleGpnsService(byte[] payload) {
        PushMessageHeader.GPNSServiceInfo serviceInfo = new PushMessageHeader.GPNSServiceInfo();
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(payload);
            readLock.lock();
            xmlParser.parse(inputStream, serviceInfo);
            readLock.unlock();
            inputStream.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            if (readLock.isLocked()) {
                readLock.unlock();
            }
        }

        // State 0 means the reply holds the address and port to connect to; otherwise the SDNS
        // lookup is queued again after retryInterval.
        if (serviceInfo.state == 0) {
            //连接sdns服务
            connectSocket(serviceInfo.address, serviceInfo.port);
        } else {
            //重新请求Sdns
            if(taskSender != null) {
                taskSender.submitSdnsRequest(false, PushMessageHeader.SDNS_ADDRESS, PushMessageHeader.SDNS_PORT, getTpnsServiceRequest(), config.retryInterval);
            }
        }
    }

    /**
     * The listener must not be null here. The preference flag is set only when a type 258 task
     * succeeds, so the full device list is uploaded once until that flag is cleared.
     */
    public final void sendAllPushMsg() {
        String xmlResult = listener.getAllPushDevsXml();
        if (TextUtils.isEmpty(xmlResult)) {
            return;
        }

        log(xmlResult.getBytes().length + " message = " + xmlResult);

        if (false == PushPreferences.getBoolean("SendAllPushMsg", false)) {
            sendAllDevPushCfg(xmlResult);
        }
    }

    public final void sendAllDevPushCfg(String strSendPushDevs) {
        // strSendPushDevs is inserted as is inside Params, so it must already be well-formed XML.
        String body = String.format(Locale.US, "<Request><MsgType>%s</MsgType><Params><TokenInfo><AppIDStr>%s</AppIDStr><AppUserToken>%s</AppUserToken></TokenInfo>%s</Params></Request>",
                "SendAllDevPushCfg", this.appId, this.singleId, strSendPushDevs);
        String message = getXmlHeader() + body;
        log("SendAllConfigMessage request = " + body);
        if (taskSender != null) {
            taskSender.submit(258, config.address, config.port, message, 0, null);
        }


    }

    /**
     * Bypasses the TaskSender queue. The request goes straight to connectionManager with this as
     * the callback, and its result reaches onResponse or onConnectRetFailed, both of which clear
     * the busy flag.
     */
    public void sendDevPushCfg(String strPushDevs) {
        if (taskSender != null) {
            // Marked busy before sending; only the type 260 outcome callbacks clear the flag
            // again.
            taskSender.setBusy(true);
        }
        String body = String.format(Locale.US, "<Request><MsgType>%s</MsgType><Params><TokenInfo><AppIDStr>%s</AppIDStr><AppUserToken>%s</AppUserToken></TokenInfo>%s</Params></Request>",
                "SendDevPushCfg", this.appId, this.singleId, strPushDevs);
        String message = getXmlHeader() + body;
        try {
            connectionManager.sendRequest(260, config.address, config.port, message.getBytes("UTF-8"), 0, this, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //发送注册消息
    public void resendRegToGpns() {
        // Registers again on the socket that is already open; nothing is sent while output is
        // null.
        sendRegToGpns("", 0);
    }

    /**
     * Written straight to the socket through sendPacket instead of being queued; the reply is
     * parsed by the receive thread.
     */
    public final void sendRegToGpns(String address, int port) {
        String body = String.format(Locale.US, "<Request><MsgType>%s</MsgType><Params><TokenInfo><AppIDStr>%s</AppIDStr><AppUserToken>%s</AppUserToken></TokenInfo></Params></Request>",
                "RegToGPNS", this.appId, this.singleId);

        StringBuilder messageBuffer = new StringBuilder();

        messageBuffer.append(getXmlHeader());
        messageBuffer.append(body);
        try {
            byte[] packet = messageBuffer.toString().getBytes("UTF-8");
            sendPacket(packet, packet.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acknowledges one alarm frame on the open socket, echoing its MsgID and PushMsgType.
     */
    public void sendPushMsgResponse(String MsgId,int ResponseCode,String PushMsgType) {
        String body = String.format(Locale.US, "<Response><MsgType>%s</MsgType><MsgID>%s</MsgID><Results><ResponseCode>%d</ResponseCode><PushMsgType>%s</PushMsgType></Results></Response>",
                "SendGPNSPushMsg", MsgId, ResponseCode, PushMsgType);
        StringBuilder messageBuffer = new StringBuilder();
        messageBuffer.append(getXmlHeader());
        messageBuffer.append(body);

        try {
            byte[] packet = messageBuffer.toString().getBytes("UTF-8");
            sendPacket(packet, packet.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSingleId(String singleId) {
        this.singleId = singleId;
    }

    /**
     * Only ChName passes through TransferXml. The body carries its own XML declaration, and the
     * type 266 reply is only decoded and logged.
     */
    public void updateDevChInfo(String DevId, String ChName, int ChIndex) {
        String body = String.format(Locale.US, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Request><MsgType>%s</MsgType><Params><TokenInfo><AppIDStr>%s</AppIDStr><AppUserToken>%s</AppUserToken></TokenInfo><ChInfo><DevId>%s</DevId><ChIndex>%d</ChIndex><ChName>%s</ChName></ChInfo></Params></Request>",
                "SendTPNSUpdateDevChInfo", this.appId, this.singleId, DevId, ChIndex, PushMessageHeader.TransferXml(ChName));
        log("updateDevInfo message = " + body);
        if (taskSender != null) {
            taskSender.submit(266, config.address, config.port, body, 0, null);
        }
    }

    /**
     * Reads the record that saveLastPushType writes for this server and returns its pushType. It
     * returns "" when the file is missing or empty, or when reading or parsing throws.
     */
    public String readPushType() {
        try {

            String dir = "";
            if (listener != null) {
                dir = listener.getPath();
            }
            // The file name includes the server address and port, so each server keeps its own
            // record in the directory from listener.getPath().
            String path = dir + "/" + this.config.address + ":" + this.config.port + "_LastPushType" + ".txt";
            File file = new File(path);
            if (file.exists()) {
                String data = FileUtils.readFile(path);
                if (data == null || TextUtils.isEmpty(data)) {
                    return "";
                }
                return new Gson().fromJson(data, LAST_PUSH_TYPE.class).pushType;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Returns the stored last server time with CRLF removed, or the fixed default when there is no
     * file, the file is empty, or reading fails.
     */
    public final String getLastDevTime() {
        try {

            String dir = "";
            if (listener != null) {
                dir = listener.getPath();
            }
            String path = dir + "/" + this.config.address + ":" + this.config.port + "_LastDevTime" + ".txt";
            File file = new File(path);
            if (file.exists()) {
                String data = FileUtils.readFile(path);
                if (!TextUtils.isEmpty(data)) {
                    return data.replaceAll("\r\n", "");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "1970-01-01 00:00:00.000";
    }

    /**
     * Keeps the newest server time only. An empty or null value is ignored, and an equal value is
     * written again.
     */
    public final void saveLastDevTime(String lastDevTime) {
        String oldLastDevTime = getLastDevTime();
        if (null == lastDevTime || lastDevTime.isEmpty()) {
            return;
        }
        try {
            // The times are compared as strings, which orders them correctly only while both use
            // the same fixed-width layout as the default value. A result above 0 means the stored
            // time is newer.
            if (oldLastDevTime.compareTo(lastDevTime) > 0) {
                // 新缓存的LastDevTime比当前本地的旧
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        String dir = "";
        if (listener != null) {
            dir = listener.getPath();
        }
        String path = dir + "/" + this.config.address + ":" + this.config.port + "_LastDevTime" + ".txt";
        File file = new File(path);
        Writer out = null;
        try {
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return;
                }
            }
            // false overwrites the file instead of appending, so it always holds a single time.
            out = new FileWriter(path, false);
            out.write(lastDevTime);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the record as JSON to the per-server _LastPushType file, replacing the previous
     * content.
     */
    public final void saveLastPushType(LAST_PUSH_TYPE lastPushType) {
        String dir = "";
        if (listener != null) {
            dir = listener.getPath();
        }
        String path = dir + "/" + this.config.address + ":" + this.config.port + "_LastPushType" + ".txt";
        File file = new File(path);
        Writer out = null;
        try {
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return;
                }
            }
            String strLastPushType = new Gson().toJson(lastPushType);
            out = new FileWriter(path, false);
            out.write(strLastPushType);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests messages stored since the last saved server time. In socket mode it goes on only
     * when the stored type is "line", and it submits only for a stored type of "fcm", "hw" or
     * "line". For example, socket mode with "fcm" stored returns early, and non-socket mode with
     * nothing stored builds the body but queues nothing.
     */
    public void requestOfflineMsg(String msgType, String AppId, String UserToken) {
        AppLogger.log("PushMessageSocket:", "PushMessageSocket:GetOfflineMsg");
        String strPushType = readPushType();
        if (isSocketPushType) {
            if (!"line".equals(strPushType))
                return;
        }
        String lastDevTime = getLastDevTime();
        String body = String.format(Locale.US, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Request><MsgType>%s</MsgType><Params><TokenInfo><AppIDStr>%s</AppIDStr><AppUserToken>%s</AppUserToken></TokenInfo><LastDevPushMsgServerTime>%s</LastDevPushMsgServerTime></Params></Request>",
                msgType, AppId, UserToken, lastDevTime);
        AppLogger.log("PushMessageSocket:", "PushMessageSocket:" + body + ", mServerInfo.Address, mServerInfo.Port = "
                + config.address + ":" + config.port + " ;;; lastTime = " + lastDevTime + " pushType = " + strPushType);
        // The type 262 reply goes to parseOfflineMessage, and a failure is retried only while the
        // socket is running.
        if (taskSender != null && (strPushType.equals("fcm") || strPushType.equals("hw") || strPushType.equals("line"))) {
            AppLogger.log("PushMessageSocket:", "PushMessageSocket:AddTask 了");
            taskSender.submit(262, config.address, config.port, body, 0 , null);
        }
    }

    public void sendAppPushNotifyCfg(String Sound) {
        // The sound setting is sent only when push does not use the socket.
        if (isSocketPushType) {
            return;
        }
        String body = String.format(Locale.US, "<Request><MsgType>%s</MsgType><Params><TokenInfo><AppIDStr>%s</AppIDStr><AppUserToken>%s</AppUserToken></TokenInfo><AppPushNotifyCfg><Sound>%s</Sound></AppPushNotifyCfg></Params></Request>",
                "SendAppPushNotifyCfg", appId, singleId, Sound);
        String message = getXmlHeader() + body;
        if (connectionManager != null) {
            try {
                // Sent through connectionManager as type 262. onResponse has no branch for that
                // type, so the outcome is only logged.
                connectionManager.sendRequest(262, config.address, config.port, message.getBytes("UTF-8"), 0, this, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Accepts only the three request types that the line branch of onTaskResult handles; any other
     * type, or an empty msgType, sends nothing.
     */
    public void sendLineRequest(String msgType, int reqType) {
        if (TextUtils.isEmpty(msgType) || (reqType != 267
                && reqType != 268
                && reqType != 255)) {
            return;
        }

        // Uses the fixed line app type in place of appId, with singleId as the token.
        String body = String.format(Locale.US, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Request><MsgType>%s</MsgType><Params><TokenInfo><AppIDStr>%s</AppIDStr><AppUserToken>%s</AppUserToken></TokenInfo></Params></Request>",
                msgType, getLineAppType(), singleId);
        if (taskSender != null) {
            taskSender.submit(reqType, config.address, config.port, body, 0, null);
        }
    }

    /**
     * Prefixes each message with the configured server so logs from several instances can be told
     * apart.
     */
    public final void log(String s) {
        System.out.println(this.config.address + ":" + this.config.port + " " + s);
    }

    /**
     * Does nothing while output is null, which is the case before connecting and after
     * closeSocket.
     */
    public final void sendPacket(byte[] xmlContext, int xmlLength) {
        if (output == null) {
            return;
        }
        // iLen counts the trailing NUL added below, so a 120-byte XML gives iLen 121 and HEAD_SIZE
        // + 121 bytes on the wire. Zero stays zero, giving a header-only heartbeat.
        int pacLen = xmlLength;
        if (0 != pacLen) {
            pacLen += 1;
        }
        PushMessageHeader.Push_Head pushHead = new PushMessageHeader.Push_Head();
        pushHead.iLen = pacLen;
        pushHead.headFlag = 0x38383838;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(frame);
        try {
            out.write(pushHead.serialize(), 0, PushMessageHeader.Push_Head.GetStructSize());
            if (xmlContext != null) {
                out.write(xmlContext);
                out.writeByte(0x00);
            }

            // The frame is built in memory first and written with one write, so header and payload
            // go out together.
            output.write(frame.toByteArray(), 0, frame.size());
            output.flush();

            out.close();
            frame.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored token list under tokenLock, then queues a type 257 task. On success,
     * onTaskResult uploads the full device list and passes userContext to onSendAppTokenResult.
     */
    public final void sendAppToken(String address, int port, List<PushMessageHeader.TokenInfo> listToken, int timeOut, boolean DonePkg, Object userContext) {
        AppLogger.log("PushMessageSocket:", "SendAppToken: start");
        if (listToken == null) {
            return;
        }
        tokenLock.lock();
        config.tokenInfoList.clear();
        config.tokenInfoList.addAll(listToken);
        tokenLock.unlock();

        StringBuilder xmlBuffer = new StringBuilder();
        int size = listToken.size();
        for (int i = 0 ; i < size; ++i) {
            // Only the device name passes through TransferXml; DevType is formatted as an integer.
            xmlBuffer.append(String.format(Locale.US, "<PushDev><DevId>%s</DevId><DevSN>%s</DevSN><DevName>%s</DevName><DevType>%d</DevType>%s</PushDev>",
                                                                                      listToken.get(i).getDevId(),
                                                                                      listToken.get(i).getSn(),
                                                                                      PushMessageHeader.TransferXml(listToken.get(i).getName()),
                                                                                      listToken.get(i).getDevType(),
                                                                                      ""));


        }
        // ForceUpdate is 1 when DonePkg is true and 0 otherwise.
        String body = String.format(Locale.US, "<Request><MsgType>%s</MsgType><Params><TokenInfo><AppIDStr>%s</AppIDStr><AppUserToken>%s</AppUserToken></TokenInfo><PushDevs>%s</PushDevs><ForceUpdate>%d</ForceUpdate></Params></Request>",
                "SendTPNSAppTokenV2", appId, singleId, xmlBuffer.toString(),DonePkg? 1:0);
        AppLogger.log("PushMessageSocket:", "SendAppToken: message = " + body);

        StringBuilder messageBuffer = new StringBuilder();
        messageBuffer.append(getXmlHeader());
        messageBuffer.append(body);
        if (taskSender != null) {
            taskSender.submit(257, address, port, messageBuffer.toString(), timeOut, userContext);
        }
    }

    /**
     * Sends an empty device list with ForceUpdate 1 under newSingleId. The singleId field is left
     * unchanged, and newSingleId returns as userContext in onForceUpdateResult.
     */
    public synchronized void sendForceUpdateToken(String newSingleId) {
        //token id 强制更新
        StringBuilder xmlBuffer = new StringBuilder();
        String body = String.format(Locale.US, "<Request><MsgType>%s</MsgType><Params><TokenInfo><AppIDStr>%s</AppIDStr><AppUserToken>%s</AppUserToken></TokenInfo><PushDevs>%s</PushDevs><ForceUpdate>%d</ForceUpdate></Params></Request>",
                "SendTPNSAppTokenV2", appId, newSingleId, xmlBuffer.toString(),1);
        StringBuilder messageBuffer = new StringBuilder();
        messageBuffer.append(getXmlHeader());
        messageBuffer.append(body);
        if (taskSender != null) {
            // Submitted only with a non-empty address and a port from 1 to 65535; otherwise the
            // listener is never called.
            if (!TextUtils.isEmpty(config.address) && config.port > 0 && config.port <= 65535) {
                taskSender.submit(269, config.address, config.port, messageBuffer.toString(), 0, newSingleId);
            }
        }
    }

    /**
     * A null or empty token forces push type "tvt". "fcm", "hw" and "line" turn socket mode off,
     * and any other type turns it on. The flag changes before the request is sent, whatever the
     * outcome, and it gates checkHeartbeat, requestTpnsService, sendAppPushNotifyCfg and
     * requestOfflineMsg. The pushType argument must not be null when a token is given.
     */
    public void sendAppPushTypeCfg(String AppId, String UserToken, String pushType, String tokenId) {
        if (tokenId == null || TextUtils.isEmpty(tokenId)) {
            tokenId = "";
            pushType = "tvt";

        }
        // On success, the type 261 request is read back in onTaskResult and saved for
        // readPushType.
        isSocketPushType = true;
        if (pushType.equals("fcm")) {
            isSocketPushType = false;
        } else if (pushType.equals("hw")) {
            isSocketPushType = false;
        }  else if (pushType.equals("line")) {
            isSocketPushType = false;
        }

        String body = String.format(Locale.US, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Request><MsgType>%s</MsgType><Params><TokenInfo><AppIDStr>%s</AppIDStr><AppUserToken>%s</AppUserToken></TokenInfo><AppPushTypeCfg><PushType>%s</PushType><PushToken>%s</PushToken></AppPushTypeCfg></Params></Request>",
                "SendAppPushTypeCfg", AppId, UserToken, pushType, tokenId);
        if (taskSender != null) {
            taskSender.submit(261, config.address, config.port, body, 0, null);
        }
    }
 }
