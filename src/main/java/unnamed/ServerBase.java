/*
 * Keeps one device connection's state and behaviour for the server classes. It opens a primary
 * ServerConnection over a socket or a traversal handle, collects received bytes in a sliding
 * window, and hands that window to parseMessage or parseDataPacket until they report no complete
 * message. A 30-second check timer calls reconnect when no data arrived in that window, except for
 * server type 7. Outgoing talk audio runs from initAudioRecorder through startAudioThread and
 * captureLoop into sendAudio until stopCapture clears the running flag, while live and playback
 * AudioSession objects are created, fed and released under sessionLock. Results reach callers
 * through static listener lists shared by every instance, per-instance callbacks and registered
 * response callbacks; most request, query and capability methods here do nothing or return a fixed
 * value.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.media.audiofx.Visualizer;
import android.os.SystemClock;
import android.util.Log;

import com.sdk.mediacodec.H264Decode;
import com.beldevo.ai.search.bean.req.AITargetSearchReq;
import com.beldevo.ai.search.bean.req.AITextSearchReq;
import com.beldevo.ai.search.bean.req.ExtractImgInfoReq;
import com.beldevo.ai.search.intf.AIPicSearchCallback;
import com.beldevo.ai.search.intf.AISearchCallback;
import com.beldevo.ai.search.intf.AISearchDataPlayInterface;
import com.beldevo.ai.search.intf.AISearchImageCallback;
import com.beldevo.audio.AudioDisposeType;
import com.beldevo.audio.HeadsetType;
import com.beldevo.configure.CombinedData;
import com.beldevo.configure.ComboItem;
import com.beldevo.configure.CruiseAtom;
import com.beldevo.configure.NCFG_BLOCK_HEAD;
import com.beldevo.configure.NCFG_INFO_CRUISE_HEAD;
import com.beldevo.configure.NCFG_ITEM_HEAD;
import com.beldevo.configure.NVMS.ECMS_PTZ_CRUISE_INFO;
import com.beldevo.configure.NVMS.ECMS_PTZ_PRESET_INFO;
import com.beldevo.configure.PTZ_CURISE_POINT;
import com.beldevo.configure.PTZ_PRESET;
import com.beldevo.configure.PresetAtom;
import com.beldevo.network.GlobalUnit;
import com.beldevo.network.TraversalConnection;
import com.beldevo.network.bean.ReqLiveStreamStatInfo;
import com.beldevo.network.bean.SearchYituSnapImageReq;
import com.beldevo.other.CustomPath;
import com.beldevo.other.DeviceItem;
import com.beldevo.server.NVMSAccount.bean.AccountChannelBean;
import com.beldevo.server.header.nvms.ServerNVMSHeader;
import com.beldevo.server.utils.GUid;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Pair;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 服务器连接管理基类
 */
@SuppressLint("NewApi")
@TargetApi(16)
public class ServerBase {
    /**
     * Shared by every instance; registerResponse takes the next value with incrementAndGet, so the
     * first number handed out is 1 and numbers keep rising across all instances in the process.
     */
    public static AtomicLong requestSeq = new AtomicLong();
    /**
     * Static, so a listener added through any instance receives sendXmlDataMsg output from every
     * instance, and destroy on any instance empties it for all of them.
     */
    public static List<XmlDataListener> xmlListeners = new CopyOnWriteArrayList<>();
    /**
     * Static list walked by notifyDeviceLoginState and notifyDeviceManagerServerUpdate;
     * addDeviceListener skips null and already present listeners.
     */
    public static CopyOnWriteArrayList<DeviceLoginListener> deviceListeners = new CopyOnWriteArrayList<>();
    public static ReentrantLock globalLock = new ReentrantLock();
    public static List<String> serverNames = new ArrayList<>();
    /**
     * Static list walked by every notify method that takes a text, state or status; being
     * copy-on-write, listeners can be added or removed while a notification is iterating without a
     * ConcurrentModificationException.
     */
    public static CopyOnWriteArrayList<ServerEventListener> serverListeners = new CopyOnWriteArrayList<>();
    /**
     * Static list walked by notifyAlarmListeners; addAlarmListener and removeAlarmListener keep
     * null out and skip duplicates.
     */
    public static CopyOnWriteArrayList<AlarmListener> alarmListeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced by each startCheckTimer call after the old timer is cancelled; reset and destroy
     * cancel it and set it to null.
     */
    public Timer mCheckConnectTimer;
    public TimerTask mCheckConnectTimerTask;
    /**
     * Each map is read by checkUpgrade under the keys "version" and "state"; an entry whose state
     * is "latest" never counts as a pending lite upgrade.
     */
    public List<HashMap<String, String>> versionInfoList;
    public long lastRequestTime;
    public long lastResponseTime;
    public H264Decode decoder;
    /**
     * Per stream handle, TRUE when openLiveStreamEx was called with one of its three listed
     * command types and FALSE otherwise; the map is created lazily on first use.
     */
    public ConcurrentHashMap<Integer, Boolean> dwHandleKeyframeFlagsMap;
    /**
     * Allocated anew with 5000 bytes each time captureLoop passes its start; the byte-read branch
     * fills at most 640 bytes of it per pass.
     */
    public byte[] audioReadBuffer;
    public Timer mMessageTimer;
    public TimerTask mMessageTimerTask;
    public AISearchCallback aiSearchCallback;
    public AcousticEchoCanceler aec;
    public AISearchImageCallback searchImageCallback;
    public AutomaticGainControl m_pAgc;
    public AIPicSearchCallback mSearchImageCallback;
    public NoiseSuppressor m_pNs;
    public boolean m_bLoginIsSucess;
    /**
     * Runtime class name, so log lines written from a subclass carry the subclass name rather than
     * this class's.
     */
    public final String logTag = getClass().getName();
    /**
     * Copied from initAudioRecorder's argument; while true, putAudioData feeds non-live audio
     * regardless of m_bAudioEnabled and setAudioEnabled leaves the play session untouched.
     */
    public boolean bAecEnabled = false;
    /**
     * Held while primaryConnection is closed or replaced by the create connection methods, reset
     * and destroy; onRecvData, sendXmlMessage and sendBytes read the field without taking it.
     */
    public ReentrantLock connectionLock = new ReentrantLock();
    public boolean m_bInited = false;
    /**
     * onRecvData routes bytes from this connection into m_bufNET; bytes from any other connection
     * go to that connection's own 100-byte window.
     */
    public ServerConnection primaryConnection = null;
    public ServerConnection secondaryConnection = null;
    /**
     * destroy closes each non-null entry and then calls releaseConnections; reset does not touch
     * this list.
     */
    public ArrayList<ServerConnection> connectionList = new ArrayList<>();
    public boolean m_bMultiConnection = false;
    public ServerNotify iNotify = null;
    public AISearchDataPlayInterface iSearchDataPlay = null;
    public PlayerCallBack iPlayerCallBack = null;
    public RemoteTransmit iRemoteTransmit = null;
    public NCfgBlockInfoEvent iNCfgBlockInfoEvent = null;
    public RecordAudioCallBack iRecordAudioCallBack = null;
    public StartStream iStartStream = null;
    public StartStreamForLive iStartStreamForLive = null;
    public DeviceControl iDeviceControl = null;
    public GetConfigData iGetConfigData = null;
    public ShowImageEvent iShowImageEvent = null;
    // 请求响应管理
    public ConcurrentHashMap<Long, ResponseCallback> requestCallbacks = new ConcurrentHashMap<>();
    public EventCallback iEventCallback = null;
    // 连接超时时间（毫秒）
    public final int connectTimeout = 5000;
    // 接收缓冲区大小
    public final int recvBufSize = 10240;
    // 最大缓冲区大小
    public final int maxBufferSize = 51200;
    public boolean m_bFuHanDevice = false;
    public boolean m_bInit = false;
    public boolean m_bEnabled = true;
    public int m_iMode = 0;
    public boolean m_bMuted = false;
    public boolean m_bPaused = false;
    public boolean m_bStopped = false;
    public boolean m_bLoggedIn = false;
    public boolean m_bRecording = false;
    public boolean m_bHasVideo = false;
    public boolean m_bTraversal = false;
    public boolean m_bReady = false;
    public boolean m_bDebugMode = false;
    public boolean m_bAutoReconnect = true;
    public boolean m_bUseSecondary = false;
    public boolean m_bForceIframe = false;
    public boolean m_bHasAudio = false;
    public boolean m_bFullDuplex = false;
    public boolean m_bSupportPlateColor = false;
    public boolean m_bTextMode = false;
    /**
     * Zero-filled by reset and set to null by destroy, like the other receive buffers.
     */
    public byte[] m_bufRecv = new byte[25000];
    /**
     * Read index into m_bufNET; onRecvData moves the unread bytes to the front and sets this to 0
     * when the write index reaches capacity.
     */
    public int m_iPos = 0;
    /**
     * End of valid data in m_bufNET; onRecvData advances it by each received length before
     * deciding whether to compact or grow.
     */
    public int m_iWritePos = 0;
    /**
     * Current capacity of m_bufNET; grows by 51200 whenever unread bytes fill the whole buffer,
     * and neither reset nor destroy shrinks it.
     */
    public int m_iBufferSize = 51200;
    /**
     * Returned by getQbuffer; reset zero-fills it in place and destroy sets it to null, after
     * which onRecvData stores nothing.
     */
    public byte[] m_bufNET = new byte[51200];
    public byte[] m_bufSmallRecvThread = new byte[10240];
    public int m_iSmallRecvThreadDataLen = 0;
    public byte[] m_bufSmallRecvThreadExt = new byte[10240];
    public int m_dwNextThreadPackSize = 0;
    /**
     * Used when bLive is true by startSession, startPlaySession, stopSession and putAudioData; it
     * is initialised with false as init's second argument.
     */
    public AudioSession recordSession = null;
    /**
     * Used when bLive is false by the same four methods; it is initialised with true as init's
     * second argument.
     */
    public AudioSession playSession = null;
    public boolean m_bIsFirstStartTalk = true;
    public boolean m_bNativeCreated = false;
    /**
     * Guards only the message timer tear-down in reset and destroy; startMessageTimer and all
     * check timer code run without it.
     */
    public ReentrantLock timerLock = new ReentrantLock();
    public boolean m_bIsPlayRecording = false;
    public boolean m_bIsPlayRecordThreadRunning = false;
    /**
     * Set by initAudioRecorder from AudioRecord.getMinBufferSize, rounded up to a multiple of 640
     * in some cases; captureLoop sizes its sample array from it.
     */
    public int m_iAudioBufferSize = 0;
    /**
     * Created by initAudioRecorder and released and set to null by captureLoop after its loop
     * ends; both sides take audioRecordLock around the field.
     */
    public AudioRecord m_pAudioRecord = null;
    public int m_iAudioStreamType = 0;
    /**
     * Set true by captureLoop once recording has started; stopCapture clears it and the loop
     * leaves after finishing its current pass.
     */
    public boolean m_bAudioThreadRunning = false;
    public Visualizer mVisualizer = null;
    /**
     * While false, captureLoop keeps reading the recorder but sends nothing and sleeps 10 ms per
     * pass.
     */
    public boolean m_bAudioEnabled = false;
    /**
     * initAudioRecorder uses its own local rate instead, 16000 for server type 5 and 8000
     * otherwise, so this constant does not reach the recorder.
     */
    public final int sampleRate = 8000;
    public final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    public final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    public int m_iPlayMux = 0;
    public int m_iRetryUsed = 0;
    public boolean m_bSilenceOutput = false;
    public int m_iServerType = 0;
    public String m_strAddressType = "ip";
    public long connectStartTimestamp = 0L;
    public ReentrantLock m_pVLMuxlock = new ReentrantLock();
    public ReentrantLock audioRecordLock = new ReentrantLock();
    public ReentrantLock sessionLock = new ReentrantLock();
    public ReentrantLock m_pAudioPlaylock = new ReentrantLock();
    public boolean m_bDpEnable = true;
    // 消息计数和连接状态
    public int m_iMsgCount = 0;
    public String m_strServerAddress = "";
    public int m_iServerPort = 0;
    public int m_iDataPort = 0;
    public boolean m_bIsTraversal = false;
    public boolean m_bGetChannelInfo = false;
    public int m_iChannelCount = 0;
    public int m_iCount = 0;
    /**
     * Rebuilt by parseNcfgItem from item 3646 with one entry per distinct id; it stays null until
     * that item has been parsed.
     */
    public ArrayList<ChannelAlarmInfo> channelAlarmList = null;
    // 统计信息
    public long recvFrameCount = 0L;
    /**
     * setRecvBytes and setRecvFrameCount copy this value into lastRecvBytes before anything
     * changes, so the pair holds the previous and current totals.
     */
    public long recvBytes = 0L;
    public long lostPacketCount = 0L;
    public long sendBytes = 0L;
    public long lastHeartbeatTime = 0L;
    public long videoFrameCount = 0L;
    public long audioFrameCount = 0L;
    public long lostFrameCount = 0L;
    public long decodeErrorCount = 0L;
    public long startPlayTime = 0L;
    public long lastVideoFrameTime = 0L;
    public long lastAudioFrameTime = 0L;
    public long lastRetryTime = 0L;
    public long lastRecvBytes = 0L;
    public long lastSendBytes = 0L;
    public long bitrate = 0L;
    public long downloadBytes = 0L;
    public long uploadBytes = 0L;
    public int mDataPlayNum = 0;
    public boolean m_bLastAudioMinus = true;
    public int m_iFrameWidth = 0;
    public int m_iFrameHeight = 0;
    public int m_iFrameRate = 0;
    public int m_iStreamType = 0;
    public int m_iChannelNum = 0;
    public long m_lLastParkNum = 0L;
    public boolean m_bNeedUpgrade = false;
    public byte[] m_bSmallRecvBuffer = new byte[4096];
    public byte[] m_bLargerBuffer = new byte[40960];
    public boolean m_bIsFirstTime = false;
    public int m_iAudioBufPos = 0;
    /**
     * Emptied under headerLock by reset; the list object itself is kept.
     */
    public List<ServerNVMSHeader.TaskEntry> mEntryList = null;
    public ReentrantLock headerLock = new ReentrantLock();
    public int m_iGetChannelInfoCount = 0;
    public int mAlarmNum = 0;
    public int m_iPlayStat = 0;
    public int m_iRetryCount = 0;
    public int mIndex = 0;
    public int m_iPtzSpeed = 0;
    public int m_iFocusLevel = 0;
    public int m_iZoomLevel = 0;
    public int m_iPTZFlag = 0;
    public int m_iIrisLevel = 0;
    public int m_iPresetIndex = 0;
    public int m_iCruiseIndex = 0;
    public boolean m_bPlay = true;
    public boolean m_bRecordEnable = true;
    public boolean m_bDecodeInited = false;
    public boolean m_bStartRecordFileTreadRun = false;
    public boolean m_bHasAlarmCfg = false;
    public boolean m_bAlarmCfgEnable = false;
    public boolean needEncrypt = false;
    public int codecType = 0;
    /**
     * Null means no upgrade information; getUpgradeState, checkUpgrade and markUpgradeDone read
     * it, and reset sets it back to null.
     */
    public UpgradeInfo m_pUpgradeInfo = null;
    public boolean m_bHasLoginRet = false;
    public boolean m_bSyncing = false;
    public String m_strSessionId = "";
    public boolean m_bEaseViewX7Alarm = false;
    public boolean m_bEaseIPAlarm = false;
    public boolean m_bIFrameIn = false;
    public int loginType = 0;
    public boolean bSessionRunning = false;
    public int m_maxAudioBufferSize = 204800;
    public int m_iLiveStreamHandleNum = -1;
    /**
     * Chosen by initAudioRecorder: VOICE_COMMUNICATION only when echo cancelling is requested with
     * the speaker off and no headset, otherwise MIC.
     */
    public int m_iRecAudioSource = MediaRecorder.AudioSource.MIC;
    public FileOutputStream mPcmOutput = null;
    /**
     * When true, captureLoop appends every buffer it sends to mPcmOutput, opening the file on
     * first use and closing it after the loop ends.
     */
    public boolean bDumpPcm = false;
    public boolean bRec = false;
    public boolean bNeedSend = true;
    public boolean bIsPlaying = false;
    /**
     * Filled by parseNcfgItem and emptied at the start of each parseNcfgBlock that passes its
     * header checks.
     */
    public ArrayList<PresetAtom> m_PresetArray = new ArrayList<>();
    /**
     * Filled with one entry per cruise record by parseNcfgItem and emptied together with
     * m_PresetArray.
     */
    public ArrayList<CruiseAtom> m_CruiseArray = new ArrayList<>();
    /**
     * Holds the result of the last getRecentDateList call, which clears and refills it and returns
     * this same list; containsDate searches it.
     */
    public ArrayList<String> dateList = new ArrayList<>();
    /**
     * Both callbacks ignore the captured waveform and FFT data.
     */
    public Visualizer.OnDataCaptureListener mVisualizerListener =
            new Visualizer.OnDataCaptureListener() {
                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                }

                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                }
            };
    /**
     * Read last by getUpgradeState, so it yields state 3 only when neither the host nor the
     * peripheral list calls for an upgrade.
     */
    public boolean m_bPeripheralUpgrade = false;
    // device search / defense: what screens set and read on the handle; ServerNVMS answers for the device
    /** Set while a screen that searches on this device runs. */
    public boolean resumeFlag = false;
    public FaceListener iFaceListener = null;

    public void setStateListener(FaceListener listener) {
        this.iFaceListener = listener;
    }

    /** The device's channels. */
    public List<ChannelInfo> getSearchResults() {
        // A fresh empty list on every call in this class.
        return new ArrayList<>();
    }

    /** The device's input sensors. */
    public List<ChannelInfo> getRemoteItems() {
        // A fresh empty list on every call in this class.
        return new ArrayList<>();
    }

    /** Disarms the device; the outcome reaches the notifier's onDefenseChanged. */
    public void disarm() {}

    /**
     * All state comes from the field initializers; the constructor adds nothing.
     */
    public ServerBase() {
    }

    /**
     * Static accessor the check timer's task uses; it returns the same value as getServerType.
     */
    public static int serverTypeOf(ServerBase server) {
        return server.m_iServerType;
    }

    public boolean isChannelRecording(int channel) {
        return false;
    }

    public void setChannelStreamType(int channel, int streamType) {}

    /**
     * Writes n samples little-endian, low byte first: 0x1234 becomes 0x34 then 0x12, so the result
     * is 2*n bytes and only the first n entries of s are read.
     */
    public byte[] pcmShortsToBytes(short[] s, int n) {
        byte[] b = new byte[2 * (n)];
        for (int i = 0; i < n; i++) {
            byte lsb = (byte) (s[i] & 0x00FF);
            byte msb = (byte) ((s[i] >> 8) & 0x00FF);
            b[2 * i] = lsb;
            b[2 * i + 1] = msb;
        }
        return b;
    }

    public List<ServerNVMSHeader.DeviceGroup.Device> getAlarmInList() {
        return null;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    public void ptzControl(int channel, int command, int speed) {}

    public void requestChannelStream(int channel, boolean mainStream, boolean audioOn, boolean live) {}

    public int getLoginType() {
        return loginType;
    }

    public boolean isChannelAlarm(int channel) {
        return false;
    }

    public void sendChannelCommand(int channel, String command, String param) {}

    /**
     * Produces length/2 bytes from the samples at indices 0, 2, 4 and so on below length, keeping
     * each one's high byte plus 0x80 as offset unsigned 8-bit: 0x1234 gives 0x92 and -256 (0xFF00)
     * gives 0x7F. captureLoop uses it for server type 5.
     */
    public byte[] pcmToUnsigned8(short[] pcm, int length) {
        byte[] result = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            short sample = pcm[i];
            int high = sample >> 8;
            high = (high + 0x80);
            result[i / 2] = (byte) high;
        }
        return result;
    }

    /**
     * 获取升级状态：0 无信息，1 主机可升级，2 外设可升级，3 其他待升级。
     */
    public int getUpgradeState() {
        // The checks run in priority order: a host not on the latest version returns 1 even when
        // peripherals also have upgrades, and m_bPeripheralUpgrade only matters when the
        // peripheral list is empty.
        UpgradeInfo info = m_pUpgradeInfo;
        if (info == null) {
            return 0;
        }
        if (!info.latest) {
            return 1;
        }
        if (info.peripheralList.size() > 0) {
            return 2;
        }
        if (m_bPeripheralUpgrade) {
            return 3;
        }
        return 0;
    }

    public String getDeviceModel() {
        return "";
    }

    public void modifyPassword(String user, String oldPassword, String newPassword) {}

    public void requestStreamByHandle(long handle, boolean mainStream, boolean audioOn, boolean live) {}

    public boolean supportsCloudUpgrade() {
        return false;
    }

    public boolean isChannelPtzSupported(int channel) {
        return false;
    }

    public void login(String user, String password) {}

    public void requestChannelList() {}

    public long getBitrate() {
        return bitrate;
    }

    /**
     * 启动会话。
     */
    public void startSession(int dwHandleNum, boolean bAudioIn, boolean bLive, int sStreamType) {
        // A session is created only when that side has none, so a second call with the same bLive
        // keeps the first session and its handle number; stopSession has to run before a new
        // handle takes effect.
        sessionLock.lock();
        if (bLive) {
            if (recordSession == null) {
                recordSession = new AudioSession();
                recordSession.init(dwHandleNum, false, bAudioIn, sStreamType);
            }
        } else if (playSession == null) {
            playSession = new AudioSession();
            playSession.init(dwHandleNum, true, bAudioIn, sStreamType);
        }
        sessionLock.unlock();
    }

    public void queryPictureConfig(String channel, String type, ServerNVMS.RequestCallback callback) {}

    public void requestStreams(List<Integer> channels, boolean mainStream, boolean audioOn, boolean live) {}

    public boolean supportsFisheye() {
        return false;
    }

    public boolean isChannelIntercom(int channel) {
        return false;
    }

    public void closeChannel(int channel) {}

    public void stopChannelRecord(int channel) {}

    public ServerNotify getNotify() {
        return iNotify;
    }

    /**
     * 启动播放会话。
     */
    public void startPlaySession(boolean bAudioIn, boolean bLive, int sStreamType) {
        // Picks the side exactly as startSession does, but calls initDefault because no handle
        // number is given.
        sessionLock.lock();
        if (bLive) {
            if (recordSession == null) {
                recordSession = new AudioSession();
                recordSession.initDefault(false, bAudioIn, sStreamType);
            }
        } else if (playSession == null) {
            playSession = new AudioSession();
            playSession.initDefault(true, bAudioIn, sStreamType);
        }
        sessionLock.unlock();
    }

    public boolean hasChannelRight(int channel) {
        return false;
    }

    public void setChannelCount(int count) {
        m_iChannelCount = count;
    }

    public boolean supportsSmartSearch() {
        return false;
    }

    public boolean isChannelVisible(int channel) {
        return false;
    }

    public void openChannel(int channel) {}

    public void startChannelRecord(int channel) {}

    public HashMap<Integer, PlaybackChannelState> getPlayBackChannelState() {
        return null;
    }

    /**
     * Only AudioDisposeType.HARDWARE asks for echo cancelling; any other value, including DEFAULT
     * from startDefaultAudio, builds the recorder on MIC. The recorder's audio session id is
     * returned.
     */
    public int startAudio(AudioDisposeType audioType) {
        return initAudioRecorder(audioType == AudioDisposeType.HARDWARE);
    }

    public boolean saveComboConfig(String channel, String key, List<ComboItem> items, String value) {
        return false;
    }

    /**
     * Afterwards getUpgradeState no longer returns 1 for the host, though a non-empty peripheral
     * list or m_bPeripheralUpgrade can still give 2 or 3.
     */
    public void markUpgradeDone() {
        UpgradeInfo info = m_pUpgradeInfo;
        if (info != null) {
            info.latest = true;
            info.checked = true;
        }
    }

    public boolean supportsFaceDetection() {
        return false;
    }

    public boolean canPlayback(int channel) {
        return true;
    }

    public void closeChannelAudio(int channel) {}

    public void snapshotChannel(int channel) {}

    public int getChannelNum() {
        return m_iChannelNum;
    }

    /**
     * 初始化录音采集参数。
     */
    public final int initAudioRecorder(boolean tryAEC) {
        // This local rate shadows the sampleRate field: server type 5 records at 16000 Hz and
        // every other type at 8000 Hz.
        int sampleRate = m_iServerType == 5 ? 16000 : 8000;
        this.m_iAudioBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfiguration, audioEncoding);
        AppLogger.i(this.logTag, "initAudioRecorder aecEnable = " + tryAEC + ",m_iServerType = " + this.m_iServerType + ", m_bFuHanDevice = " + this.m_bFuHanDevice + ", channelConfiguration = 2");
        int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        // For server type 7 or when the device flag is set, the size is rounded up to a multiple
        // of 640 bytes, the read size captureLoop uses for type 7: a minimum of 1024 becomes 1024
        // + 256 = 1280.
        if (m_iServerType == 7 || this.m_bFuHanDevice) {
            if (this.m_iAudioBufferSize % 640 != 0) {
                this.m_iAudioBufferSize += (640 - this.m_iAudioBufferSize % 640);
            }
        }
        // Set before the recorder exists; captureLoop sends audio only while this is true.
        this.m_bAudioEnabled = tryAEC;
        audioRecordLock.lock();
        // Speakerphone, or any headset type other than OFF, forces MIC even when echo cancelling
        // was requested.
        if (!tryAEC || AudioDeviceManager.instance.isSpeakerOn()
                || AudioDeviceManager.instance.getHeadsetType() != HeadsetType.OFF) {
            audioSource = MediaRecorder.AudioSource.MIC;
        }
        this.m_iRecAudioSource = audioSource;
        // The recorder field is replaced under audioRecordLock, the same lock captureLoop holds
        // around each read and around the final release.
        this.m_pAudioRecord = new AudioRecord(m_iRecAudioSource, sampleRate, channelConfiguration, audioEncoding, this.m_iAudioBufferSize);
        bAecEnabled = tryAEC;
        audioRecordLock.unlock();

        // Each effect the platform offers is created on this session id and enabled; if create
        // returns null the field stays null, and captureLoop releases whichever exist when it
        // ends.
        int audioSession = m_pAudioRecord.getAudioSessionId();
        AppLogger.i(this.logTag, "initAudioRecorder AcousticEchoCanceler = " + AcousticEchoCanceler.isAvailable() + ", AutomaticGainControl = " + AutomaticGainControl.isAvailable() + ", NoiseSuppressor = " + NoiseSuppressor.isAvailable());
        if (AcousticEchoCanceler.isAvailable()) {
            aec = AcousticEchoCanceler.create(audioSession);
            if (aec != null) {
                int ret = aec.setEnabled(true);
                AppLogger.i(this.logTag, "initAudioRecorder AcousticEchoCanceler.setEnabled ret = " + ret);
            }
        }
        if (AutomaticGainControl.isAvailable()) {
            m_pAgc = AutomaticGainControl.create(audioSession);
            if (m_pAgc != null) {
                int ret = m_pAgc.setEnabled(true);
                AppLogger.i(this.logTag, "initAudioRecorder AutomaticGainControl.setEnabled ret = " + ret);
            }
        }
        if (NoiseSuppressor.isAvailable()) {
            m_pNs = NoiseSuppressor.create(audioSession);
            if (m_pNs != null) {
                int ret = m_pNs.setEnabled(true);
                AppLogger.i(this.logTag, "initAudioRecorder NoiseSuppressor.setEnabled ret = " + ret);
            }
        }
        return audioSession;
    }

    public void setChannelMode(int channel, int mode) {}

    public void setRemoteTransmit(RemoteTransmit remoteTransmit) {
        this.iRemoteTransmit = remoteTransmit;
    }

    public boolean supportsHumanDetection() {
        return false;
    }

    public boolean canLive(int channel) {
        return true;
    }

    public void requestDeviceInfo() {}

    /**
     * 启动检查定时器。
     */
    public void startCheckTimer() {
        // Cancelling a running timer first means a repeated call restarts the 30-second schedule
        // instead of adding a second one; cancelling the Timer also stops its old task.
        if (mCheckConnectTimer != null) {
            mCheckConnectTimer.cancel();
        }
        mCheckConnectTimer = new Timer("createCheckConnectTimer");
        TimerTask task = mCheckConnectTimerTask = new TimerTask() {
            @Override
            public void run() {
                ServerBase server = ServerBase.this;
                // onRecvData increments m_iMsgCount on every call, so zero here means nothing
                // arrived during the last 30 seconds.
                if (server.m_iMsgCount == 0) {
                    // For server type 7 silence never leads to a reconnect; the counter is only
                    // set to zero when the primary connection reports alive.
                    if (ServerBase.serverTypeOf(server) == 7) {
                        ServerConnection connection = ServerBase.this.primaryConnection;
                        if (connection != null && connection.isAlive()) {
                            ServerBase.this.m_iMsgCount = 0;
                        }
                    } else {
                        // reconnect does nothing in this class, so only an overriding
                        // implementation acts on it; the call runs on the timer's thread with a
                        // false flag and reason -1.
                        ServerBase.this.reconnect(false, -1);
                    }
                } else {
                    // Clearing the counter starts the next 30-second observation window.
                    server.m_iMsgCount = 0;
                }
            }
        };
        // First run 30 s after scheduling, then every 30 s until cancelled.
        mCheckConnectTimer.schedule(task, 30000L, 30000L);
    }

    public long getLastHeartbeatTime() {
        return lastHeartbeatTime;
    }

    public void startDefaultAudio() {
        startAudio(AudioDisposeType.DEFAULT);
    }

    public void requestAlarmStatus() {}

    public void setAddressType(String addressType) {
        m_strAddressType = addressType;
    }

    public boolean supportsVehicleDetection() {
        return false;
    }

    public boolean isOnline() {
        return false;
    }

    public void requestDiskInfo() {}

    public boolean createTraversalConnection(int serverType, String serverAddress, String deviceSn, int port, long traversalHandle) {
        AppLogger.i(logTag, "createConnection with TraversalSocket, strServerAddress = " + serverAddress);
        // A zero handle returns false before any listener is told and before any state changes.
        if (traversalHandle == 0L) {
            return false;
        }
        DeviceItem item = new DeviceItem();
        item.setServerType(serverType);
        item.setServerAddress(serverAddress);
        // Listeners receive state 12326 before the old connection is closed and before connect is
        // tried.
        notifyDeviceLoginState(this, item, 12326);
        m_iServerType = serverType;
        connectionLock.lock();
        // An existing primary connection is closed and dropped first, so at most one primary
        // connection exists at a time.
        ServerConnection connection = this.primaryConnection;
        if (connection != null) {
            connection.close();
            this.primaryConnection = null;
        }
        // The TraversalConnection becomes primaryConnection before connect runs, so bytes it
        // delivers during connect are already routed into m_bufNET.
        ServerConnection traversal = this.primaryConnection = new TraversalConnection(this, traversalHandle);
        m_strServerAddress = serverAddress;
        int ret = traversal.connect(serverAddress, deviceSn, port);
        connectionLock.unlock();
        // Only a connect result of 0 counts as success; any other code becomes false.
        return ret == 0;
    }

    /**
     * Adding a month and then subtracting the new day of month lands on the last day of the
     * original month: 15 March becomes 15 April, minus 15 days is 31 March; 31 January becomes 28
     * February in a non-leap year, minus 28 is 31 January.
     */
    public final Date getLastDayOfMonth(Date date) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        instance.add(Calendar.MONTH, 1);
        instance.add(Calendar.DAY_OF_MONTH, -instance.get(Calendar.DAY_OF_MONTH));
        return instance.getTime();
    }

    public void setDeviceParam(String key, String value) {}

    public boolean isPtzSupported() {
        return false;
    }

    public void setFuHanDevice(boolean fuHanDevice) {
        m_bFuHanDevice = fuHanDevice;
    }

    public boolean supportsTalk() {
        return false;
    }

    public boolean isTextMode() {
        return m_bTextMode;
    }

    public void requestRecordStatus() {}

    /**
     * Only tells listeners state 12326 and returns false; it sets no connection, server type or
     * address.
     */
    public boolean createNatConnection(int serverType, String serverAddress, String deviceSn, boolean useRelay, int port) {
        AppLogger.i(logTag, "createConnection with nat, strServerAddress = " + serverAddress);
        DeviceItem item = new DeviceItem();
        item.setServerType(serverType);
        item.setServerAddress(serverAddress);
        notifyDeviceLoginState(this, item, 12326);
        return false;
    }

    /**
     * Steps back a month, then moves back to day 1 by adding one minus the day of month: 31 March
     * becomes 28 February in a non-leap year and then 1 February.
     */
    public final Date getFirstDayOfLastMonth(Date date) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        instance.add(Calendar.MONTH, -1);
        instance.add(Calendar.DAY_OF_MONTH, 1 - instance.get(Calendar.DAY_OF_MONTH));
        return instance.getTime();
    }

    public void requestUpgrade() {}

    public boolean isAudioSupported() {
        return false;
    }

    public void setDeviceControl(DeviceControl deviceControl) {
        this.iDeviceControl = deviceControl;
    }

    public boolean supportsCloudStorage() {
        return false;
    }

    public boolean isChannelAudioSupported(int channel) {
        return false;
    }

    public void setChannelParam(int channel, int param, int value) {}

    public boolean createSocketConnection(boolean bTraversal, int serverType, String serverAddress, int dataPort,
            int serverPort, boolean useBackup, String backupAddress) {
        AppLogger.i(logTag, "createConnection with Socket, strServerAddress = " + serverAddress);
        m_iServerType = serverType;
        connectionLock.lock();
        // The previous primary connection is closed under connectionLock, and the lock stays held
        // until open returns.
        ServerConnection connection = this.primaryConnection;
        if (connection != null) {
            connection.close();
            this.primaryConnection = null;
        }
        // Marks when this attempt started; setConnectStartTimestamp can overwrite it later.
        connectStartTimestamp = System.currentTimeMillis();
        this.primaryConnection = new ServerConnection(this, 0L);
        DeviceItem item = new DeviceItem();
        item.setServerType(serverType);
        item.setServerAddress(serverAddress);
        // Listeners hear state 12326 after the connection object exists but before open is tried.
        notifyDeviceLoginState(this, item, 12326);
        m_strServerAddress = serverAddress;
        m_iServerPort = serverPort;
        m_bIsTraversal = bTraversal;
        m_iDataPort = dataPort;
        // Server type 4 connects to dataPort and every other type to serverPort, passed as a
        // string; useBackup changes only the host, while m_strServerAddress still records
        // serverAddress. Example: type 4 with dataPort 9000 and serverPort 8000 opens port "9000".
        boolean ret = useBackup
                ? this.primaryConnection.open(backupAddress, m_iServerType == 4 ? Integer.toString(dataPort) : Integer.toString(serverPort))
                : this.primaryConnection.open(serverAddress, m_iServerType == 4 ? Integer.toString(dataPort) : Integer.toString(serverPort));
        connectionLock.unlock();
        return ret;
    }

    public long getRecvBytes() {
        return recvBytes;
    }

    public boolean isPlaybackSupported() {
        return false;
    }

    public void requestNetworkInfo() {}

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public boolean supportsPeopleCount() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public void setChannelName(int channel, String name, String guid) {}

    /**
     * 启动消息定时器。
     */
    public void startMessageTimer() {
        // Same restart rule as startCheckTimer; the task calls onMessageTimer on the timer's
        // thread every 6 s after a 6 s delay.
        if (mMessageTimer != null) {
            mMessageTimer.cancel();
        }
        mMessageTimer = new Timer("createMessageTimer");
        TimerTask task = mMessageTimerTask = new TimerTask() {
            @Override
            public void run() {
                ServerBase.this.onMessageTimer();
            }
        };
        mMessageTimer.schedule(task, 6000L, 6000L);
    }

    public long getAudioFrameCount() {
        return audioFrameCount;
    }

    public boolean isLiveSupported() {
        return true;
    }

    /**
     * Delegates with keyframeOnly and autoPlay false and mode 0.
     */
    public void openLiveStream(int cmdType, int handle, boolean mainStream, int channel, int streamType, int frameRate,
            boolean audioOn, int bitrate) {
        openLiveStreamEx(cmdType, handle, mainStream, channel, streamType, frameRate, audioOn, bitrate, false, false, 0);
    }

    /**
     * Replaces the notifier used by getNotify; destroy sets it back to null.
     */
    public void setInterface(ServerNotify notify) {
        AppLogger.i(logTag, "setInterface iNotify = " + notify + " this = " + this);
        this.iNotify = notify;
    }

    public boolean supportsLineCrossing() {
        return false;
    }

    public boolean isChannelMotion(int channel) {
        return false;
    }

    public boolean setChannelsState(ArrayList<Integer> channels, boolean enable) {
        return false;
    }

    /**
     * 重置解码器。
     */
    public void resetDecoder() {
        // The old decoder's noise reducer is destroyed before a new H264Decode with its own noise
        // reducer replaces it; noiseReduce then works through the new one.
        if (decoder != null) {
            decoder.destroyNoiseReducation();
            decoder = null;
        }

        decoder = new H264Decode(true);
        decoder.createNoiseReducation();
    }

    public void requestTimeInfo() {}

    public boolean isIntercomSupported() {
        return false;
    }

    public void openLiveStreamEx(int cmdType, int handle, boolean mainStream, int channel, int streamType, int frameRate,
            boolean audioOn, int bitrate, boolean keyframeOnly, boolean autoPlay, int mode) {
        // Only a per-handle flag is recorded in this class; the other arguments are not used, and
        // a repeated handle overwrites its earlier flag.
        if (dwHandleKeyframeFlagsMap == null) {
            dwHandleKeyframeFlagsMap = new ConcurrentHashMap<>();
        }
        // Example: cmdType 1282 for handle 5 maps 5 to TRUE, while any value other than the three
        // listed maps it to FALSE.
        if (cmdType != 1282 && cmdType != 2051 && cmdType != 2307) {
            dwHandleKeyframeFlagsMap.put(handle, Boolean.FALSE);
        } else {
            dwHandleKeyframeFlagsMap.put(handle, Boolean.TRUE);
        }
    }

    public void setAlarmSwitch(String channel, boolean enable) {}

    public boolean supportsAreaIntrusion() {
        return false;
    }

    public int getCount() {
        return m_iCount;
    }

    public void setPtzSpeed(int channel, int command, int speed) {}

    public boolean switchStream(int channel, int streamType) {
        return false;
    }

    public String getConfigValue(String key) {
        return "";
    }

    /**
     * 需交给 parseExtConfigItem 处理的配置项 ID。
     */
    public final boolean isExtConfigItem(int itemId) {
        // parseNcfgItem consults this list only after its preset, cruise, 3646 and 3918 cases, and
        // acts on a match only for server type 7; because 3918 is handled before, it never reaches
        // parseExtConfigItem.
        return itemId == 3623 || itemId == 3624 || itemId == 3625 || itemId == 3626 || itemId == 3657 || itemId == 3658 || itemId == 3660
                || itemId == 3664 || itemId == 3662 || itemId == 3684 || itemId == 3683 || itemId == 3699 || itemId == 3647 || itemId == 3648
                || itemId == 3692 || itemId == 3675 || itemId == 3687 || itemId == 3693 || itemId == 3694 || itemId == 3689 || itemId == 3688
                || itemId == 3678 || itemId == 3680 || itemId == 3690 || itemId == 3691 || itemId == 2818 || itemId == 3649 || itemId == 3651
                || itemId == 3652 || itemId == 3653 || itemId == 3654 || itemId == 593 || itemId == 594 || itemId == 595 || itemId == 596
                || itemId == 3698 || itemId == 3655 || itemId == 599 || itemId == 3656 || itemId == 3661 || itemId == 3663 || itemId == 3665
                || itemId == 600 || itemId == 601 || itemId == 603 || itemId == 602 || itemId == 3905 || itemId == 3904 || itemId == 3924
                || itemId == 597 || itemId == 598 || itemId == 3914 || itemId == 605 || itemId == 3908 || itemId == 3915 || itemId == 3916
                || itemId == 3909 || itemId == 3910 || itemId == 3920 || itemId == 3679 || itemId == 3893 || itemId == 3894 || itemId == 3912
                || itemId == 3913 || itemId == 3918;
    }

    public void setVideoParam(int channel, int brightness, int contrast, int saturation, int hue, int sharpness) {}

    public void setUserRight(String user, int right) {}

    public boolean isChannelSmartSupported(int channel) {
        return false;
    }

    public int getChannelIndex(GUid guid) {
        return -1;
    }

    public void sendRequest(String url, String body, String method, Object tag) {}

    /**
     * 释放解码器。
     */
    public void releaseDecoder() {
        // Afterwards noiseReduce returns 0 until resetDecoder runs again.
        if (decoder != null) {
            decoder.destroyNoiseReducation();
            decoder = null;
        }
    }

    public boolean needUpgrade() {
        return m_bNeedUpgrade;
    }

    public boolean isAlarmSupported() {
        return false;
    }

    public void sendChannelData(int channel, int type, byte[] data) {}

    public void setEventCallback(EventCallback eventCallback) {
        this.iEventCallback = eventCallback;
    }

    public void setChannelAudio(int channel, boolean enable) {}

    public boolean isEncrypted() {
        return false;
    }

    public void requestUserList() {}

    public boolean setChannelSchedule(int channel, ServerNVMSHeader.ScheduleGroup.Schedule schedule) {
        return false;
    }

    /**
     * Calendar carries over month and year: 31 December gives 1 January of the next year.
     */
    public final Date getNextDay(Date date) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        instance.add(Calendar.DAY_OF_MONTH, 1);
        return instance.getTime();
    }

    public boolean isRecordSupported() {
        return false;
    }

    public void sendRawData(byte[] data) {}

    public void setLastHeartbeatTime(long time) {
        lastHeartbeatTime = time;
    }

    public void setChannelVideo(int channel, boolean enable) {}

    public boolean isSearching() {
        return false;
    }

    public void bindChannel(String name, GUid guid) {}

    public boolean setChannelConfig(int channel, ChannelParam param) {
        return false;
    }

    public void requestPresetList() {}

    public boolean isChannelPtzEnabled(int channel) {
        return false;
    }

    public int getProtocolVersion() {
        return 1;
    }

    public void setRecording(boolean recording) {
        m_bRecording = recording;
    }

    /**
     * Only stores the callback; this class sends no request. aiTargetSearch, extractImageInfo,
     * aiPicSearch and searchImage store theirs the same way.
     */
    public void aiTextSearch(AITextSearchReq req, AISearchCallback callback) {
        this.aiSearchCallback = callback;
    }

    public boolean isBusy() {
        return false;
    }

    public void sendHandleData(long handle, byte[] data) {}

    public void setChannelEnable(boolean enable, int channel) {}

    public boolean isChannelNameUsed(String name) {
        return false;
    }

    public void requestCruiseList() {}

    public void aiTargetSearch(int type, AITargetSearchReq req, AIPicSearchCallback callback) {
        this.mSearchImageCallback = callback;
    }

    /**
     * The old total moves to lastRecvBytes before the new value is stored, so consecutive calls
     * keep the previous and current readings side by side.
     */
    public void setRecvBytes(long bytes) {
        syncLastRecvBytes();
        recvBytes = bytes;
    }

    public void stopAiSearch() {}

    public void queryRecordList(String channel, String startTime, String endTime, int type, int count, ServerNVMS.RequestCallback callback) {}

    public boolean isTalking() {
        return false;
    }

    public void setTalkMute(boolean mute) {}

    public long getUploadBytes() {
        return uploadBytes;
    }

    public void queryLogs(String type, long time, String startTime, String endTime, WeakReference<StatusListener> reference) {}

    public void searchSnapImage(SearchYituSnapImageReq req) {}

    public void setAudioFrameCount(long count) {
        this.audioFrameCount = count;
    }

    public void setAccountChannels(List<AccountChannelBean> channels, boolean enable) {}

    public void queryAlarmList(String channel, String startTime, String endTime, ServerNVMS.RequestCallback callback) {}

    public void requestCapability() {}

    public void setDefenseConfig(DefenseSwitchConfig config) {}

    public Pair<Integer, Integer> getChannelResolution(int channel) {
        return null;
    }

    public boolean needIsolate(int customerId) {
        // A customer id of 0 is logged and never isolated.
        if (customerId == 0) {
            AppLogger.w(logTag, "ServerBase call method needIsolate,but dwCustomerID is 0");
            return false;
        }
        // A non-empty black list that contains the id isolates it, whatever the white list says.
        CustomPath.IsolationDeviceInfo info = GlobalUnit.isolationDeviceInfo;
        if (info != null) {
            ArrayList<Integer> blackList = info.blackList;
            if (blackList != null && !blackList.isEmpty() && GlobalUnit.isolationDeviceInfo.blackList.contains(customerId)) {
                AppLogger.w(logTag, "ServerBase call method needIsolate,blackList hit , dwCustomerID = " + customerId);
                return true;
            }
        }
        // A non-empty white list isolates every id it lacks, and an empty or null one isolates
        // nothing. Example: white list [3, 5] with id 4 returns true, with id 5 returns false
        // unless 5 is also black-listed.
        info = GlobalUnit.isolationDeviceInfo;
        if (info != null) {
            ArrayList<Integer> whiteList = info.whiteList;
            if (whiteList != null && !whiteList.isEmpty() && !GlobalUnit.isolationDeviceInfo.whiteList.contains(customerId)) {
                AppLogger.w(logTag, "ServerBase call method needIsolate,whiteList missed , dwCustomerID = " + customerId);
                return true;
            }
        }
        return false;
    }

    public void setAlarmOut(int channel, int state) {}

    public void setAutoLogin(boolean autoLogin) {}

    public void addStreamRequest(StreamRequest request) {}

    public void queryPictureList(String channel, String startTime, String endTime, String type, ServerNVMS.RequestCallback callback) {}

    public void requestChannelInfo(int channel) {}

    public void queryDeviceInfo(String key, String value, WeakReference<InfoListener> reference) {}

    public void requestPtzCapability() {}

    public boolean isChannelConnected(int channel) {
        return false;
    }

    public void stopLiveStream(int channel) {}

    public void setMuted(boolean muted) {
        m_bMuted = muted;
    }

    public void notifyDeviceState(String deviceId, int state) {
        DeviceManager.instance.onDeviceState(deviceId, state);
    }

    public void queryRecordByChannel(ServerNVMSHeader.RecordGroup.Record record, int type, boolean enable, ServerNVMS.RequestCallback callback) {}

    public void requestChannelStatus(int channel) {}

    public void setUpgradeMode(boolean enable, String version) {}

    public void requestSystemTime() {}

    /**
     * Passes null data to every registered response callback.
     */
    public final void notifyResponse(int cmd, int errorCode) {
        notifyResponseWithData(cmd, errorCode, null);
    }

    public void setChannelAlarmState(int channel, boolean alarm, boolean enable) {}

    public void setNeedUpgrade(boolean needUpgrade) {
        this.m_bNeedUpgrade = needUpgrade;
    }

    /**
     * 检查是否有升级信息。
     */
    public boolean checkUpgrade() {
        // With no upgrade state the method returns false without looking at any version.
        if (getUpgradeState() <= 0) {
            return false;
        }
        // A null or empty prefix list also gives false, so true needs both a pending upgrade and
        // some version that starts with one of these prefixes.
        List<String> prefixes = GlobalUnit.liteVersionPrefixes;
        if (prefixes != null && !prefixes.isEmpty()) {
            boolean isLite = false;
            if (versionInfoList != null && !versionInfoList.isEmpty()) {
                // The break leaves only the prefix loop; scanning continues over the remaining
                // version entries, and no later entry can set isLite back to false.
                for (int i = 0; i < versionInfoList.size(); i++) {
                    for (int p = 0; p < GlobalUnit.liteVersionPrefixes.size(); p++) {
                        String devVer = versionInfoList.get(i).get("version");
                        String devState = versionInfoList.get(i).get("state");
                        if (devVer != null && devVer.startsWith(GlobalUnit.liteVersionPrefixes.get(p)) && !"latest".equals(devState)) {
                            isLite = true;
                            break;
                        }
                    }
                }
            }

            // The host's offered version counts only while it is not marked latest.
            if (m_pUpgradeInfo != null && m_pUpgradeInfo.version != null) {
                for (int p = 0; p < GlobalUnit.liteVersionPrefixes.size(); p++) {
                    if (m_pUpgradeInfo.version.startsWith(GlobalUnit.liteVersionPrefixes.get(p)) && !m_pUpgradeInfo.latest) {
                        isLite = true;
                        break;
                    }
                }
            }

            // A peripheral counts when its new version differs from its current one and starts
            // with a prefix: version 2.0 with new version 2.1 and prefix 2.1 gives true.
            if (m_pUpgradeInfo != null && m_pUpgradeInfo.peripheralList != null && !m_pUpgradeInfo.peripheralList.isEmpty()) {
                for (int k = 0; k < m_pUpgradeInfo.peripheralList.size(); k++) {
                    for (int p = 0; p < GlobalUnit.liteVersionPrefixes.size(); p++) {
                        PeripheralUpgradeInfo peripheralUpgrade = m_pUpgradeInfo.peripheralList.get(k);
                        if (peripheralUpgrade != null
                                && peripheralUpgrade.newVersion != null
                                && !peripheralUpgrade.newVersion.equals(peripheralUpgrade.version)
                                && peripheralUpgrade.newVersion.startsWith(GlobalUnit.liteVersionPrefixes.get(p))) {
                            isLite = true;
                            break;
                        }
                    }
                }
            }
            return isLite;
        }
        return false;
    }

    public boolean isReady() {
        return m_bReady;
    }

    public void setOsd(int channel, int x, int y, int enable) {}

    public void deleteUser(String user) {}

    public void queryRecordSegments(ServerNVMSHeader.RecordGroup.Record record, int type, ServerNVMS.RequestCallback callback) {}

    /**
     * Every registered callback gets each response, whatever sequence number it was registered
     * under, so cmd and errorCode are what a callback has to tell responses apart by; entries stay
     * until unregisterResponse removes them.
     */
    public final void notifyResponseWithData(int cmd, int errorCode, Object data) {
        for (Map.Entry<Long, ResponseCallback> entry : requestCallbacks.entrySet()) {
            AppLogger.i(logTag,
                    "3notifyResponse entry.key = " + entry.getKey() + ", entry.value = " + entry.getValue() + ", cmd = "
                    + cmd + ", errorCode = " + errorCode);
            if (entry.getValue() != null) {
                entry.getValue().onResponse(cmd, errorCode, data);
            }
        }
    }

    /**
     * Each ServerEventListener notifier has this shape: walk the static list, skip null entries
     * and call one method on the caller's thread.
     */
    public void notifyServerEvent() {
        for (ServerEventListener listener : serverListeners) {
            if (listener != null) {
                listener.onServerNotify();
            }
        }
    }

    public void setEnabled(boolean enabled) {
        m_bEnabled = enabled;
    }

    public boolean isChannelPlaying(int channel) {
        return false;
    }

    public void setChannelOsd(int channel, String text, String position) {}

    /**
     * Releases and clears only the side chosen by bLive; when that side is already null nothing
     * happens.
     */
    public void stopSession(boolean bLive) {
        sessionLock.lock();
        if (bLive) {
            AudioSession session = this.recordSession;
            if (session != null) {
                session.release();
                this.recordSession = null;
            }
        } else {
            AudioSession session = this.playSession;
            if (session != null) {
                session.release();
                this.playSession = null;
            }
        }
        sessionLock.unlock();
    }

    /**
     * Exact string match against the last getRecentDateList result, so the argument must use the
     * yyyy-MM-dd form; before the first call the list is empty and the result is false.
     */
    public boolean containsDate(String date) {
        int size = dateList.size();
        for (int i = 0; i < size; i++) {
            if (dateList.get(i).equals(date)) {
                return true;
            }
        }
        return false;
    }

    public void requestNetConfig() {}

    public void notifyServerStateChanged(boolean state) {
        for (ServerEventListener listener : serverListeners) {
            if (listener != null) {
                listener.onServerStateChanged(state);
            }
        }
    }

    public void setAlarmPush(boolean enable) {}

    public ArrayList<ServerNVMSHeader.DeviceGroup.Device> getDeviceList() {
        return null;
    }

    public void sendTalkData(byte[] data, int len) {}

    public void stopCapture() {
        m_bAudioThreadRunning = false;
    }

    public StreamRequest getStreamRequest(int channel) {
        return null;
    }

    public void setUserPassword(String user, String password) {}

    public void notifyPackageDownloadStatus(ServerNVMSHeader.GetPackageDownloadStatus status) {
        for (ServerEventListener listener : serverListeners) {
            if (listener != null) {
                listener.onPackageDownloadStatus(status);
            }
        }
    }

    public void syncLastRecvBytes() {
        lastRecvBytes = recvBytes;
    }

    public ArrayList<ServerNVMSHeader.DeviceGroup.Device> getOnlineDeviceList() {
        return null;
    }

    public void setTalkState(boolean talking, int channel) {}

    public void extractImageInfo(ExtractImgInfoReq req, AIPicSearchCallback callback) {
        this.mSearchImageCallback = callback;
    }

    /**
     * When isSecureMode is true the bits of 0x44020 are cleared, so 0x44021 becomes 0x1;
     * isSecureMode returns false in this class, so flags pass unchanged unless it is overridden.
     */
    public int filterFlags(int flags) {
        return isSecureMode() ? flags & ~0x44020 : flags;
    }

    /**
     * 主连接的数据写入 m_bufNET，其他连接写入自身缓冲区（上限 100 字节）。
     */
    public void onRecvData(ServerConnection connection, byte[] data, int len) {
        // Every call counts toward m_iMsgCount, even one with no data or a null connection, which
        // keeps the check timer from reconnecting.
        m_iMsgCount++;
        // Nothing is stored for a non-positive length, a null connection, or once destroy has set
        // m_bufNET to null.
        if (len > 0 && connection != null) {
            byte[] buf = m_bufNET;
            if (buf != null) {
                // This branch copies nothing from data; it only moves the write index forward by
                // len over m_bufNET, the array getQbuffer returns.
                if (connection == primaryConnection) {
                    int writePos = m_iWritePos + len;
                    m_iWritePos = writePos;
                    int bufSize = m_iBufferSize;
                    // Once the write index reaches capacity the window is either compacted or
                    // enlarged before any parsing.
                    if (writePos >= bufSize) {
                        int readPos = m_iPos;
                        int remain = writePos - readPos;
                        // Unread bytes filling the whole buffer leave nothing to reclaim, so an
                        // array 51200 bytes larger replaces it. Example: capacity 51200, read
                        // index 0 and write index 51200 give a 102400-byte array, and both indexes
                        // stay at 0 and 51200.
                        if (remain == bufSize) {
                            byte[] old = new byte[bufSize];
                            System.arraycopy(buf, readPos, old, 0, bufSize);
                            int oldSize = m_iBufferSize;
                            byte[] grown = m_bufNET = new byte[oldSize + 51200];
                            System.arraycopy(old, m_iPos, grown, 0, oldSize);
                            m_iBufferSize += 51200;
                        } else {
                            // Otherwise the unread bytes move to index 0: with capacity 51200,
                            // read index 40000 and write index 52000, the 12000 bytes from 40000
                            // move to the front and the indexes become 0 and 12000.
                            System.arraycopy(buf, readPos, buf, 0, remain);
                            m_iPos = 0;
                            m_iWritePos = remain;
                        }
                    }
                    // Parsing repeats while the parser reports a consumed message; server type 4
                    // uses parseDataPacket and every other type parseMessage, and both return
                    // false at once in this class.
                    if (m_iServerType != 4) {
                        while (parseMessage(connection)) {}
                    } else {
                        while (parseDataPacket(connection)) {}
                    }
                } else {
                    // Connections other than the primary keep a 100-byte window in their own
                    // buffer instead of m_bufNET.
                    if (connection.getWritePos() + len > 100) {
                        int writePos = connection.getWritePos();
                        int readPos = connection.getReadPos();
                        // only this thread parses the window, so waiting would give it no room: the oldest
                        // unparsed bytes that no longer fit beside the new ones are dropped
                        int remain = Math.min(writePos - readPos, 100 - len);
                        // Example: write index 80, read index 10 and len 40 exceed 100, so remain
                        // is min(70, 60) = 60; bytes 20 to 79 move to 0 to 59, the new data lands
                        // at 60 to 99, the write index ends at 100, and bytes 10 to 19 are lost.
                        byte[] pending = new byte[remain];
                        // The kept bytes are the last remain bytes before the write index, not the
                        // first unread ones.
                        System.arraycopy(connection.getBuffer(), writePos - remain, pending, 0, remain);
                        System.arraycopy(pending, 0, connection.getBuffer(), 0, remain);
                        // Both indexes restart at 0 and the write index then steps past the kept
                        // bytes, so the read index points at the oldest kept byte.
                        connection.setReadPos(0);
                        connection.setWritePos(0);
                        connection.setWritePos(connection.getWritePos() + remain);
                        System.arraycopy(data, 0, connection.getBuffer(), connection.getWritePos(), len);
                        connection.setWritePos(connection.getWritePos() + len);
                    } else {
                        // When the new bytes fit they are appended at the current write index
                        // without moving anything.
                        System.arraycopy(data, 0, connection.getBuffer(), connection.getWritePos(), len);
                        connection.setWritePos(connection.getWritePos() + len);
                    }
                    // Only parseMessage is used for these connections, whatever the server type.
                    while (parseMessage(connection)) {}
                }
            }
        }
    }

    public void notifyServerMessage(String message) {
        for (ServerEventListener listener : serverListeners) {
            if (listener != null) {
                listener.onServerMessage(message);
            }
        }
    }

    public void syncLastSendBytes() {
        lastSendBytes = sendBytes;
    }

    public ArrayList<ServerNVMSHeader.DeviceGroup.Device> getOfflineDeviceList() {
        return null;
    }

    public boolean isConfigReady() {
        return false;
    }

    public void queryStatus(String key, String value, WeakReference<StatusListener> reference) {}

    public long getDownloadBytes() {
        return downloadBytes;
    }

    /**
     * onRecvData calls this again for as long as it returns true; returning false here ends that
     * loop at once.
     */
    public boolean parseDataPacket(ServerConnection connection) {
        return false;
    }

    /**
     * All three connection-creating methods call this with state 12326 before they connect.
     */
    public void notifyDeviceLoginState(ServerBase server, DeviceItem item, int state) {
        for (DeviceLoginListener listener : deviceListeners) {
            if (listener != null) {
                listener.onDeviceLoginStateChanged(server, item, state);
            }
        }
    }

    public void setUploadBytes(long bytes) {
        this.uploadBytes = bytes;
    }

    public ArrayList<ServerNVMSHeader.DeviceGroup.Device> getIpcList() {
        return null;
    }

    public void addDevices(ArrayList<String> devices, String group, int type, int count) {}

    /**
     * Null defense or sensor lists add nothing. Each item becomes an item element whose id
     * attribute is the id wrapped in braces, holding a nodeType element and a defenseAttrs list
     * with one nested item per attribute; id A, node type zone and attributes x and y give an id
     * of {A}, a nodeType of zone and two attribute items x and y.
     */
    public String buildDefenseXml(DefenseSwitchConfig config) {
        List<DefenseSwitchConfig.DefenseItem> defenseItems = config.defenseParams;
        String defenseXml;
        if (defenseItems != null) {
            defenseXml = "";
            for (DefenseSwitchConfig.DefenseItem item : defenseItems) {
                Iterator<String> iterator = item.defenseAttrs.iterator();
                String attrs = "";
                while (iterator.hasNext()) {
                    attrs = attrs + String.format("<item>%s</item>", iterator.next());
                }
                defenseXml = defenseXml + String.format("<item id=\"{%s}\"><nodeType type=\"nodeType\">%s</nodeType><defenseAttrs type=\"list\">%s</defenseAttrs></item>",
                        item.id, item.nodeType, attrs);
            }
        } else {
            defenseXml = "";
        }
        List<DefenseSwitchConfig.DefenseItem> sensorItems = config.sensorParams;
        String sensorXml;
        if (sensorItems != null) {
            sensorXml = "";
            for (DefenseSwitchConfig.DefenseItem item : sensorItems) {
                Iterator<String> iterator = item.defenseAttrs.iterator();
                String attrs = "";
                while (iterator.hasNext()) {
                    attrs = attrs + String.format("<item>%s</item>", iterator.next());
                }
                // Sensor items use exactly the same element shape as defense items; both strings
                // end up inside one defenseSwitchParam list, defense items first.
                sensorXml = sensorXml + String.format("<item id=\"{%s}\"><nodeType type=\"nodeType\">%s</nodeType><defenseAttrs type=\"list\">%s</defenseAttrs></item>",
                        item.id, item.nodeType, attrs);
            }
        } else {
            sensorXml = "";
        }
        // The three switches are written as the words true or false and inputSourceSensor is
        // wrapped in braces like the item ids; the result is five sibling elements with no single
        // root.
        return String.format("<defenseSwitch>%s</defenseSwitch><remoteSwitch>%s</remoteSwitch><sensorSwitch>%s</sensorSwitch><inputSourceSensor>{%s}</inputSourceSensor><defenseSwitchParam type=\"list\">%s%s</defenseSwitchParam>",
                config.defenseSwitch ? "true" : "false", config.remoteSwitch ? "true" : "false",
                config.sensorSwitch ? "true" : "false", config.inputSourceSensor, defenseXml, sensorXml);
    }

    public void requestAlarmConfig() {}

    /**
     * Same contract as parseDataPacket for onRecvData's loops: the loop continues while this
     * returns true, and here it returns false.
     */
    public boolean parseMessage(ServerConnection connection) {
        return false;
    }

    public void notifyDeviceManagerServerUpdate(DeviceItem item, int state) {
        for (DeviceLoginListener listener : deviceListeners) {
            if (listener != null) {
                listener.onDeviceManagerServerUpdate(item, state);
            }
        }
    }

    public void setNCfgBlockInfoEvent(NCfgBlockInfoEvent event) {
        this.iNCfgBlockInfoEvent = event;
    }

    public boolean isMuted() {
        return m_bMuted;
    }

    public void sendFaceData(String groupId, String name, byte[] image, int imageLen, int width, int height,
            int gender, int age, int type, ArrayList<String> groups, String remark) {}

    public void requestFaceLibrary() {}

    public void requestRecordSchedule() {}

    public void onSocketConnect(int devType, String devVer) {
        AppLogger.i(logTag, "Base onSocketConnect,szDevVer:" + devVer + ",dwDevType:" + devType);
    }

    public void notifyStatusText(String text) {
        for (ServerEventListener listener : serverListeners) {
            if (listener != null) {
                listener.onStatusText(text);
            }
        }
    }

    public void setRecordAudio(boolean enable) {}

    public List<TargetGroup> getTargetGroups() {
        return null;
    }

    public void saveChannelCombos(String channel, String key, int type, ArrayList<ComboItem> first,
            ArrayList<ComboItem> second, ArrayList<ComboItem> third, String value) {}

    public int getChannelState(int channel) {
        return 0;
    }

    public ReqLiveStreamStatInfo getLiveStreamStatInfo() {
        return null;
    }

    /**
     * 按网络断开重连。
     */
    public void reconnect(boolean bScheduled, int nReason) {}

    public void notifyNoticeText(String text) {
        for (ServerEventListener listener : serverListeners) {
            if (listener != null) {
                listener.onNoticeText(text);
            }
        }
    }

    public void setPreviewMode(boolean preview) {}

    public ArrayList<ECMS_PTZ_CRUISE_INFO> getCruiseInfoList() {
        return null;
    }

    public void requestLogout() {}

    public boolean isLoginTimeout() {
        return false;
    }

    public void requestPtzPresets() {}

    public void notifyDeviceError(String deviceId, int errorCode) {
        DeviceManager.instance.onDeviceError(deviceId, errorCode);
    }

    public void notifyServerRefresh() {
        for (ServerEventListener listener : serverListeners) {
            if (listener != null) {
                listener.onServerRefresh();
            }
        }
    }

    public void setDownloadBytes(long bytes) {
        this.downloadBytes = bytes;
    }

    public ArrayList<ECMS_PTZ_PRESET_INFO> getPresetInfoList() {
        return null;
    }

    /**
     * The block is read as a block head, then ItemNum item heads one after another, then the item
     * payloads in the same order.
     */
    public void parseNcfgBlock(byte[] data, int len) {
        if (data != null && len > 0) {
            int offset = NCFG_BLOCK_HEAD.GetSize();
            // len must fit inside data and hold at least a block head; otherwise nothing changes,
            // not even the preset and cruise lists.
            if (len > data.length || len < offset) {
                return;
            }
            NCFG_BLOCK_HEAD head = CombinedData.parseNcfgBlockHead(data, 0);
            if (head.ItemNum <= 0) {
                return;
            }
            int itemHeadSize = NCFG_ITEM_HEAD.GetSize();
            // The item heads must fit in the bytes after the block head: with len 100, a block
            // head of 8 and an item head of 12, at most 92 / 12 = 7 items pass. Dividing instead
            // of multiplying keeps a huge ItemNum from overflowing the check.
            if (itemHeadSize <= 0 || head.ItemNum > (len - offset) / itemHeadSize) {
                return;
            }
            // The lists are cleared only after every check passes, so a rejected block leaves the
            // previous presets and cruises in place.
            m_PresetArray.clear();
            m_CruiseArray.clear();
            // itemData is sized to the bytes after the block head and all item heads; with the
            // numbers above and 3 items that is 100 - 8 - 36 = 56 bytes.
            byte[] itemData = new byte[len - offset - head.ItemNum * itemHeadSize];
            ByteUtils.copyFrom(data, itemData, head.ItemNum * itemHeadSize + offset);
            int remaining = itemData.length;
            for (int i = 0; i < head.ItemNum; i++) {
                // Each item head is read from the original array at its own offset, which advances
                // by one item head size per item.
                NCFG_ITEM_HEAD itemHead = CombinedData.parseNcfgItemHead(data, offset);
                // An item claiming a negative length or more bytes than remain ends the loop;
                // items parsed before it are kept.
                if (itemHead.len < 0 || itemHead.len > remaining) {
                    break;
                }
                // isLast is true only for the item at index ItemNum - 1, and len is the item's own
                // payload length.
                parseNcfgItem(itemHead.itemID, itemData, itemHead.len, itemHead.num, i == head.ItemNum - 1);
                ByteUtils.copyFrom(itemData, itemData, itemHead.len);
                remaining -= itemHead.len;
                offset += itemHeadSize;
            }
        }
    }

    public void queryRecordEvents(ServerNVMSHeader.RecordGroup.Record record, ServerNVMS.RequestCallback callback) {}

    public long getVideoFrameCount() {
        return videoFrameCount;
    }

    public void pausePlay(int channel) {}

    /**
     * Returns false when there is no primary connection, otherwise whatever sendXml reports;
     * sendBytes below follows the same rule.
     */
    public boolean sendXmlMessage(String xml) {
        ServerConnection connection = this.primaryConnection;
        if (connection != null) {
            return connection.sendXml(xml);
        }
        return false;
    }

    public void setDeviceName(String name) {}

    public boolean isChannelSupported(int channel) {
        return false;
    }

    public void setUseSecondary(boolean useSecondary) {
        m_bUseSecondary = useSecondary;
    }

    public void queryRecordDays(ServerNVMSHeader.RecordGroup.Record record, int type, ServerNVMS.RequestCallback callback) {}

    public long getSendBytes() {
        return sendBytes;
    }

    public void resumePlay(int channel) {}

    public boolean sendBytes(byte[] data, int len) {
        ServerConnection connection = this.primaryConnection;
        if (connection != null) {
            return connection.send(data, len);
        }
        return false;
    }

    public void setLiveMode(boolean live) {}

    public void queryFaceList(String groupId, String startTime, String endTime, ServerNVMS.RequestCallback callback) {}

    public void setDebugMode(boolean debugMode) {
        m_bDebugMode = debugMode;
    }

    public int getWritePos() {
        return m_iWritePos;
    }

    public long getLostFrameCount() {
        return lostFrameCount;
    }

    /**
     * Live data goes only to recordSession and only while one of the two play-record flags is set;
     * otherwise it is dropped.
     */
    public void putAudioData(byte[] data, int len, boolean bLive) {
        sessionLock.lock();
        if (bLive) {
            AudioSession session = this.recordSession;
            if (session != null && (m_bIsPlayRecording || m_bIsPlayRecordThreadRunning)) {
                session.putData(data, len);
            }
        } else if (bAecEnabled || !m_bAudioEnabled) {
            double level = calcLevel(data, len);
            RecordAudioCallBack callBack = this.iRecordAudioCallBack;
            if (callBack != null) {
                callBack.onAudioVolume(level, true);
            }
            AudioSession session = this.playSession;
            if (session != null && (m_bIsPlayRecording || m_bIsPlayRecordThreadRunning)) {
                session.putData(data, len);
            }
        }
        sessionLock.unlock();
    }

    public void notifyEventText(String text) {
        for (ServerEventListener listener : serverListeners) {
            if (listener != null) {
                listener.onEventText(text);
            }
        }
    }

    public void setGetConfigData(GetConfigData getConfigData) {
        this.iGetConfigData = getConfigData;
    }

    public void queryVehicleList(String plate, String startTime, String endTime, ServerNVMS.RequestCallback callback) {}

    public void setHasVideo(boolean hasVideo) {
        m_bHasVideo = hasVideo;
    }

    public boolean isUpgrading() {
        return false;
    }

    /**
     * 获取服务器类型标识。
     */
    public int getServerType() {
        return m_iServerType;
    }

    /**
     * Returns 0 without writing to output when no decoder exists, that is before resetDecoder or
     * after releaseDecoder.
     */
    public int noiseReduce(byte[] input, byte[] output, int len) {
        H264Decode decode = decoder;
        if (decode == null) {
            return 0;
        }
        return decode.putDataNoiseReducation(input, output, len);
    }

    public void notifyReportText(String text) {
        for (ServerEventListener listener : serverListeners) {
            if (listener != null) {
                listener.onReportText(text);
            }
        }
    }

    public void setLoggedIn(boolean loggedIn) {
        m_bLoggedIn = loggedIn;
    }

    public List<ServerNVMSHeader.DeviceGroup.Device> getAlarmOutList() {
        return null;
    }

    public void setReady(boolean ready) {
        m_bReady = ready;
    }

    public void setAudioMute(boolean mute) {}

    public long getLastAudioFrameTime() {
        return lastAudioFrameTime;
    }

    public void addTextListener(WeakReference<TextListener> reference) {}

    public void notifyServerReset() {
        for (ServerEventListener listener : serverListeners) {
            if (listener != null) {
                listener.onServerReset();
            }
        }
    }

    public void setVideoFrameCount(long count) {
        this.videoFrameCount = count;
    }

    public void destroy() {
        // The notifier is cleared first, so anything reading iNotify during the rest of the
        // tear-down sees null.
        iNotify = null;
        stopSession(true);
        stopSession(false);
        // stopCapture only clears the running flag; the capture thread releases the recorder and
        // effects itself when it next checks the flag.
        stopCapture();
        // Only the message timer is cancelled under timerLock; the check timer below is cancelled
        // without it.
        timerLock.lock();
        Timer timer = this.mMessageTimer;
        if (timer != null) {
            timer.cancel();
            this.mMessageTimer = null;
        }
        TimerTask task = this.mMessageTimerTask;
        if (task != null) {
            task.cancel();
            this.mMessageTimerTask = null;
        }
        timerLock.unlock();
        Timer checkTimer = mCheckConnectTimer;
        if (checkTimer != null) {
            checkTimer.cancel();
            mCheckConnectTimer = null;
        }
        TimerTask checkTask = mCheckConnectTimerTask;
        if (checkTask != null) {
            checkTask.cancel();
            mCheckConnectTimerTask = null;
        }
        m_iMsgCount = 0;
        connectionLock.lock();
        ServerConnection primary = this.primaryConnection;
        if (primary != null) {
            primary.close();
            this.primaryConnection = null;
        }
        connectionLock.unlock();
        // The extra connections are closed without connectionLock, and releaseConnections, which
        // does nothing in this class, follows.
        if (connectionList != null) {
            for (int i = 0; i < connectionList.size(); i++) {
                ServerConnection connection = connectionList.get(i);
                if (connection != null) {
                    connection.close();
                }
            }
        }
        releaseConnections();
        // With these buffers null, later onRecvData calls store nothing; nothing in this class
        // allocates them again.
        m_bufNET = null;
        m_bufSmallRecvThread = null;
        m_bufSmallRecvThreadExt = null;
        m_bufRecv = null;
        m_iWritePos = 0;
        m_iPos = 0;
        m_bInited = false;
        // xmlListeners is static, so this empties it for every instance, not just this one.
        xmlListeners.clear();
        // Only a request to the runtime; the garbage collector may run later or not at all.
        System.gc();
    }

    public boolean canTalk(int channel) {
        return true;
    }

    public void setDecodeInited(boolean inited) {
        m_bDecodeInited = inited;
    }

    public String getChannelName(String guid) {
        return "";
    }

    public String getDeviceSerial(String guid) {
        return "";
    }

    public void setPlaySpeed(int speed) {}

    public void setChannelStreamParam(int channel, boolean mainStream, int resolution, int frameRate) {}

    public void setShowImageEvent(ShowImageEvent showImageEvent) {
        this.iShowImageEvent = showImageEvent;
    }

    public void reset() {
        // Stops sessions, capture, both timers and the primary connection like destroy, but keeps
        // iNotify, the listeners, connectionList and the buffers, zero-filling the buffers
        // instead.
        stopSession(true);
        stopSession(false);
        stopCapture();
        timerLock.lock();
        Timer timer = this.mMessageTimer;
        if (timer != null) {
            timer.cancel();
            this.mMessageTimer = null;
        }
        TimerTask task = this.mMessageTimerTask;
        if (task != null) {
            task.cancel();
            this.mMessageTimerTask = null;
        }
        timerLock.unlock();
        Timer checkTimer = mCheckConnectTimer;
        if (checkTimer != null) {
            checkTimer.cancel();
            mCheckConnectTimer = null;
        }
        TimerTask checkTask = mCheckConnectTimerTask;
        if (checkTask != null) {
            checkTask.cancel();
            mCheckConnectTimerTask = null;
        }
        m_iMsgCount = 0;
        connectionLock.lock();
        ServerConnection connection = this.primaryConnection;
        if (connection != null) {
            connection.close();
            this.primaryConnection = null;
        }
        connectionLock.unlock();
        byte[] netBuf = m_bufNET;
        if (netBuf != null) {
            Arrays.fill(netBuf, (byte) 0);
        }
        byte[] recvBuf = m_bufRecv;
        if (recvBuf != null) {
            Arrays.fill(recvBuf, (byte) 0);
        }
        byte[] smallBuf = m_bufSmallRecvThread;
        if (smallBuf != null) {
            Arrays.fill(smallBuf, (byte) 0);
        }
        byte[] smallExtBuf = this.m_bufSmallRecvThreadExt;
        if (smallExtBuf != null) {
            Arrays.fill(smallExtBuf, (byte) 0);
        }
        // Flags return to their field-initializer values; fields not listed here, such as
        // m_iServerType and m_iBufferSize, keep their current values.
        m_bFuHanDevice = false;
        m_bInit = false;
        m_bEnabled = true;
        m_iMode = 0;
        m_bMuted = false;
        m_bPaused = false;
        m_bStopped = false;
        m_bLoggedIn = false;
        m_bRecording = false;
        m_bHasVideo = false;
        m_bTraversal = false;
        m_bReady = false;
        m_bDebugMode = false;
        m_bAutoReconnect = true;
        m_iWritePos = 0;
        m_iPos = 0;
        m_bInited = false;
        m_pUpgradeInfo = null;
        // The task entry list is emptied under headerLock but remains the same object.
        headerLock.lock();
        List<ServerNVMSHeader.TaskEntry> list = mEntryList;
        if (list != null) {
            list.clear();
        }
        headerLock.unlock();
    }

    public List<TargetGroup> getSelectedTargetGroups() {
        return null;
    }

    public void setStreamType(int streamType) {
        this.m_iStreamType = streamType;
    }

    public int getChannelNo(GUid guid) {
        return -1;
    }

    public void requestWifiInfo() {}

    public void seekPlay(int position) {}

    /**
     * Each alarm listener is called on the caller's thread with the polling flag and event type
     * unchanged.
     */
    public void notifyAlarmListeners(boolean bIsPolling, int dwEventType) {
        for (AlarmListener listener : alarmListeners) {
            if (listener != null) {
                listener.onAlarm(bIsPolling, dwEventType);
            }
        }
    }

    public void setStartStreamForLive(StartStreamForLive startStreamForLive) {
        this.iStartStreamForLive = startStreamForLive;
    }

    public void registerDevice(String deviceId, String name, String user, String password, String address, String port,
            String model, String version, String mac, int channelCount, String serial, String group, String remark,
            String extra, byte[] image, int imageLen, int type, String token) {}

    public String getServerAddress() {
        return m_strServerAddress;
    }

    public void setTraversal(boolean traversal) {
        m_bTraversal = traversal;
    }

    public boolean isChannelEnabled(int channel) {
        return true;
    }

    public boolean isCloudDevice() {
        return false;
    }

    public void requestStorageInfo() {}

    public void setImageParam(int channel, int mode, int value, int flag) {}

    /**
     * Same snapshot rule as setRecvBytes: lastSendBytes takes the old total before sendBytes
     * changes.
     */
    public void setSendBytes(long bytes) {
        syncLastSendBytes();
        sendBytes = bytes;
    }

    public void setKeepAlive(boolean keepAlive) {}

    public void queryRecordSummary(ServerNVMSHeader.RecordGroup.Record record, ServerNVMS.RequestCallback callback) {}

    public void setAutoReconnect(boolean autoReconnect) {
        m_bAutoReconnect = autoReconnect;
    }

    public boolean registerStatusListener(WeakReference<StatusListener> reference) {
        return false;
    }

    public boolean hasLoginResult() {
        return m_bHasLoginRet;
    }

    public void requestAudioConfig() {}

    /**
     * 录像停止回调入口。
     */
    public void onRecordStop(boolean bByUser, boolean bOnLine, int nRet) {
        // Only a stop the user did not request turns the speaker off; bOnLine and nRet are not
        // used here.
        if (!bByUser) {
            AudioDeviceManager.instance.setSpeakerOn(false);
        }
    }

    public void setLostFrameCount(long count) {
        this.lostFrameCount = count;
    }

    public void requestProgress(int type, ProgressListener listener) {}

    public boolean isChannelRecordEnabled(int channel) {
        return false;
    }

    public void releaseConnections() {}

    public boolean isAiSupported() {
        return false;
    }

    public boolean isNvms() {
        return false;
    }

    public void stopPlay(int channel) {}

    public void sendAudio(byte[] data, int len, boolean encrypt, int codecType) {}

    /**
     * 设置服务器类型。
     */
    public void setServerType(int nType) {
        m_iServerType = nType;
    }

    public List<TargetGroup> getAllTargetGroups() {
        return null;
    }

    public boolean isHttps() {
        return false;
    }

    public void addServerListener(ServerEventListener listener) {
        // Null and already registered listeners are ignored; contains compares with equals.
        if (listener != null && !serverListeners.contains(listener)) {
            serverListeners.add(listener);
        }
    }

    public UpgradeInfo getUpgradeInfo() {
        return m_pUpgradeInfo;
    }

    public boolean isP2P() {
        return false;
    }

    public void removeTextListener(WeakReference<TextListener> reference) {}

    /**
     * Called every 6 s from startMessageTimer's thread; empty in this class.
     */
    public void onMessageTimer() {}

    public void setConnectStartTimestamp(long time) {
        connectStartTimestamp = time;
    }

    public ArrayList<String> getChannelNames() {
        return null;
    }

    public int getChannelType(int channel) {
        return 0;
    }

    public boolean uploadFile(int type, String name, long offset, long total, byte[] data) {
        return false;
    }

    public DeviceItem getDeviceItem(boolean refresh) {
        // Delegates to the DeviceManager singleton with this server as the key, as
        // notifyDeviceState and notifyDeviceError also do.
        return DeviceManager.instance.getDeviceItem(this, refresh);
    }

    public boolean isChannelAuthorized(int channel) {
        return true;
    }

    public void requestVersion() {}

    public void requestHeartbeat() {}

    public void setChannelGroups(boolean enable, List<ChannelGroup> groups) {}

    public int getChannelCount() {
        return m_iChannelCount;
    }

    public boolean isFullDuplex() {
        return m_bFullDuplex;
    }

    public void addDeviceListener(DeviceLoginListener listener) {
        if (listener != null && !deviceListeners.contains(listener)) {
            deviceListeners.add(listener);
        }
    }

    /**
     * 返回上月初至本月末范围内截至今天的最近 30 天日期。
     */
    public ArrayList<String> getRecentDateList() {
        // Returns up to 30 consecutive yyyy-MM-dd dates ending today, picked from a range that
        // runs from the first day of last month to the last day of this month.
        DateFormat format = GlobalUnit.getDateFormat("yyyy-MM-dd");
        String today = format.format(new Date());
        ArrayList<String> list = new ArrayList<>();
        Date now = new Date();
        Date day = getFirstDayOfLastMonth(now);
        Date end = getLastDayOfMonth(now);
        // The range always contains today with at least 28 days before it, because last month
        // alone has 28 or more days.
        for (; !day.after(end); day = getNextDay(day)) {
            list.add(format.format(day));
        }
        int start = 0;
        int todayIndex = 0;
        // Finds today's index; if today is not in the list the index falls back to 0 and only the
        // first date is kept.
        while (true) {
            if (todayIndex >= list.size()) {
                todayIndex = 0;
                break;
            }
            if (list.get(todayIndex).equals(today)) {
                break;
            }
            todayIndex++;
        }
        // Counting down from 30 stops 29 places before today. On 15 April the range starts 1 March
        // and today has index 45, so start becomes 16 and the 30 dates run from 17 March to 15
        // April; on 1 March of a non-leap year today has index 28, start stays 0 and 29 dates
        // result.
        int remain = 30;
        for (int i = todayIndex; i >= 0; i--) {
            if (--remain <= 0) {
                start = i;
                break;
            }
        }
        // dateList is cleared and refilled and that same list is returned, so a later call changes
        // a list a caller already holds.
        dateList.clear();
        for (; start <= todayIndex; start++) {
            dateList.add(list.get(start));
        }
        return dateList;
    }

    public boolean isChannelLiveEnabled(int channel) {
        return true;
    }

    public void requestPtzStatus() {}

    public void sendXmlDataMsg(int cmd, byte[] data) {
        // Null data is ignored, and cmd reaches each listener unchanged.
        if (data != null) {
            // The bytes are decoded once with AppCharsets.DEFAULT; each listener then gets the
            // text first and the raw bytes second.
            String xml = new String(data, AppCharsets.DEFAULT);
            Log.i("ServerBase-->", "sendXmlDataMsg:" + xml);
            List<XmlDataListener> list = xmlListeners;
            if (list != null) {
                for (XmlDataListener listener : list) {
                    listener.onXmlData(cmd, xml);
                    listener.onXmlBytes(cmd, data);
                }
            }
        }
    }

    public void sendCustomRequest(String url, String body, String method, WeakReference<ReplyListener> reference) {}

    public GUid getChannelGuid(int channel) {
        return null;
    }

    public boolean isSupportPlateColor() {
        return m_bSupportPlateColor;
    }

    public void setTimeZone(String timeZone) {}

    public void requestEmailConfig() {}

    public boolean isIntelligent() {
        return false;
    }

    public void searchImage(String imageId, AISearchImageCallback callback) {
        this.searchImageCallback = callback;
    }

    public void setInit(boolean init) {
        m_bInit = init;
    }

    public void setRecordAudioCallBack(RecordAudioCallBack callBack) {
        this.iRecordAudioCallBack = callBack;
    }

    public int getChannelStatus(GUid guid) {
        return 0;
    }

    public boolean isWifiDevice() {
        return false;
    }

    public void setEmailConfig(String server, String port, String user, String password, String receiver) {}

    /**
     * 获取帧缓冲区。
     */
    public byte[] getQbuffer() {
        // After destroy this is null, after reset it is the same array zero-filled, and after
        // onRecvData grows the buffer it is the new, larger array.
        return m_bufNET;
    }

    public boolean isDoorbell() {
        return false;
    }

    public void removeServerListener(ServerEventListener listener) {
        if (listener != null && serverListeners.contains(listener)) {
            serverListeners.remove(listener);
        }
    }

    public void setForceIframe(boolean forceIframe) {
        m_bForceIframe = forceIframe;
    }

    public void setAlarmEnable(boolean enable) {}

    public String getChannelGuidName(GUid guid) {
        return "";
    }

    public String getVersion() {
        return "";
    }

    public void addAlarmListener(AlarmListener listener) {
        if (listener != null && !alarmListeners.contains(listener)) {
            alarmListeners.add(listener);
        }
    }

    public void setLanguage(String language) {}

    public boolean isFisheye() {
        return false;
    }

    public void removeAlarmListener(AlarmListener listener) {
        if (listener != null && alarmListeners.contains(listener)) {
            alarmListeners.remove(listener);
        }
    }

    public void setStopped(boolean stopped) {
        m_bStopped = stopped;
    }

    public void setFileEntries(ArrayList<FileEntry> entries) {}

    public boolean isChannelVisibleToUser(int channel) {
        return true;
    }

    public List<ServerNVMSHeader.DeviceGroup.Device> getSensorList() {
        return null;
    }

    public long registerResponse(ResponseCallback callback) {
        // The returned number is only the key for unregisterResponse; notifyResponseWithData
        // delivers to every callback regardless of key.
        long seq = requestSeq.incrementAndGet();
        requestCallbacks.put(seq, callback);
        return seq;
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    public void unregisterResponse(long seq) {
        requestCallbacks.remove(seq);
    }

    public void setHasAudio(boolean hasAudio) {
        m_bHasAudio = hasAudio;
    }

    public void setRecvFrameCount(long count) {
        // Takes the byte snapshot into lastRecvBytes, not a frame snapshot, before replacing the
        // frame count.
        syncLastRecvBytes();
        recvFrameCount = count;
    }

    public ArrayList<DiskInfo> getDiskList() {
        return null;
    }

    /**
     * 解析服务器返回。
     */
    public int parseResponse(String strResponse) {
        // Returns 0 for a status element reading success, the parsed errorCode when one is
        // present, and -1 otherwise.
        SAXReader reader = new SAXReader();
        reader.setEncoding("UTF-8");
        try {
            // With this feature set, the parser rejects any document carrying a DOCTYPE
            // declaration; if the feature cannot be set, the error is logged and parsing goes on
            // without it.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (SAXException e) {
            Log.e(logTag, "An error occurred", e);
        }
        try {
            Document doc = reader.read(new StringReader(strResponse));
            Element root = doc.getRootElement();
            Element statusEl = root.element("status");
            // status is checked before errorCode, so a success status wins even when an errorCode
            // element is also present; only direct children of the root are looked at.
            if (statusEl != null && "success".equals(statusEl.getStringValue())) {
                return 0;
            }
            Element errorCodeEl = root.element("errorCode");
            if (errorCodeEl != null) {
                String value = errorCodeEl.getStringValue();
                if (value != null && !value.isEmpty()) {
                    // A non-numeric errorCode throws NumberFormatException, which the catch turns
                    // into -1, as it does for malformed XML.
                    return Integer.parseInt(value);
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "An error occurred", e);
        }
        return -1;
    }

    public void addXmlListener(XmlDataListener listener) {
        // Null and already contained listeners are ignored; the list is static, so the listener is
        // shared by every instance.
        if (listener != null) {
            List<XmlDataListener> list = xmlListeners;
            if (list != null && !list.contains(listener)) {
                xmlListeners.add(listener);
            }
        }
    }

    public List<String> getSupportedFeatures() {
        return new ArrayList<>();
    }

    public boolean isSecureMode() {
        return false;
    }

    public void removeXmlListener(XmlDataListener listener) {
        if (listener != null) {
            List<XmlDataListener> list = xmlListeners;
            if (list != null) {
                // Scans from the end and, for each entry that is the same object, removes the
                // first entry equal to it, so a listener present more than once is removed once
                // per match.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (listener == xmlListeners.get(i)) {
                        xmlListeners.remove(listener);
                    }
                }
            }
        }
    }

    public void setPaused(boolean paused) {
        m_bPaused = paused;
    }

    public void setPlayerCallBack(PlayerCallBack callBack) {
        this.iPlayerCallBack = callBack;
    }

    public boolean renameChannel(int channel, String name) {
        return false;
    }

    public final void parseNcfgItem(short itemId, byte[] data, int len, int num, boolean isLast) {
        // itemId is a signed short, so the preset and cruise ranges begin at the unsigned values
        // 63488 and 63552 with one id per channel. With m_iChannelCount 4, (short) 63492 is -2044,
        // so preset ids run from -2048 to -2045 and map to channels 0 to 3 by adding 2048.
        if (itemId >= -2048 && itemId < (short) (m_iChannelCount + 63488)) {
            // Each preset record is PTZ_PRESET.GetSize() bytes; a trailing partial record is
            // dropped by the integer division.
            int count = len / PTZ_PRESET.GetSize();
            for (int i = 0; i < count; i++) {
                PresetAtom atom = new PresetAtom();
                PTZ_PRESET preset = CombinedData.parsePtzPreset(data, PTZ_PRESET.GetSize() * i);
                atom.m_iPresetInChannel = itemId + 2048;
                atom.m_bPresetEnable = preset.enable;
                atom.m_iPresetIndex = preset.index;
                try {
                    // Names are decoded as UTF-8 and trimmed; if UnsupportedEncodingException is
                    // thrown, it is swallowed and the name stays unset.
                    atom.m_strPresetName = new String(preset.name, "UTF-8").trim();
                } catch (UnsupportedEncodingException e) {}
                m_PresetArray.add(atom);
            }
        } else if (itemId >= -1984 && itemId < (short) (m_iChannelCount + 63552)) {
            for (int i = 0; i < num; i++) {
                CruiseAtom atom = new CruiseAtom();
                // Cruise heads sit back to back from the start of data, and each head's offset
                // field points at its own run of cruise points in the same array.
                NCFG_INFO_CRUISE_HEAD head = CombinedData.parseNcfgInfoCruiseHead(data,
                        NCFG_INFO_CRUISE_HEAD.GetSize() * i);
                atom.m_iCruiseInChannel = itemId + 1984;
                atom.m_iCruiseIndex = head.index;
                atom.m_iPrsetsNumInCrusie = head.cruisepointnum;
                try {
                    atom.m_strCrusieName = new String(head.name, "UTF-8").trim();
                } catch (UnsupportedEncodingException e) {}
                // One PresetAtom per cruise point carries the preset index and the dwell speed and
                // time; its name and enable flag are not set.
                for (int k = 0; k < head.cruisepointnum; k++) {
                    PresetAtom point = new PresetAtom();
                    PTZ_CURISE_POINT cruisePoint = CombinedData.parsePtzCurisePoint(data,
                            head.offset + PTZ_CURISE_POINT.GetSize() * k);
                    point.m_iWellSpeed = cruisePoint.dwellSpeed;
                    point.m_iWellTime = cruisePoint.dwellTime;
                    point.m_iPresetIndex = cruisePoint.preset;
                    atom.m_PresetArray.add(point);
                }
                m_CruiseArray.add(atom);
            }
        } else {
            // Item 3646 replaces channelAlarmList; a later record with an id already present is
            // skipped, so the first one with that id is kept.
            if (itemId == 3646) {
                int count = len / ChannelAlarmInfo.getSize();
                channelAlarmList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    try {
                        ChannelAlarmInfo info = ChannelAlarmInfo.parse(data, ChannelAlarmInfo.getSize() * i);
                        boolean exists = false;
                        for (int k = 0; k < channelAlarmList.size(); k++) {
                            if (channelAlarmList.get(k).id == info.id) {
                                exists = true;
                            }
                        }
                        if (!exists) {
                            channelAlarmList.add(info);
                        }
                    } catch (IOException e) {
                        // A record that fails to parse ends the scan; records added before it stay
                        // in the list.
                        Log.e(logTag, "An error occurred", e);
                        break;
                    }
                }
                // m_bGetChannelInfo is cleared once the list is built, and the method returns
                // without checking any other id.
                m_bGetChannelInfo = false;
                return;
            }
            // 3918 only sets the alarm-config flags: enabled when the first payload byte is
            // exactly 1, disabled for an empty payload or any other value.
            if (itemId == 3918) {
                m_bHasAlarmCfg = true;
                m_bAlarmCfgEnable = data.length > 0 && data[0] == 1;
            } else if (isExtConfigItem(itemId)) {
                if (m_iServerType == 7) {
                    parseExtConfigItem(itemId, data, 0, isLast);
                }
            }
        }
    }

    public void aiPicSearch(int type, int count, String startTime, String endTime, AIPicSearchCallback callback) {
        this.mSearchImageCallback = callback;
    }

    public int getMaxChannel() {
        return 0;
    }

    public List<ServerNVMSHeader.DeviceGroup.Device> getNvrList() {
        return null;
    }

    public void setChannelPosition(GUid guid, int x, int y) {}

    public void setSearchDataPlay(AISearchDataPlayInterface searchDataPlay) {
        this.iSearchDataPlay = searchDataPlay;
    }

    /**
     * 启动录音线程。
     */
    public void startAudioThread() {
        // Each call starts a new thread running captureLoop, which returns at once when
        // m_pAudioRecord is null, so initAudioRecorder or startAudio has to run first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerBase.this.captureLoop();
            }
        }, "Audio Capture Thread").start();
    }

    public boolean isChannelFisheye(int channel) {
        return false;
    }

    /**
     * Called by parseNcfgItem for listed ids on server type 7; does nothing in this class.
     */
    public void parseExtConfigItem(int itemId, byte[] data, int offset, boolean isLast) {}

    public boolean startTalk(int channel, int type) {
        return false;
    }

    public int getMaxStream() {
        return 0;
    }

    public void requestAiConfig() {}

    public void setAlarmParam(int channel, int type, int value) {}

    public void setAlarmCfgEnable(boolean enable) {
        m_bAlarmCfgEnable = enable;
    }

    /**
     * Runs on startAudioThread's thread until stopCapture clears m_bAudioThreadRunning, then
     * closes the dump file and releases the recorder and the echo, gain and noise effects.
     */
    public void captureLoop() {
        try {
            // The lock is released in finally on every path, including the early returns for a
            // missing recorder or an IllegalStateException from startRecording.
            audioRecordLock.lock();
            AudioRecord record = this.m_pAudioRecord;
            if (record == null) {
                return;
            }
            record.startRecording();
        } catch (IllegalStateException e) {
            Log.e(logTag, "An error occurred", e);
            return;
        } finally {
            audioRecordLock.unlock();
        }
        // The flag is set only here, after startRecording has succeeded; the loop then runs until
        // it turns false.
        m_bAudioThreadRunning = true;
        audioReadBuffer = new byte[5000];
        // Sized from m_iAudioBufferSize; each pass reads up to 320 samples into its start.
        short[] pCaptureBuff = new short[m_iAudioBufferSize];
        while (m_bAudioThreadRunning) {
            int serverType = m_iServerType;
            // Server types 7 and 10 read raw bytes; every other type reads 16-bit samples and
            // converts them before sending.
            if (serverType != 7 && serverType != 10) {
                audioRecordLock.lock();
                AudioRecord record = this.m_pAudioRecord;
                int nLength;
                if (record != null) {
                    // At 8000 Hz 320 mono samples are 40 ms of audio; at 16000 Hz, used for server
                    // type 5, they are 20 ms.
                    nLength = record.read(pCaptureBuff, 0, 320);
                } else {
                    nLength = 0;
                }
                audioRecordLock.unlock();
                // A negative read result is an AudioRecord error code; the pass is skipped without
                // sleeping.
                if (nLength < 0) {
                    continue;
                }
                if (m_bAudioEnabled) {
                    // A zero-length read reports 0.0 instead of calling calcDbFromShorts, which
                    // would divide by zero.
                    double nAudioVolumn = nLength > 0 ? calcDbFromShorts(pCaptureBuff, nLength) : 0.0;
                    RecordAudioCallBack callBack = this.iRecordAudioCallBack;
                    if (callBack != null) {
                        callBack.onAudioVolume(nAudioVolumn, false);
                    }
                    byte[] captureBytes;
                    // Server type 5 gets 8-bit offset samples from pcmToUnsigned8 and others
                    // little-endian 16-bit bytes, so 320 samples become 160 or 640 bytes.
                    if (m_iServerType == 5) {
                        captureBytes = pcmToUnsigned8(pCaptureBuff, nLength);
                    } else {
                        captureBytes = pcmShortsToBytes(pCaptureBuff, nLength);
                    }
                    // The dump file receives exactly the bytes that are sent; its stream stays
                    // open across passes and is closed after the loop.
                    if (bDumpPcm) {
                        try {
                            if (mPcmOutput == null) {
                                mPcmOutput = new FileOutputStream("/sdcard/Android/data/com.beldevo.superliveplus/files/testpcm.pcm");
                            }
                            FileOutputStream output = mPcmOutput;
                            if (output != null) {
                                output.write(captureBytes, 0, captureBytes.length);
                            }
                        } catch (IOException ex) {
                            Log.e(logTag, "An error occurred", ex);
                        }
                    }
                    // Both audio sources send the same bytes in the same way; the source only
                    // decided how the recorder was built.
                    if (m_iRecAudioSource == MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
                        sendAudio(captureBytes, captureBytes.length, needEncrypt, codecType);
                        continue;
                    }
                    sendAudio(captureBytes, captureBytes.length, needEncrypt, codecType);
                    continue;
                }
                // With capture disabled, the samples just read are discarded and the thread sleeps
                // 10 ms before the next pass.
                SystemClock.sleep(10L);
                continue;
            }
            audioRecordLock.lock();
            AudioRecord record = this.m_pAudioRecord;
            int nLength;
            if (record != null) {
                // Up to 640 bytes, 320 16-bit samples, go straight into audioReadBuffer and are
                // sent without conversion.
                nLength = record.read(audioReadBuffer, 0, 640);
            } else {
                nLength = 0;
            }
            audioRecordLock.unlock();
            if (nLength < 0) {
                continue;
            }
            if (m_bAudioEnabled) {
                // calcLevel reads these bytes as little-endian 16-bit samples.
                double nAudioVolumn = calcLevel(audioReadBuffer, nLength);
                RecordAudioCallBack callBack = this.iRecordAudioCallBack;
                if (callBack != null) {
                    callBack.onAudioVolume(nAudioVolumn, false);
                }
                if (bDumpPcm) {
                    try {
                        if (mPcmOutput == null) {
                            mPcmOutput = new FileOutputStream("/sdcard/Android/data/com.beldevo.superliveplus/files/testpcm.pcm");
                        }
                        FileOutputStream output = mPcmOutput;
                        if (output != null) {
                            output.write(audioReadBuffer, 0, nLength);
                        }
                    } catch (IOException ex) {
                        Log.e(logTag, "An error occurred", ex);
                    }
                }
                if (m_iRecAudioSource == MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
                    sendAudio(audioReadBuffer, nLength, needEncrypt, codecType);
                    continue;
                }
                sendAudio(audioReadBuffer, nLength, needEncrypt, codecType);
                continue;
            }
            SystemClock.sleep(10L);
        }
        // The dump stream is closed and cleared, so a later capture opens the file again.
        FileOutputStream pcmOutput = mPcmOutput;
        if (pcmOutput != null) {
            try {
                pcmOutput.close();
            } catch (IOException ex) {
                Log.e(logTag, "An error occurred", ex);
            }
            mPcmOutput = null;
        }
        // Release runs under audioRecordLock so initAudioRecorder cannot replace the recorder
        // meanwhile; an IllegalStateException from release is ignored and the field is still
        // cleared.
        audioRecordLock.lock();
        AudioRecord record = this.m_pAudioRecord;
        if (record != null) {
            try {
                record.release();
            } catch (IllegalStateException stateException) {
            }
            this.m_pAudioRecord = null;
        }
        audioRecordLock.unlock();
        // Each effect is released and set to null, so the next initAudioRecorder creates fresh
        // ones.
        AudioEffect echoCanceler = this.aec;
        if (echoCanceler != null) {
            echoCanceler.release();
            this.aec = null;
        }
        AudioEffect gainControl = this.m_pAgc;
        if (gainControl != null) {
            gainControl.release();
            this.m_pAgc = null;
        }
        AudioEffect suppressor = this.m_pNs;
        if (suppressor != null) {
            suppressor.release();
            this.m_pNs = null;
        }
    }

    public boolean isChannelThermal(int channel) {
        return false;
    }

    public void setSessionId(String sessionId) {}

    /**
     * Mean absolute amplitude over length / 2 samples, expressed as 20 * log10 relative to one
     * unit: a full-scale value of 32767 gives about 90.3. length is a byte count and must be even,
     * since byte i + 1 is read for each i.
     */
    public final double calcLevel(byte[] pcmData, int length) {
        final double AMP = 20.0;
        double dbSum = 0.0;
        for (int i = 0; i < length; i += 2) {
            int sample = (pcmData[i] & 0xFF) + ((pcmData[i + 1] & 0xFF) << 8);
            // Values of 32768 and above are negative samples, and 65535 minus the value gives
            // their magnitude minus one: 0xFFFF, that is -1, becomes 0 and 0x8000 becomes 32767.
            if (sample >= 32768)
                sample = 65535 - sample;
            dbSum += Math.abs(sample);
        }
        // A buffer whose samples all fold to zero gives log10(0), which is negative infinity.
        return AMP * Math.log10(dbSum / (length / 2.0));
    }

    public ArrayList<String> getUserNames() {
        return null;
    }

    public ArrayList<FileEntry> getFileEntries() {
        return new ArrayList<>();
    }

    public boolean playByGuid(GUid guid, boolean mainStream, int startTime, int endTime, int streamType, int speed, boolean audioOn) {
        return false;
    }

    public void setStartStream(StartStream startStream) {
        this.iStartStream = startStream;
    }

    public void stopAudio() {}

    public boolean isChannelAudioOn(int channel) {
        return false;
    }

    public void requestChannelConfig() {}

    /**
     * Same measure as calcLevel on an array of samples: the mean of absolute values, then 20 *
     * log10. Samples 100 and -300 average 200, giving about 46.0.
     */
    public final double calcDbFromShorts(short[] samples, int length) {
        long sum = 0;
        for (int i = 0; i < length; i++) {
            sum += Math.abs(samples[i]);
        }
        return 20.0d * Math.log10(sum / (double) length);
    }

    public long getLastVideoFrameTime() {
        return lastVideoFrameTime;
    }

    public long getRecvFrameCount() {
        return recvFrameCount;
    }

    public void requestDefenseConfig() {}

    public void setAudioEnabled(boolean enabled) {
        // The flag always changes and gates captureLoop; the play session is told only when echo
        // cancelling is off and a play-record flag is set, under sessionLock.
        this.m_bAudioEnabled = enabled;
        if (!bAecEnabled) {
            sessionLock.lock();
            AudioSession session = this.playSession;
            if (session != null && (m_bIsPlayRecording || m_bIsPlayRecordThreadRunning)) {
                session.setEnabled(enabled);
            }
            sessionLock.unlock();
        }
    }

    public boolean supportsAlarmLight() {
        return false;
    }

    /**
     * Holds one stream request's parameters in public fields; as an inner class, each instance
     * belongs to a ServerBase.
     */
    public class StreamRequest {
        public GUid guid = GUid.create();
        public int channel;
        public boolean mainStream;
        public int streamType;
        public int startTime;
        public int endTime;
        public boolean audioOn;
        public int playMode;
        public boolean autoPlay;
        public boolean keyframeOnly;

        public StreamRequest(int channel, boolean mainStream, int streamType, int startTime, int endTime,
                boolean audioOn, int playMode, GUid guid, boolean keyframeOnly, boolean autoPlay) {
            this.channel = channel;
            this.mainStream = mainStream;
            this.streamType = streamType;
            this.startTime = startTime;
            this.endTime = endTime;
            this.audioOn = audioOn;
            this.playMode = playMode;
            // guid is rebuilt from the argument's string form, replacing the GUid.create() value
            // from the field initializer; a null guid argument throws NullPointerException.
            this.guid = GUid.fromString(guid.asString());
            this.autoPlay = autoPlay;
            this.keyframeOnly = keyframeOnly;
        }
    }

    /**
     * Handed over as a WeakReference to queryLogs, queryStatus and registerStatusListener, so the
     * listener can be collected unless the caller keeps its own reference.
     */
    public interface StatusListener {
        void onStatusText(int code, String text);

        void onStatusChanged(int code, boolean state);

        void onStatusResult(int code, boolean success, String result);
    }

    /**
     * Taken as a WeakReference by sendCustomRequest.
     */
    public interface ReplyListener {
        void onReply(int code, String reply);
    }

    /**
     * Taken as a WeakReference by queryDeviceInfo.
     */
    public interface InfoListener {
        void onInfo(int code, String info);
    }

    /**
     * Taken as a WeakReference by addTextListener and removeTextListener, both of which do nothing
     * in this class.
     */
    public interface TextListener {
        void onText(String text);

        void onTextError(String text);
    }

    /**
     * Passed to requestProgress, which does nothing in this class.
     */
    public static interface ProgressListener {
        void onProgress(String str, int i, int i2);
    }

    // AI search
    /**
     * Whether the device answers the snap-image search (searchSnapImage).
     */
    public boolean isSupportYituSnap() {
        // False in this class.
        return false;
    }
}
