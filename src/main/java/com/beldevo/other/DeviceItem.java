/*
 * Holds what the app keeps about one device in a single mutable object: server address and ports,
 * login details, firmware versions, channel counts, capability and permission flags,
 * shared-channel rights, and list-display state such as position and check state. The constructor
 * sets defaults for most fields. Other code then writes them through plain setters and reads them
 * back through getters, with no checks in between. Java serialization skips the transient handle,
 * loginState and mBitmapQrcode, and no constructor of this class runs on deserialization, so those
 * fields come back null or false. clone() copies the collections, refreshM345AboveFlag() derives a
 * version flag through DeviceManager, and getType() serves ViewTypeItem.
 */
package com.beldevo.other;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.beldevo.server.header.nvms.ServerNVMSHeader;
import com.beldevo.server.utils.GUid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ChannelInfo;
import unnamed.DeviceManager;
import unnamed.ServerBase;
import unnamed.ViewTypeItem;

public class DeviceItem implements Serializable, ViewTypeItem, Cloneable {
    /**
     * Transient, so a deserialized item has a null handle until setHandle runs again; being
     * public, it can also be read or replaced without the accessors.
     */
    public transient ServerBase handle;
    private boolean mIsLoginDevice = false;
    private int mNetProtocolVer;
    private int mNetDeviceType;
    private int mNetProductType;
    private String mStrServerName;
    private String mStrServerAddress;
    private String mStrUserName;
    private String mStrPassword;
    private boolean mWebReuse;
    private int mServerDataPort;
    private int mServerCmdPort;
    private int mCloudStorageChlNum;
    private String mStrMac;
    private String mSoftVersion;
    private String mHardVersion;
    private String mSoftBuildDate;
    private String mMCUVersion;
    /**
     * Not assigned by the constructor, so getFaceGroupInfo returns null until setFaceGroupInfo
     * runs.
     */
    private ServerNVMSHeader.FaceGroupInfo mFaceGroupInfo;
    private String mKernelVersion;
    private int mErrType;
    private String mErrMsg;
    private int mUserAuthority;
    private boolean mIsAuthAudioTalk;
    private boolean mIsAuthRemoteView;
    private boolean mIsAuthPTZCtrl;
    private long mAuthRemoteViewCH;
    private long mAuthPTZCtrlCH;
    private boolean mSupportPTZ;
    /**
     * getPlayChannelList hands out this very list, so edits made by callers land here; clone()
     * gives the copy its own list.
     */
    private ArrayList<Integer> mPlayCHList;
    private int mTotalChannelCount;
    private int mTotalAudioChannelCount;
    private int mLocalVideoInputNum;
    private int mLocalAudioInputNum;
    private int mNetVideoInputNum;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mDeviceID;
    private String mStrDeviceName;
    private String mStrChannelName;
    private boolean mIsVideoLossAlarm;
    private boolean mIsMotionAlarm;
    private boolean mIsSensorAlarm;
    /**
     * Transient like handle; because no constructor of this class runs during deserialization, a
     * restored item holds false here whatever was set before it was written.
     */
    public transient boolean loginState = false;
    private int mTotalAlarmOutputChannelCount;
    private int mTotalSensorChannelCount;
    private int mSensorInputChannelCount;
    /**
     * Sized 64 and zero-filled by the constructor; clone() copies the values into a new array of
     * the same length.
     */
    private int[] mFavoriteChannels;
    private String mStrLocalAddress;
    private int mDeviceVersion;
    private int mEncryptType;
    private int mEncryptParam;
    private boolean mSupportRecordState;
    private boolean mSupportAudioState;
    private boolean mSupportTalkState;
    private boolean mSupportColor;
    private int mServerType;
    private int mProductType;
    private boolean mCheckState;
    private int mChannel;
    private boolean mFavState;
    private boolean mPlayStatus;
    private boolean mIsCurrChannelPlay;
    private int mPosition;
    private String mStrServerType;
    private int mDeviceType;
    private int mRecycleType;
    private String mStrDeviceSN;
    private String mStrDeviceQrcodePath;
    private String mStrProductModel;
    private String mStrQrMessage;
    /**
     * Transient, so a deserialized item has no QR bitmap until setBitmapQrcode runs again, while
     * the QR path and message strings are serialized with the rest.
     */
    private transient Bitmap mBitmapQrcode;
    private boolean mIsPushDevice;
    private long mOpenPushChannel;
    private boolean mIsOpenPushState;
    private boolean mIsPushState;
    private boolean mIsNet;
    private boolean mIsAlarmMgr;
    private boolean mIsRecState;
    private boolean mIsRemoteSysCfgAndMaintain;
    private boolean mIsRec;
    private boolean mIsRemoteChlMgr;
    private boolean mIsDiskMgr;
    private boolean mIsScheduleMgr;
    private boolean mIsSecurityMgr;
    private boolean mAutomaticConnectState;
    private boolean mIsFacePersonalInfoMgr;
    private boolean mCloudUpgradeState;
    private String mCloudDownloadStatus;
    private boolean mRunCloudTask;
    private long mBackupTime;
    private String mDataId;
    /**
     * Written only by setMd5Password; setPassword and setServerCredentials leave it as it is, so
     * the two password fields can disagree if only one is updated.
     */
    private String mMd5Password;
    private boolean mIsAccountShare;
    private int mMaxShareNum;
    private List<ServerNVMSHeader.PlateLibraryInfo> mPlateLibraryInfo;
    private boolean mModifyPassword;
    private boolean mSupportCloudStorage;
    private boolean mCloudStorageValid;
    private String mFavoriteId;
    private boolean mSupportPush2;
    private boolean mIsNat2;
    private int mDeviceFrom;
    /**
     * Wrapped by Collections.synchronizedList, so single calls such as addAll take the list's
     * lock, but code that loops over the list from getAccountChannelList must hold that lock
     * itself.
     */
    private List<ChannelInfo> mAccountChannelList;
    private boolean supportSub;
    /**
     * Starts false and is written only by refreshM345AboveFlag.
     */
    private boolean m345AboveDevice;
    /**
     * Each write copies the backing array and each iterator reads a snapshot, so a loop over
     * getDeleteContentChannelList does not see adds or removes made while it runs.
     */
    private CopyOnWriteArrayList<ContentDataItem> mDeleteContentChannelList;
    /**
     * The three sets hold channel numbers as Integer; the set... methods replace the set object
     * itself, not its contents, and the has... methods look numbers up by a GUid's Data1.
     */
    private HashSet<Integer> mSharedChlAuthPtzSet;
    private HashSet<Integer> mSharedChlAuthTalkSet;
    private HashSet<Integer> mSharedChlAuthAlertSet;
    private boolean mSharedDevTalk;
    private boolean mSharedDevArm;
    private boolean mSharedDevConfig;

    /**
     * Fields not assigned here keep Java defaults: mServerDataPort and mCloudStorageChlNum are 0,
     * mIsNet, mIsAlarmMgr and supportSub are false, and mFaceGroupInfo and mStrDeviceQrcodePath
     * are null. Deserialization does not run this constructor, so these values are not reapplied
     * then.
     */
    public DeviceItem() {
        this.mNetProtocolVer = 0;
        this.mNetDeviceType = -1;
        this.mNetProductType = -1;
        this.mStrServerName = "";
        this.mStrServerAddress = "";
        this.mStrUserName = "";
        this.mStrPassword = "";
        this.mWebReuse = false;
        // The command port starts at 80, while the data port has no assignment and stays 0 until
        // setServerDataPort.
        this.mServerCmdPort = 80;
        this.mStrMac = "";
        this.mSoftVersion = "";
        this.mHardVersion = "";
        this.mSoftBuildDate = "";
        this.mMCUVersion = "";
        this.mKernelVersion = "";
        this.mErrType = -1;
        this.mErrMsg = "";
        this.mUserAuthority = -1;
        // The three permission flags start true and are changed only through setAuthAudioTalk,
        // setAuthRemoteView and setAuthPtzCtrl.
        this.mIsAuthAudioTalk = true;
        this.mIsAuthRemoteView = true;
        this.mIsAuthPTZCtrl = true;
        this.mAuthRemoteViewCH = -1;
        this.mAuthPTZCtrlCH = -1;
        this.mPlayCHList = new ArrayList();
        this.mTotalChannelCount = 0;
        this.mTotalAudioChannelCount = 0;
        this.mLocalVideoInputNum = 0;
        this.mLocalAudioInputNum = 0;
        this.mNetVideoInputNum = 0;
        this.mVideoWidth = 0;
        this.mVideoHeight = 0;
        this.mDeviceID = 0;
        this.mStrDeviceName = "";
        this.mStrChannelName = "";
        this.mIsVideoLossAlarm = true;
        this.mIsMotionAlarm = true;
        this.mIsSensorAlarm = true;
        this.loginState = false;
        this.mTotalAlarmOutputChannelCount = 0;
        this.mTotalSensorChannelCount = 0;
        this.mSensorInputChannelCount = 0;
        this.mFavoriteChannels = new int[64];
        this.mStrLocalAddress = "";
        this.mDeviceVersion = 0;
        this.mEncryptType = 0;
        this.mEncryptParam = 0;
        this.mSupportRecordState = false;
        this.mSupportAudioState = false;
        this.mSupportTalkState = false;
        this.mSupportPTZ = false;
        this.mSupportColor = false;
        this.mServerType = 0;
        this.mProductType = 0;
        this.mCheckState = false;
        this.mChannel = -1;
        this.mFavState = false;
        this.mPlayStatus = false;
        this.mIsCurrChannelPlay = false;
        this.mPosition = 0;
        // Unlike the other strings this starts as null, so getServerTypeName returns null until
        // setTypeInfo runs, and toString prints it as 'null'.
        this.mStrServerType = null;
        this.mDeviceType = 0;
        this.mStrQrMessage = "";
        this.mBitmapQrcode = null;
        this.mIsPushDevice = false;
        this.mOpenPushChannel = -1L;
        this.mIsOpenPushState = true;
        this.mIsRecState = false;
        this.mStrDeviceSN = "";
        this.mStrProductModel = "";
        this.mIsPushState = false;
        this.mIsRemoteSysCfgAndMaintain = true;
        this.mIsRec = true;
        this.mIsRemoteChlMgr = false;
        this.mIsDiskMgr = false;
        this.mIsScheduleMgr = false;
        this.mIsSecurityMgr = false;
        this.mAutomaticConnectState = true;
        this.mIsFacePersonalInfoMgr = false;
        this.mCloudUpgradeState = false;
        this.mCloudDownloadStatus = "";
        this.mRunCloudTask = false;
        // Milliseconds since the epoch at construction, so a new item carries its creation time
        // until setBackupTime replaces it.
        this.mBackupTime = System.currentTimeMillis();
        // Built from GUid.create() for each constructed item; clone() copies the reference, so a
        // clone has the same data id as its source.
        this.mDataId = GUid.create().asString();
        this.mMd5Password = "";
        this.mIsAccountShare = false;
        this.mMaxShareNum = 0;
        this.mPlateLibraryInfo = new ArrayList();
        this.mModifyPassword = false;
        this.mSupportCloudStorage = false;
        this.mCloudStorageValid = false;
        this.mFavoriteId = "";
        this.mSupportPush2 = false;
        this.mIsNat2 = false;
        this.mDeviceFrom = 0;
        this.mAccountChannelList = Collections.synchronizedList(new ArrayList<ChannelInfo>());
        this.m345AboveDevice = false;
        this.mDeleteContentChannelList = new CopyOnWriteArrayList<>();
        this.mSharedChlAuthPtzSet = new HashSet<>();
        this.mSharedChlAuthTalkSet = new HashSet<>();
        this.mSharedChlAuthAlertSet = new HashSet<>();
        this.mSharedDevTalk = false;
        this.mSharedDevArm = false;
        this.mSharedDevConfig = false;
    }

    public int getErrType() {
        return mErrType;
    }

    public boolean isSupportPtz() {
        return mSupportPTZ;
    }

    public void setLoginState(boolean loginState) {
        this.loginState = loginState;
    }

    public ServerNVMSHeader.FaceGroupInfo getFaceGroupInfo() {
        return mFaceGroupInfo;
    }

    public boolean isSupportPush2() {
        return mSupportPush2;
    }

    public void setMcuVersion(String mcuVersion) {
        mMCUVersion = mcuVersion;
    }

    public String getHardVersion() {
        return mHardVersion;
    }

    public boolean isSupportTalkState() {
        return mSupportTalkState;
    }

    public void setMaxShareNum(int max) {
        mMaxShareNum = max;
    }

    public boolean isAccountShare() {
        return mIsAccountShare;
    }

    public int getTotalAlarmOutputChannelCount() {
        return mTotalAlarmOutputChannelCount;
    }

    public void setMd5Password(String md5Password) {
        mMd5Password = md5Password;
    }

    public boolean isAlarmMgr() {
        return mIsAlarmMgr;
    }

    public int getTotalAudioChannelCount() {
        return mTotalAudioChannelCount;
    }


    public void setModifyPassword(boolean modifyPassword) {
        mModifyPassword = modifyPassword;
    }

    public boolean isAuthAudioTalk() {
        return mIsAuthAudioTalk;
    }

    public int getTotalChannelCount() {
        return mTotalChannelCount;
    }

    public void setNetDeviceType(int deviceType) {
        mNetDeviceType = deviceType;
    }

    public boolean isAuthPtzCtrl() {
        return mIsAuthPTZCtrl;
    }

    public boolean isWebReuse() {
        return mWebReuse;
    }

    public void setNetProductType(int productType) {
        mNetProductType = productType;
    }

    public boolean isAuthRemoteView() {
        return mIsAuthRemoteView;
    }

    public boolean isSharedDevConfig() {
        return mSharedDevConfig;
    }

    public void setNetProtocolVer(int ver) {
        mNetProtocolVer = ver;
    }

    public boolean isDiskMgr() {
        return mIsDiskMgr;
    }

    public boolean isSupportSub() {
        return supportSub;
    }

    public void setNetVideoInputNum(int num) {
        mNetVideoInputNum = num;
    }

    public boolean isNet() {
        return mIsNet;
    }

    /**
     * Appends in the given order under the list's lock. Entries already present are not removed,
     * so adding the same channels twice lists them twice. A null argument throws
     * NullPointerException.
     */
    public void addAccountChannels(List<ChannelInfo> channels) {
        mAccountChannelList.addAll(channels);
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes by the caller show here. The
     * value must not be null when clone() runs, since clone() copies it with new ArrayList<>(...).
     */
    public void setPlateLibraryInfo(List<ServerNVMSHeader.PlateLibraryInfo> list) {
        mPlateLibraryInfo = list;
    }

    public boolean isPushDevice() {
        return mIsPushDevice;
    }

    /**
     * Stored as given; the constructor starts this and mAuthRemoteViewCH at -1.
     */
    public void setAuthPtzCtrlCh(long channel) {
        mAuthPTZCtrlCH = channel;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public boolean isPushState() {
        return mIsPushState;
    }

    public void setAuthRemoteViewCh(long channel) {
        mAuthRemoteViewCH = channel;
    }

    public void setProductType(int productType) {
        // Logs the new type with the serial number under the tag "serverType-->" before storing
        // it. If setDeviceSn has not run yet, the serial shows as the empty default.
        Log.i("serverType-->", "setProductType() productType = " + productType + ", mStrDeviceSN = " + mStrDeviceSN);
        mProductType = productType;
    }

    public boolean isRec() {
        return mIsRec;
    }

    public void setAutomaticConnectState(boolean connectState) {
        mAutomaticConnectState = connectState;
    }

    public void setRunCloudTask(boolean cloudTask) {
        mRunCloudTask = cloudTask;
    }

    public boolean isRecState() {
        return mIsRecState;
    }

    public void setBackupTime(long backupTime) {
        mBackupTime = backupTime;
    }

    public void setSensorInputChannelCount(int channelCount) {
        mSensorInputChannelCount = channelCount;
    }

    public String getKernelVersion() {
        return mKernelVersion;
    }

    public void setBitmapQrcode(Bitmap bitmap) {
        mBitmapQrcode = bitmap;
    }

    public void setHandle(ServerBase handle) {
        this.handle = handle;
    }

    public int getLocalAudioInputNum() {
        return mLocalAudioInputNum;
    }

    public void setChannel(int channel) {
        mChannel = channel;
    }

    public void setServerCmdPort(int port) {
        mServerCmdPort = port;
    }

    public int getLocalVideoInputNum() {
        return mLocalVideoInputNum;
    }

    public void setCheckState(boolean checkState) {
        mCheckState = checkState;
    }

    public void setServerDataPort(int port) {
        mServerDataPort = port;
    }

    public int getServerDataPort() {
        return mServerDataPort;
    }

    public boolean isLoginState() {
        return loginState;
    }

    public void setCloudDownloadStatus(String status) {
        mCloudDownloadStatus = status;
    }

    public void setServerType(int serverType) {
        mServerType = serverType;
    }

    public String getMcuVersion() {
        return mMCUVersion;
    }

    public void setCloudStorageChlNum(int num) {
        mCloudStorageChlNum = num;
    }

    /**
     * Stores the given set itself, so addSharedChlAuthAlert then adds into the caller's set and
     * the caller's edits show here. A null set makes addSharedChlAuthAlert and clone() throw
     * NullPointerException.
     */
    public void setSharedChlAuthAlertSet(HashSet<Integer> sharedChlAuthAlertSet) {
        mSharedChlAuthAlertSet = sharedChlAuthAlertSet;
    }

    public int getMaxShareNum() {
        return mMaxShareNum;
    }

    public void setCloudStorageValid(boolean cloudStorageValid) {
        mCloudStorageValid = cloudStorageValid;
    }

    /**
     * Same sharing and null rule as setSharedChlAuthAlertSet, for the set that hasSharedChlAuthPtz
     * reads.
     */
    public void setSharedChlAuthPtzSet(HashSet<Integer> sharedChlAuthPtzSet) {
        mSharedChlAuthPtzSet = sharedChlAuthPtzSet;
    }

    public String getMd5Password() {
        return mMd5Password;
    }

    public void setCloudUpgradeState(boolean upgradeState) {
        mCloudUpgradeState = upgradeState;
    }

    /**
     * Same sharing and null rule as setSharedChlAuthAlertSet, for the set that
     * hasSharedChlAuthTalk reads.
     */
    public void setSharedChlAuthTalkSet(HashSet<Integer> sharedChlAuthTalkSet) {
        mSharedChlAuthTalkSet = sharedChlAuthTalkSet;
    }

    public int getNetVideoInputNum() {
        return mNetVideoInputNum;
    }

    public void setDataId(String dataId) {
        mDataId = dataId;
    }

    public void setSharedDevArm(boolean sharedDevArm) {
        mSharedDevArm = sharedDevArm;
    }

    public List<ServerNVMSHeader.PlateLibraryInfo> getPlateLibraryInfo() {
        return mPlateLibraryInfo;
    }

    public void setDeviceFrom(int type) {
        mDeviceFrom = type;
    }

    public void setSharedDevConfig(boolean sharedDevConfig) {
        mSharedDevConfig = sharedDevConfig;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Integer> getPlayChannelList() {
        return mPlayCHList;
    }

    public void setDeviceId(int deviceID) {
        mDeviceID = deviceID;
    }

    public void setSharedDevTalk(boolean sharedDevTalk) {
        mSharedDevTalk = sharedDevTalk;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setDeviceVersion(int deviceVersion) {
        mDeviceVersion = deviceVersion;
    }

    public void setSoftBuildDate(String buildDate) {
        mSoftBuildDate = buildDate;
    }

    public int getProductType() {
        return mProductType;
    }

    public void setEncryptParam(int encryptParam) {
        mEncryptParam = encryptParam;
    }

    public void setSoftVersion(String softVersion) {
        mSoftVersion = softVersion;
    }

    /**
     * Writes the same four fields as setServerName, setServerAddress, setUserName and setPassword
     * in one call; mMd5Password is not touched.
     */
    public void setServerCredentials(String serverName, String serverAddress, String userName, String password) {
        mStrServerName = serverName;
        mStrServerAddress = serverAddress;
        mStrUserName = userName;
        mStrPassword = password;
    }

    public boolean isRunCloudTask() {
        return mRunCloudTask;
    }

    public void setEncryptType(int encryptType) {
        mEncryptType = encryptType;
    }

    public void setDeviceName(String deviceName) {
        mStrDeviceName = deviceName;
    }

    /**
     * Writes mServerType just as setServerType does, so whichever of the two runs last sets the
     * value. The name string is stored as given and may be null.
     */
    public void setTypeInfo(int deviceType, int serverType, String serverTypeStr) {
        mDeviceType = deviceType;
        mServerType = serverType;
        mStrServerType = serverTypeStr;
    }

    public ServerBase getHandle() {
        return handle;
    }

    public void setErrMsg(String errMsg) {
        mErrMsg = errMsg;
    }

    public void setDeviceQrcodePath(String qrcodePath) {
        mStrDeviceQrcodePath = qrcodePath;
    }

    /**
     * The set drops duplicates, so calling this with 5 twice leaves one entry for 5.
     */
    public void addSharedChlAuthAlert(int ch) {
        mSharedChlAuthAlertSet.add(ch);
    }

    public int getServerCmdPort() {
        return mServerCmdPort;
    }

    public void setErrType(int errType) {
        mErrType = errType;
    }

    public void setDeviceSn(String deviceSn) {
        mStrDeviceSN = deviceSn;
    }


    public void addSharedChlAuthPtz(int ch) {
        mSharedChlAuthPtzSet.add(ch);
    }


    public int getServerType() {
        return mServerType;
    }

    public void setFaceGroupInfo(ServerNVMSHeader.FaceGroupInfo info) {
        mFaceGroupInfo = info;
    }

    public void setLocalAddress(String localAddress) {
        mStrLocalAddress = localAddress;
    }

    /**
     * Returns the live set, including one installed by setSharedChlAuthAlertSet, so changes
     * through it go straight into this item.
     */
    public HashSet<Integer> getSharedChlAuthAlertSet() {
        return mSharedChlAuthAlertSet;
    }

    public void setHardVersion(String hardVersion) {
        mHardVersion = hardVersion;

    }

    public void setMac(String mac) {
        mStrMac = mac;
    }

    /**
     * Casts the GUid's Data1 to int so the lookup key has the same type as the Integer values
     * stored by addSharedChlAuthPtz. For example, after addSharedChlAuthPtz(3), a GUid whose Data1
     * is 3 gives true and one whose Data1 is 4 gives false.
     */
    public boolean hasSharedChlAuthPtz(GUid channelId) {
        int channel = (int) channelId.Data1;
        return mSharedChlAuthPtzSet.contains(channel);
    }

    public void setAccountShare(boolean accountShare) {
        mIsAccountShare = accountShare;
    }

    public void setPassword(String password) {
        mStrPassword = password;
    }

    public void addSharedChlAuthTalk(int ch) {
        mSharedChlAuthTalkSet.add(ch);
    }

    /**
     * Returns the live set, so callers' changes go straight into this item.
     */
    public HashSet<Integer> getSharedChlAuthPtzSet() {
        return mSharedChlAuthPtzSet;
    }

    public void setAlarmMgr(boolean alarmMgr) {
        mIsAlarmMgr = alarmMgr;
    }


    public void setProductModel(String productModel) {
        mStrProductModel = productModel;
    }

    /**
     * mRecycleType is not assigned in the constructor or by any setter here, so it keeps the int
     * default 0.
     */
    @Override
    public int getType() {
        return mRecycleType;
    }

    @NonNull
    @Override
    public DeviceItem clone() throws CloneNotSupportedException {
        // Object.clone copies each field as is, so references such as handle, mFaceGroupInfo,
        // mBitmapQrcode and mDataId stay shared with this item, as do the objects inside every
        // copied list. Because the class implements Cloneable, the declared
        // CloneNotSupportedException is not thrown here.
        DeviceItem item = (DeviceItem) super.clone();
        // The clone gets its own lists and sets, so changing them leaves this item as it is.
        item.mPlayCHList = new ArrayList<>(mPlayCHList);
        // int[].clone() gives a new array of the same length holding the same values.
        item.mFavoriteChannels = mFavoriteChannels.clone();
        item.mPlateLibraryInfo = new ArrayList<>(mPlateLibraryInfo);
        // Copying calls toArray on the synchronized wrapper, which reads under the source's lock.
        // The copy is wrapped again, so the clone's list has a lock of its own.
        item.mAccountChannelList = Collections.synchronizedList(new ArrayList<>(mAccountChannelList));
        item.mDeleteContentChannelList = new CopyOnWriteArrayList<>(mDeleteContentChannelList);
        item.mSharedChlAuthPtzSet = new HashSet<>(mSharedChlAuthPtzSet);
        item.mSharedChlAuthTalkSet = new HashSet<>(mSharedChlAuthTalkSet);
        item.mSharedChlAuthAlertSet = new HashSet<>(mSharedChlAuthAlertSet);
        return item;
    }

    /**
     * Same cast and lookup as hasSharedChlAuthPtz, against whichever talk set
     * setSharedChlAuthTalkSet last installed.
     */
    public boolean hasSharedChlAuthTalk(GUid channelId) {
        int channel = (int) channelId.Data1;
        return mSharedChlAuthTalkSet.contains(channel);
    }

    public void setAuthAudioTalk(boolean authAudioTalk) {
        mIsAuthAudioTalk = authAudioTalk;
    }

    public void setServerAddress(String address) {
        mStrServerAddress = address;
    }

    public String getServerTypeName() {
        return mStrServerType;
    }

    public HashSet<Integer> getSharedChlAuthTalkSet() {
        return mSharedChlAuthTalkSet;
    }

    public void setAuthPtzCtrl(boolean authPtzCtrl) {
        mIsAuthPTZCtrl = authPtzCtrl;
    }


    public void setServerName(String serverName) {
        mStrServerName = serverName;
    }

    /**
     * Returns the synchronized wrapper itself. Loop over it inside synchronized on that list, or a
     * concurrent addAccountChannels can cause ConcurrentModificationException.
     */
    public List<ChannelInfo> getAccountChannelList() {
        return mAccountChannelList;
    }

    public boolean isSharedDevArm() {
        return mSharedDevArm;
    }

    public void setAuthRemoteView(boolean authRemoteView) {
        mIsAuthRemoteView = authRemoteView;
    }

    public void setUserName(String userName) {
        mStrUserName = userName;
    }

    public long getAuthPtzCtrlCh() {
        return mAuthPTZCtrlCH;
    }

    public boolean isSharedDevTalk() {
        return mSharedDevTalk;
    }

    public void setDiskMgr(boolean diskMgr) {
        mIsDiskMgr = diskMgr;
    }

    public void setSupportAudioState(boolean supportAudioState) {
        mSupportAudioState = supportAudioState;
    }

    public long getAuthRemoteViewCh() {
        return mAuthRemoteViewCH;
    }

    public String getSoftBuildDate() {
        return mSoftBuildDate;
    }


    public void setFacePersonalInfoMgr(boolean facePersonalInfoMgr) {
        mIsFacePersonalInfoMgr = facePersonalInfoMgr;

    }

    public void setSupportCloudStorage(boolean cloudStorage) {
        mSupportCloudStorage = cloudStorage;
    }

    public boolean isAutomaticConnectState() {
        return mAutomaticConnectState;
    }

    public String getSoftVersion() {
        return mSoftVersion;
    }

    public void setLoginDevice(boolean loginDevice) {
        mIsLoginDevice = loginDevice;
    }

    public void setSupportColor(boolean supportColor) {
        mSupportColor = supportColor;
    }

    public long getBackupTime() {
        return mBackupTime;
    }

    public String getChannelName() {
        return mStrChannelName;
    }

    public void setNat2(boolean nat) {
        mIsNat2 = nat;
    }

    public void setSupportPtz(boolean supportPtz) {
        mSupportPTZ = supportPtz;
    }

    public int getChannel() {
        return mChannel;
    }

    public String getDeviceName() {
        return mStrDeviceName;
    }

    public void setNet(boolean net) {
        mIsNet = net;

    }

    public void setSupportPush2(boolean supportPush2) {
        mSupportPush2 = supportPush2;
    }

    public boolean isCheckState() {
        return mCheckState;
    }

    public String getDeviceSn() {
        return mStrDeviceSN;
    }

    public void setPushDevice(boolean pushDevice) {
        mIsPushDevice = pushDevice;
    }

    public void setSupportRecordState(boolean supportRecordState) {
        mSupportRecordState = supportRecordState;
    }

    public String getCloudDownloadStatus() {
        return mCloudDownloadStatus;
    }

    public String getLocalAddress() {
        return mStrLocalAddress;
    }


    public void setPushState(boolean pushState) {
        mIsPushState = pushState;

    }

    public void setSupportSub(boolean sub) {
        supportSub = sub;
    }

    public int getCloudStorageChlNum() {
        return mCloudStorageChlNum;
    }

    public String getMac() {
        return mStrMac;
    }

    public void setRec(boolean rec) {
        mIsRec = rec;
    }

    public void setSupportTalkState(boolean supportTalkState) {
        mSupportTalkState = supportTalkState;
    }

    public boolean isCloudUpgradeState() {
        return mCloudUpgradeState;
    }


    public String getPassword() {
        return mStrPassword;
    }


    public void setRecState(boolean recState) {
        mIsRecState = recState;

    }

    public void setTotalAlarmOutputChannelCount(int count) {
        mTotalAlarmOutputChannelCount = count;
    }

    public String getDataId() {
        return mDataId;
    }

    public String getProductModel() {
        return mStrProductModel;
    }



    public void setRemoteChlMgr(boolean remoteChlMgr) {
        mIsRemoteChlMgr = remoteChlMgr;

    }

    public void setTotalAudioChannelCount(int count) {
        mTotalAudioChannelCount = count;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out mStrPassword and mMd5Password along with most other fields, so neither
        // password appears in the string; loginState is printed under the label mLoginState.
        return "DeviceItem{" +
                "mIsPushDevice=" + mIsPushDevice +
                "mIsLoginDevice=" + mIsLoginDevice +
                ", mNetProtocolVer=" + mNetProtocolVer +
                ", mNetDeviceType=" + mNetDeviceType +
                ", mNetProductType=" + mNetProductType +
                ", mStrServerName='" + mStrServerName + '\'' +
                ", mStrServerAddress='" + mStrServerAddress + '\'' +
                ", mStrUserName='" + mStrUserName + '\'' +
                ", mWebReuse=" + mWebReuse +
                ", mServerDataPort=" + mServerDataPort +
                ", mServerCmdPort=" + mServerCmdPort +
                ", mProductType=" + mProductType +
                ", mServerType=" + mServerType +
                ", mSoftVersion='" + mSoftVersion + '\'' +
                ", mLoginState=" + loginState +
                ", mStrServerType='" + mStrServerType + '\'' +
                ", mDeviceType=" + mDeviceType +
                ", mStrDeviceSN='" + mStrDeviceSN + '\'' +
                ", mIsAccountShare=" + mIsAccountShare +
                ", mDataId='" + mDataId + '\'' +
                ", mDeviceFrom=" + mDeviceFrom +
                ", mSupportPush2=" + mSupportPush2 +
                '}';
    }

    /**
     * Returns the live list, not a copy; iteration over it follows the snapshot rule of the field.
     */
    public CopyOnWriteArrayList<ContentDataItem> getDeleteContentChannelList() {
        return mDeleteContentChannelList;
    }
    public String getServerAddress() {
        return mStrServerAddress;
    }

    public void setRemoteSysCfgAndMaintain(boolean remoteSysCfgAndMaintain) {
        mIsRemoteSysCfgAndMaintain = remoteSysCfgAndMaintain;

    }

    public void setTotalChannelCount(int count) {
        mTotalChannelCount = count;
    }

    public int getDeviceFrom() {
        return mDeviceFrom;
    }

    public String getServerName() {
        return mStrServerName;
    }

    public void setScheduleMgr(boolean scheduleMgr) {
        mIsScheduleMgr = scheduleMgr;
    }

    public void setTotalSensorChannelCount(int count) {
        mTotalSensorChannelCount = count;
    }

    public int getDeviceId() {
        return mDeviceID;
    }

    public String getUserName() {
        return mStrUserName;
    }

    public void setSecurityMgr(boolean securityMgr) {
        mIsSecurityMgr = securityMgr;
    }

    public void setUserAuthority(int userAuthority) {
        mUserAuthority = userAuthority;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public boolean isSupportAudioState() {
        return mSupportAudioState;
    }

    public void setKernelVersion(String kernelVersion) {
        mKernelVersion = kernelVersion;
    }

    public void setWebReuse(boolean webReuse) {
        mWebReuse = webReuse;

    }

    public int getDeviceVersion() {
        return mDeviceVersion;
    }

    public boolean isSupportCloudStorage() {
        return mSupportCloudStorage;
    }

    public void setLocalAudioInputNum(int num) {
        mLocalAudioInputNum = num;
    }

    /**
     * The flag does not follow setSoftVersion on its own, so call this again after the version
     * changes. The version is compared number by number: "3.4.5", "3.4.10" and "10.0.0" give
     * true. The default "" gives false.
     */
    public void refreshM345AboveFlag() {
        // compareVersion receives the whole item rather than a version string. A result of 0 or
        // more sets the flag and a negative result clears it, so exactly 3.4.5 counts.
        if (DeviceManager.compareVersion(this, "3.4.5") >= 0) {
            m345AboveDevice = true;
        } else {
            m345AboveDevice = false;
        }
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public boolean isSupportColor() {
        return mSupportColor;
    }

    public void setLocalVideoInputNum(int num) {
        mLocalVideoInputNum = num;
    }
}
