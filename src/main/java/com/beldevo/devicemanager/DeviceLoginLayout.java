/*
 * Drives a form for adding, editing or logging in to a device by security code, device ID or host
 * and port, with the mode set by enterType and modifyMode. Button handlers read the fields and
 * call sendDeviceRequest. Its ConnectTask checks the input off the UI thread and returns a string
 * tag, which onPostExecute turns into a LoginCallback call that syncs the device to the account
 * server list, saves it to DeviceManager, or starts a DeviceConnector. Connection outcomes arrive
 * in onBaseDeviceLoginStateChanged, which matches them against pendingAddress, and sync outcomes
 * arrive through serverListCallback; both post uiHandler messages so the final UI steps run on the
 * handler. Fields such as addMode, previewing, deviceId, editingDevice and pendingAddress are
 * written when a request starts and read by these later callbacks, so a second request started
 * before the first ends overwrites them. initLayout or initWithFlags must run before any other
 * method, because it inflates and binds every view.
 */
package com.beldevo.devicemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.beldevo.base.bean.ErrorCodeEnum;
import com.beldevo.base.tool.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.beldevo.base.tool.Utils;
import com.beldevo.configure.ComboItem;
import com.beldevo.devicemanager.doorbell.bean.BindInfoBean;
import com.beldevo.file_sdk.bean.AccountDevListBean;
import com.beldevo.file_sdk.bean.FileSyncConstants;
import com.beldevo.network.GlobalUnit;
import com.beldevo.network.GlobalUnitItem;
import com.beldevo.network.MainViewActivity;
import android.os.AsyncTask;
import com.beldevo.other.ChlItem;
import com.beldevo.other.ConnectStatus;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.KeyboardUtils;
import com.beldevo.protocol_sdk.BaseReqType;
import com.beldevo.push.Push2RequestType;
import com.beldevo.push.PushClient;
import com.beldevo.push.PushMessageDataUtil;
import com.beldevo.push.PushMessageHeader;
import com.beldevo.server.utils.GUid;
import com.beldevo.skin.UIImageView;
import com.beldevo.skin.VerifyCodeView;
import com.beldevo.superliveplus.R;
import com.beldevo.user.model.ServerListSyncOpType;
import com.beldevo.user.model.bean.UserInfoBeanNew;
import com.beldevo.user.view.activity.QrcodeActivity;
import com.beldevo.view.CommonTitleBarView;
import com.beldevo.wifi_config.WIFIQRCodeBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import unnamed.AppLogger;
import unnamed.BaseEvent;
import unnamed.BaseLayout;
import unnamed.BindHelper;
import unnamed.ByteLengthFilter;
import unnamed.CheckTipDialog;
import unnamed.ConfirmDialog;
import unnamed.ConnectorPool;
import unnamed.DelayTaskCallback;
import unnamed.DelayTaskManager;
import unnamed.DeviceAliasSync;
import unnamed.DeviceChangeEvent;
import unnamed.DeviceConnector;
import unnamed.DeviceIdConverter;
import unnamed.DeviceListConverter;
import unnamed.DeviceManager;
import unnamed.DialogHelper;
import unnamed.EventDispatcher;
import unnamed.InputDialog;
import unnamed.JsonUtils;
import unnamed.OnReturnListener;
import unnamed.OptionListDialog;
import unnamed.PasswordDialog;
import unnamed.Push2RequestCallback;
import unnamed.Push2RequestManager;
import unnamed.PushConfigDialog;
import unnamed.QrcodeResultCallback;
import unnamed.RequestCallback;
import unnamed.ResultEvent;
import unnamed.ServerBase;
import unnamed.ServerListDialog;
import unnamed.ServerListSyncCallback;
import unnamed.ServerListSyncManager;
import unnamed.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import unnamed.ToastUtil;
import unnamed.WeakHandler;

/**
 * Relies on BaseLayout for dialogHelper, showLoading, dismissLoading, showToast and the
 * login-state, dialog and loading-timeout hooks that this class overrides.
 */
public class DeviceLoginLayout extends BaseLayout {
    /**
     * Set to true only by handleExistingDevice when the account is logged in; read through
     * getLoggedIn.
     */
    public boolean loggedIn;
    /**
     * The most recent connector built by startConnectTask. It is assigned inside a
     * DelayTaskManager callback, so right after startConnectTask returns it can still hold the
     * previous connector. Failure paths, the connect timer and finishPreviewRequest stop it and
     * remove it from ConnectorPool by its id.
     */
    public DeviceConnector connectTask;
    /**
     * Receives the final true or false of a save, modify, bind or verify-code add;
     * handleExistingDevice replaces it with a listener that does nothing.
     */
    public OnLoginResultListener loginInterface;
    public OnReturnListener returnListener;
    /**
     * Number of bind-status polls made for the current bind; addNewDevice sets it to 0 before the
     * first poll.
     */
    public int bindCount;
    /**
     * Serial number taken from the last scanned code by fillFromBindXml, fillFromQrCode or
     * fillFromWifiQrCode; it becomes the address field text.
     */
    public String serialNumber;
    public String loginUser;
    public ConstraintLayout contentLayout;
    /**
     * Set by initLayout. When true the form edits the device named by deviceKey instead of adding
     * one, which changes what the save button, setDeviceType and bindViews do.
     */
    public boolean modifyMode;
    public ConstraintLayout addressLayout;
    public EditText addressEdit;
    public UIImageView tipImageView;
    public ConstraintLayout nameLayout;
    public EditText nameEdit;
    public ConstraintLayout portLayout;
    public EditText portEdit;
    public ConstraintLayout userLayout;
    public EditText userEdit;
    public ImageView clearNameButton;
    public ConstraintLayout passwordLayout;
    public EditText passwordEdit;
    public TextView deleteTipView;
    /**
     * Host and port from a scanned code, passed to updateDevice and updateDeviceIp when an edit is
     * saved. validateInput clears it for type 3, and parseParams clears it when the address
     * differs from the scanned serial.
     */
    public String ipAddress;
    public TextView previewButton;
    public CommonTitleBarView titleBar;
    public TextView saveButton;
    public ImageView safeCodeTipIcon;
    public TextView addByUserNameView;
    public ConstraintLayout verifyCodeLayout;
    public VerifyCodeView verifyCodeView;
    public CommonTitleBarView verifyTitleBar;
    /**
     * Created empty only when enterType is 3; nothing in this file adds to it.
     */
    public ArrayList<ComboItem> dropDevices;
    public ConstraintLayout deviceTypeLayout;
    public TextView deviceTypeView;

    /**
     * Message codes for uiHandler; code 0, with no named constant, hides the progress dialog.
     */
    public final int msgDeviceAdd = 1;
    public final int msgShowError = 4;
    public final int msgCancel = 5;
    public final int msgVerifyTimeout = 6;
    public final int msgClearVerify = 7;
    public final int msgSaveResult = 8;
    public final int msgModifyResult = 9;
    public final int msgAddFinish = 10;
    public final int msgBindCheck = 3200;

    /**
     * Chooses the flow: 2 hides Save and wires Preview to the guide preview, 3 wires Preview to
     * connectDevice with the gesture-login title, 4 edits by security code through
     * onRemoteSaveClick, and any other value uses the default save and preview buttons.
     */
    public int enterType = 1;
    /**
     * When true, the clear-name button can appear and the enterType 1 focus order changes; set
     * only by initWithFlags before the layout is built.
     */
    public boolean previewEnabled = false;
    public TextView tipView = null;
    /**
     * Server-list sync for account users; its results come back through serverListCallback,
     * attached in the constructors.
     */
    public ServerListSyncManager syncManager = new ServerListSyncManager();
    /**
     * The token dialog currently shown, or null; dismissTokenDialog dismisses it and clears the
     * field.
     */
    public PasswordDialog tokenCheckDialog = null;
    /**
     * Copied from sendDeviceRequest. It decides whether a token retry continues an add or a
     * modify, which toast a failed cancel-upgrade shows, and whether DeviceSaveTask adds or
     * updates.
     */
    public boolean addMode = false;
    // 预览模式，添加，修改后是否连接
    public boolean previewing = false;
    /**
     * A fresh GUID for each add and verify-code connect, or deviceKey for an edit; it becomes the
     * data id of the saved DeviceItem and of the item sent to the sync server.
     */
    public String deviceId = "";
    /**
     * The device whose login succeeded during an account-synced add or preview. When set,
     * getOpDeviceItemJson builds the sync item from it instead of the form, and onSaveResult adds
     * it locally after the sync.
     */
    public DeviceItem editingDevice = null;
    /**
     * When true, the back action reopens the QR scanner instead of leaving the form;
     * openQrcodeScanner clears it.
     */
    public boolean returnToQrcode = false;
    /**
     * The <user> value of the last bind code; only fillFromBindXml writes it.
     */
    public String loginAccount = "";
    /**
     * Trimmed host shown when setEditDevice filled the form. onSaveClick compares the field with
     * it, so a change of port alone does not count as a changed address.
     */
    public String originalAddress = "";
    public String originalPort = "";
    public Activity activity;
    /**
     * Sends the bind request and the bind-status polls for security-code adds.
     */
    public BindHelper bindHelper = new BindHelper();
    /**
     * Only its callback is set and cleared here; push2Callback just logs.
     */
    public Push2RequestManager pushManager = new Push2RequestManager();

    /**
     * Forwards the sync manager's callbacks. Saved lists go to saveAccountDevice, and finished
     * operations go to onServerListSyncFinish, which sorts them by operation type and error code.
     */
    public ServerListSyncCallback<AccountDevListBean> serverListCallback = new ServerListSyncCallback<AccountDevListBean>() {
        @Override
        public void onSaveFileV2(@Nullable AccountDevListBean bean, long timeStamp) {
            saveAccountDevice(bean, timeStamp);
        }

        @Override
        public void onServerListSyncV2Finish(@NonNull ServerListSyncOpType opType, int errCode) {
            onServerListSyncFinish(opType, errCode);
        }
    };

    /**
     * Logs the type of each push request result and does nothing else.
     */
    public Push2RequestCallback<Object> push2Callback = new Push2RequestCallback<Object>() {
        @Override
        public void onReqError(Push2RequestType type, int errCode, String msg, Object data) {
            AppLogger.i("LoginLayout-->", "Push2RequestCallback:onReqError:Type:" + type);
        }

        @Override
        public void onReqSuccess(Push2RequestType type, int code, Object data, Object dataTwo) {
            AppLogger.i("LoginLayout-->", "Push2RequestCallback:onReqSuccess:Type:" + type);
        }
    };

    /**
     * Serializes UI results from background tasks, the timer thread and sync callbacks. Payloads
     * by code: msgDeviceAdd carries the address in obj and 1 in arg1 to open the device,
     * msgShowError carries the text, msgCancel uses arg1 1 to reopen the scanner, the two result
     * codes carry a Boolean in obj and an error code in arg1, and msgBindCheck carries the encoded
     * serial.
     */
    public Handler uiHandler = new WeakHandler(new WeakHandler.Callback() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    hideProgressDialog();
                    break;
                case msgDeviceAdd:
                    // For enterType 3 any add message clears the form and reports false; otherwise
                    // only messages with arg1 1 open the device, so other messages with this code
                    // do nothing.
                    if (enterType == 3) {
                        clearInputFields();
                    } else if (message.arg1 == 1) {
                        onAddDeviceSuccess(message);
                    }
                    break;
                case msgShowError:
                    showErrorMessage(message);
                    break;
                case msgCancel:
                    onCancelVerify(message);
                    break;
                case msgVerifyTimeout:
                    onVerifyTimeout();
                    break;
                case msgClearVerify:
                    clearVerifyCode();
                    break;
                case msgSaveResult:
                    onSaveResult(message);
                    break;
                case msgModifyResult:
                    onModifyResult(message);
                    break;
                case msgAddFinish:
                    postAddFinishEvent();
                    break;
                case msgBindCheck:
                    // 绑定状态轮询次数超过上限则提示失败
                    if (bindCount > 50) {
                        hideLoading();
                        ToastUtil.show(StringUtils.getString(R.string.Device_Bind_Failed));
                        AppLogger.i("LoginLayout-->", "bindCount > RECHECK_COUNT_TIME");
                        bindCount = 0;
                        return;
                    }
                    // Each retry is scheduled 2 s after a not-yet-bound reply. Failure is
                    // therefore reported after 51 retries, about 100 s plus request time.
                    // bindCount starts from 0 for each bind and is set back when the limit is
                    // reached.
                    bindCount = bindCount + 1;
                    // obj is the encoded serial that checkBindStatus put in the delayed message,
                    // so each poll asks about the same device.
                    checkBindStatus(message.obj.toString());
                    break;
                default:
                    break;
            }
        }
    });

    /**
     * Registered with QrcodeActivity by openQrcodeScanner, so scanner results, back presses and
     * rescans arrive here while the form stays alive.
     */
    public QrcodeResultCallback qrcodeCallback = new QrcodeResultCallback() {
        @Override
        public void onBack() {
            handleBackAction();
        }

        @Override
        public void onRescan() {
            // After a rescan, back reopens the scanner again.
            returnToQrcode = true;
            if (addByUserNameView != null) {
                addByUserNameView.setVisibility(View.GONE);
            }
            if (safeCodeTipIcon != null) {
                safeCodeTipIcon.setVisibility(View.GONE);
            }
            if (addressEdit != null) {
                addressEdit.setText("");
            }
            if (passwordEdit != null) {
                passwordEdit.setText("");
            }
            // The title bar and views are bound again against the same contentLayout; setupViews
            // ends by choosing the account's default device type, which also resets the name to
            // the default.
            setupTitleBar();
            setupViews();
            updateFocusOrder();
        }

        @Override
        public void onResult(int requestType, String result) {
            dispatchQrcodeResult(requestType, result);
        }
    };

    /**
     * Id of the device being edited, set by setEditDevice.
     */
    public String deviceKey = "";
    /**
     * Address of the connection this form waits for: a serial number in upper case, or host:port
     * for type 3. onBaseDeviceLoginStateChanged treats a login result as its own only when the
     * device address equals it exactly, and handled outcomes set it back to "".
     */
    public String pendingAddress = "";
    /**
     * Security code from a bind code (base64-decoded), a WiFi code's scode, or a QR <info> tag;
     * connectWithVerifyCode passes it to the connector as the password.
     */
    public String securityCode = "";
    /**
     * The <time> text of the last QR code, checked to be numeric in fillFromQrCode before
     * connectWithVerifyCode parses it as the expiry.
     */
    public String verifyTime = "";
    /**
     * "-1" until a QR code sets it from <en>. "1" asks for a code by hand and "0" connects with a
     * fixed code, and processOtherCode reads it again when a login fails with error type 20.
     */
    public String encryptFlag = "-1";
    // 判断是否是用验证码登录
    public boolean loginByVerifyCode = false;
    // 设备类型，1：SN，2：设备ID，3:域名-IP
    public int deviceType = 0;
    /**
     * Device type in effect when the add-by-user-name link was tapped; back from type 2 restores
     * type 1 only when this holds 1.
     */
    public int previousDeviceType = 0;
    public PopupWindow popupWindow = null;
    public AlertDialog alertDialog = null;
    /**
     * Rebuilt on each showNatServerListDialog call.
     */
    public ArrayList<String> natServerList = null;
    /**
     * Kinds of settings dialog for showInputDialog; each is reached by typing one of the special
     * user and password pairs that parseParams checks.
     */
    public final int inputDialogTraversal = 1;
    public final int inputDialogNat2 = 2;
    public final int inputDialogPush = 3;
    public final int inputDialogWeb = 4;
    public final int inputDialogHttp = 5;
    /**
     * Loop flag of the connect timer thread. It is written by login callbacks and the timer, and
     * volatile so the timer thread sees stopConnecting.
     */
    public volatile boolean connecting = true;
    public LocalDeviceActivity localActivity;
    /**
     * Used to hide the soft keyboard when the form is left or a device is saved.
     */
    public final InputMethodManager inputMethodManager;

    /**
     * Views are not created here; initLayout or initWithFlags must follow before any method that
     * reads a view field.
     */
    public DeviceLoginLayout(Context context, MainViewActivity activity, LocalDeviceActivity localDeviceActivity, int enterType) {
        super(context, activity);
        this.activity = activity;
        localActivity = localDeviceActivity;
        this.enterType = enterType;
        AppLogger.i("LoginLayout-->", "LoginLayout:iEnterType" + enterType);
        this.inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The sync and push callbacks are attached here and detached in release.
        this.syncManager.setCallback(serverListCallback);
        this.pushManager.setCallback(push2Callback);
    }

    /**
     * Same setup as the other constructor, but builds BaseLayout from the activity alone.
     */
    public DeviceLoginLayout(Activity activity, LocalDeviceActivity localDeviceActivity, int enterType) {
        super(activity);
        this.activity = activity;
        localActivity = localDeviceActivity;
        this.enterType = enterType;
        AppLogger.i("LoginLayout-->", "LoginLayout:iEnterType" + enterType);
        this.inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.syncManager.setCallback(serverListCallback);
        this.pushManager.setCallback(push2Callback);
    }

    /**
     * Builds the one-item list JSON sent to the sync server. The item uses editingDevice when a
     * login has just succeeded, otherwise the form, and always uses deviceId as its data id.
     */
    private String getOpDeviceItemJson() {
        List<DeviceItem> list = new ArrayList<>();
        DeviceItem item = new DeviceItem();

        // editingDevice is a connected device, so its stored address already includes any port.
        if (editingDevice != null) {
            item.setDataId(deviceId);
            item.setServerName(editingDevice.getServerName());
            item.setServerAddress(editingDevice.getServerAddress());
            item.setUserName(editingDevice.getUserName());
            item.setPassword(editingDevice.getPassword());
            item.setMd5Password(editingDevice.getMd5Password());
        } else {
            item.setDataId(deviceId);
            item.setServerName(nameEdit.getText().toString().trim());

            item.setServerAddress(addressEdit.getText().toString().trim());

            // The port field must hold digits, because Integer.parseInt throws on empty text.
            int port = Integer.parseInt(portEdit.getText().toString().trim());
            if (!GlobalUnit.isSerialNumber(item.getServerAddress()) && port > 0) {
                item.setServerAddress(item.getServerAddress() + ":" + port);
            }

            item.setUserName(userEdit.getText().toString().trim());
            String password = passwordEdit.getText().toString().trim();
            // The second password form stored beside the plain one is DeviceIdConverter.convert of
            // the trimmed text.
            String md5Password = DeviceIdConverter.convert(password);
            // 修改时密码未改动，沿用已保存的密码
            if (modifyMode && "ξ№∑⌒ξζ".equals(password)) {
                // When the placeholder is kept, both password fields get the stored password
                // unchanged, without converting it again.
                password = DeviceManager.instance.getDeviceItem(deviceKey, true).getPassword();
                md5Password = password;
            }

            item.setPassword(password);
            item.setMd5Password(md5Password);
        }

        list.add(item);
        // DeviceListConverter turns the DeviceItem list into the shape the sync manager uploads.
        return JsonUtils.toJson(DeviceListConverter.convert(list));
    }

    /**
     * Filters device names: one match anywhere in the inserted text drops the whole insertion, so
     * pasting "cam#1" inserts nothing and shows a toast. The class holds space, most ASCII
     * punctuation and the further characters given as escapes; hyphen, underscore and period are
     * not in it and pass.
     */
    private InputFilter getSpecialCharFilter() {
        return new InputFilter() {
            public String specialChars = "[ `~!@#$%^&*()+=|{}'\":;',\\[\\]<>\uff1c\uff1e\u300a\u300b\uff5e/?\uff01\uffe5\u00a5\u20ac\u00a3\u2022\u2026\u2026\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u300c\u300d\u300e\u300f\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The pattern is compiled again for each keystroke or paste.
                if (Pattern.compile(specialChars).matcher(source.toString()).find()) {
                    ToastUtil.show(R.string.Special_Limit_Text_Tip);
                    source = "";
                }
                return source;
            }
        };
    }

    private void cancelServerSync() {
        syncManager.cancelUpgrade();
    }

    /**
     * Writes the dialog's check flag to key "state" of the SNEnableTable preferences, the same key
     * that isSnEnabled reads with default true; apply writes to disk in the background.
     */
    private void setShowTipState(boolean isShow) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("SNEnableTable",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("state", isShow);
        edit.apply();
    }

    /**
     * Posted to the UI thread, so sync and bind callbacks can call it from any thread.
     */
    public void hideLoading() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading(DeviceLoginLayout.this);
            }
        });
    }

    /**
     * Used when enterType is 2: Preview sends an add-and-preview request handled by
     * GuidePreviewCallback.
     */
    public final void bindPreviewButton() {
        previewButton.setOnClickListener(this::onBindPreviewClick);
    }

    /**
     * Looks up the input service again instead of using the inputMethodManager field, and checks
     * for null.
     */
    public final void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }

    /**
     * Used when enterType is 3: the Preview button, renamed in bindViews, logs in through
     * connectDevice.
     */
    public final void bindConnectButton() {
        previewButton.setOnClickListener(this::onConnectClick);
    }

    /**
     * bindViews must come first because the filters, listeners and setDeviceType all use the view
     * fields it sets.
     */
    public final void setupViews() {
        this.bindViews();
        this.initFilters();
        this.bindEvents();
        setDefaultTypeByAccount();
    }

    /**
     * Shown when the token dialog is cancelled. Cancel goes back to the token dialog. Commit marks
     * the upgrade as done for this user, posts event 65584 and cancels the sync, whose result
     * arrives as CANCELUPGRADE in handleCancelUpgradeResult.
     */
    public final void showCancelSyncDialog() {
        new ConfirmDialog(getContext())
                .setMessage(getResources().getString(R.string.Token_Cancel_Sync_Tip))
                .setCallback(new ConfirmDialog.Callback() {
                    @Override
                    public void onCancel() {
                        showTokenCheckDialog();
                    }

                    @Override
                    public void onCommit() {
                        SPUtils.putBoolean(FileSyncConstants.getSyncUpgradeResultKey(UserInfoBeanNew.userId), true);
                        EventDispatcher.getInstance().post(new BaseEvent().setType(65584));
                        cancelServerSync();
                    }
                }).show();
    }

    /**
     * Sets D-pad focus targets for three layouts. With enterType 1 and preview enabled, back leads
     * to the name field. With enterType 4 it is back, name, save in a chain. Otherwise back leads
     * to the device-type row. Each chain's end points to itself so focus cannot leave the form
     * there.
     */
    public final void updateFocusOrder() {
        if (enterType == 1 && previewEnabled) {
            titleBar.getLeftView().setNextFocusUpId(titleBar.getLeftView().getId());
            titleBar.getLeftView().setNextFocusLeftId(titleBar.getLeftView().getId());
            titleBar.getLeftView().setNextFocusRightId(nameEdit.getId());
            titleBar.getLeftView().setNextFocusDownId(nameEdit.getId());
            nameEdit.setNextFocusUpId(titleBar.getLeftView().getId());
            nameEdit.setNextFocusLeftId(titleBar.getLeftView().getId());
            saveButton.setNextFocusDownId(saveButton.getId());
            saveButton.setNextFocusRightId(saveButton.getId());
        } else if (enterType == 4) {
            titleBar.getLeftView().setNextFocusUpId(titleBar.getLeftView().getId());
            titleBar.getLeftView().setNextFocusLeftId(titleBar.getLeftView().getId());
            titleBar.getLeftView().setNextFocusRightId(nameEdit.getId());
            titleBar.getLeftView().setNextFocusDownId(nameEdit.getId());
            nameEdit.setNextFocusUpId(titleBar.getLeftView().getId());
            nameEdit.setNextFocusLeftId(titleBar.getLeftView().getId());
            nameEdit.setNextFocusDownId(saveButton.getId());
            nameEdit.setNextFocusRightId(saveButton.getId());
            saveButton.setNextFocusUpId(nameEdit.getId());
            saveButton.setNextFocusLeftId(nameEdit.getId());
            saveButton.setNextFocusDownId(saveButton.getId());
            saveButton.setNextFocusRightId(saveButton.getId());
        } else {
            titleBar.getLeftView().setNextFocusUpId(titleBar.getLeftView().getId());
            titleBar.getLeftView().setNextFocusLeftId(titleBar.getLeftView().getId());
            titleBar.getLeftView().setNextFocusRightId(deviceTypeLayout.getId());
            titleBar.getLeftView().setNextFocusDownId(deviceTypeLayout.getId());
            deviceTypeLayout.setNextFocusUpId(titleBar.getLeftView().getId());
            deviceTypeLayout.setNextFocusLeftId(titleBar.getLeftView().getId());
        }
    }

    /**
     * Traversal and push settings have their own dialogs. Nat2, web and HTTP share one InputDialog
     * filled with the current value, and commit hands the text to saveInputConfig. An unknown type
     * shows an empty dialog whose commit saves nothing.
     */
    public final void showInputDialog(int type) {
        if (type == inputDialogTraversal) {
            showNatServerListDialog();
            return;
        }
        String title;
        String content;
        if (type == inputDialogWeb) {
            title = getResources().getString(R.string.LiveView_Remote_Config);
            content = GlobalUnit.remoteConfigAddress;
        } else {
            if (type == inputDialogPush) {
                showPushConfigDialog();
                return;
            }
            if (type == inputDialogNat2) {
                content = GlobalUnit.nat2ServerAddress;
                title = "Nat2";
            } else if (type == inputDialogHttp) {
                title = getResources().getString(R.string.Configure_UI_Item_Network);
                content = BaseReqType.BaseHttpClient;
            } else {
                title = "";
                content = "";
            }
        }
        new InputDialog(localActivity).setTitle(title).setHint("").setContent(content).setCallback(new InputDialog.Callback() {
            @Override
            public void onCommit(@NonNull String value) {
                saveInputConfig(value, type);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * setRightText("") comes first so a rebuild after a rescan does not keep the earlier Skip
     * text.
     */
    public final void setupTitleBar() {
        titleBar = contentLayout.findViewById(R.id.title_bar_device_setting);
        titleBar.setRightText("");
        if (enterType == 3) {
            titleBar.setTitle(getResources().getString(R.string.GesturePsw_Device_Login));
        } else if (enterType == 2) {
            // The guide's Skip opens MainViewActivity with enterlivetype 3 and leaves this form in
            // place.
            titleBar.setRightText(activity.getString(R.string.Guide_Skip));
            titleBar.setTitle(getResources().getString(R.string.Guide_Add_Device));
            titleBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, MainViewActivity.class);
                    intent.putExtra("enterlivetype", 3);
                    activity.startActivity(intent);
                }
            });
        } else if (SPUtils.getBoolean("isLogin", false) && !modifyMode) {
            if (GlobalUnit.isNeutralVersion()) {
                titleBar.setRightButtons(true, false, false);
            } else {
                titleBar.setRightButtons(true, true, false);
            }
            titleBar.setRightIcon(R.drawable.button_local_internet_search_selector);
            titleBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (localActivity != null) {
                        DeviceManagerSearchLocalActivity.start(localActivity);
                    } else {
                        DeviceManagerSearchLocalActivity.start(activity);
                    }
                }
            });
        }
        // Same back rule as handleBackAction, without the verify-code step; the verify screen has
        // its own title bar.
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (previousDeviceType == 1 && deviceType == 2) {
                    setDeviceType(1);
                    addByUserNameView.setVisibility(View.VISIBLE);
                } else if (returnToQrcode) {
                    openQrcodeScanner();
                } else {
                    inputMethodManager.hideSoftInputFromWindow(DeviceLoginLayout.this.getWindowToken(), 0);
                    if (returnListener != null) {
                        returnListener.onReturn(DeviceLoginLayout.this);
                    }
                }
            }
        });
    }

    /**
     * Any earlier token dialog is dismissed first, so at most one is held in tokenCheckDialog.
     * Commit continues the stalled sync with the typed token, and addMode picks add or modify. The
     * dialog opens when the sync answers 702.
     */
    public final void showTokenCheckDialog() {
        dismissTokenDialog();
        tokenCheckDialog = new PasswordDialog(getContext())
                .setTitle(getResources().getString(R.string.Token_Check))
                .setHint(getResources().getString(R.string.Login_password_placeholder))
                .setListener(new PasswordDialog.Listener() {
                    @Override
                    public void onCancel() {
                        showCancelSyncDialog();
                    }

                    @Override
                    public void onCommit(@NonNull String token) {
                        if (addMode) {
                            continueAddDevices(token);
                        } else {
                            continueModifyDevices(token);
                        }
                    }
                });
        tokenCheckDialog.show();
    }

    /**
     * The deviceTypeView tag is what the save and request methods read back, so the type must
     * always be changed here to keep the tag and deviceType equal. Every call replaces the name
     * with the default, so callers set the name after calling this, as fillFromBindXml and
     * setEditDevice do.
     */
    public final void setDeviceType(int iDeviceType) {
        deviceType = iDeviceType;
        deviceTypeView.setTag(iDeviceType);

        this.nameEdit.setText(DeviceManager.instance.getDefaultDeviceName());//设置默认的设备名

        // Type 1 hides port and user; a security-code add goes through addNewDevice and the bind
        // service, so Preview is hidden.
        if (iDeviceType == 1) {// SN登录
            deviceTypeView.setText(R.string.Security_Code);
            contentLayout.findViewById(R.id.device_address_icon).setBackground(getResources().getDrawable(R.drawable.devicemanager_icon_serialnumber_nor));

            addressEdit.setHint(getResources().getString(R.string.LoginLayout_SN_Empty));

            portLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);

            contentLayout.findViewById(R.id.password_icon).setBackground(getResources().getDrawable(R.drawable.devicemanager_icon_safetycode_nor));
            passwordEdit.setHint(getResources().getString(R.string.Account_Safe_Code));

            // The safe-code help icon is offered only when adding.
            if (modifyMode) {
                safeCodeTipIcon.setVisibility(View.GONE);
                addByUserNameView.setVisibility(View.GONE);
            } else {
                safeCodeTipIcon.setVisibility(View.VISIBLE);
                addByUserNameView.setVisibility(View.GONE);
            }

            previewButton.setVisibility(View.GONE);

        } else if (iDeviceType == 2) {//设备ID登录
            contentLayout.findViewById(R.id.device_address_icon).setBackground(getResources().getDrawable(R.drawable.devicemanager_icon_devaddrmark_nor));
            // P2P brand or OEM builds label this type and its hint "P2P".
            if (GlobalUnit.isP2pBrand() || GlobalUnit.isP2pOem()) {
                addressEdit.setHint("P2P");
                deviceTypeView.setText("P2P");
            } else {
                addressEdit.setHint(getResources().getString(R.string.IPC_Network_Serail_NO));
                deviceTypeView.setText(getResources().getString(R.string.IPC_Network_Serail_NO));
            }
            portLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);

            contentLayout.findViewById(R.id.password_icon).setBackground(getResources().getDrawable(R.drawable.devicemanager_icon_password_nor));

            // Preview is offered for types 2 and 3 only when adding.
            if (modifyMode) {
                previewButton.setVisibility(View.GONE);
            } else {
                previewButton.setVisibility(View.VISIBLE);
            }

            passwordEdit.setHint(getResources().getString(R.string.GesturePassword_Forget_Account_Password));

            safeCodeTipIcon.setVisibility(View.GONE);
            addByUserNameView.setVisibility(View.GONE);

        } else {//域名/IP登录
            deviceTypeView.setText(getResources().getString(R.string.Add_device_Hold_IP_Or_DDNS));

            contentLayout.findViewById(R.id.device_address_icon).setBackground(getResources().getDrawable(R.drawable.devicemanager_icon_devaddrmark_nor));
            addressEdit.setHint(getResources().getString(R.string.Add_device_Hold_IP_Or_DDNS));

            portLayout.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.VISIBLE);

            contentLayout.findViewById(R.id.password_icon).setBackground(getResources().getDrawable(R.drawable.devicemanager_icon_password_nor));

            if (modifyMode) {
                previewButton.setVisibility(View.GONE);
            } else {
                previewButton.setVisibility(View.VISIBLE);
            }

            passwordEdit.setHint(getResources().getString(R.string.GesturePassword_Forget_Account_Password));

            safeCodeTipIcon.setVisibility(View.GONE);
            addByUserNameView.setVisibility(View.GONE);
        }

        // Neutral builds never show the add-by-user-name link, whatever the type.
        if (GlobalUnit.isNeutralVersion()) {
            addByUserNameView.setVisibility(View.GONE);
        }
    }

    /**
     * Offers eight fixed relay addresses and preselects the one equal to
     * GlobalUnit.natServerAddress, or the first when none matches; the choice is stored by
     * saveNatServer.
     */
    public final void showNatServerListDialog() {
        Log.i("LoginLayout-->", "showListSelectDialog");
        natServerList = new ArrayList<>();
        natServerList.add("relay1.example:40002");
        natServerList.add("relay2.example:80");
        natServerList.add("relay3.example:80");
        natServerList.add("relay4.example:80");
        natServerList.add("relay5.example:80");
        natServerList.add("relay6.example:80");
        natServerList.add("relay7.example:80");
        natServerList.add("relay8.example:40002");
        int selectPosition = 0;
        for (int index = 0; index < natServerList.size(); index++) {
            if (GlobalUnit.natServerAddress.equals(natServerList.get(index))) {
                selectPosition = index;
            }
        }
        new ServerListDialog(localActivity)
                .setTitle(getResources().getString(R.string.No_Use_Nat_Server_Addr))
                .setItems(natServerList)
                .setSelectedIndex(selectPosition)
                .setListener(new ServerListDialog.Listener() {
                    @Override
                    public void onSelect(@NonNull String address, int position) {
                        saveNatServer(address);
                    }
                }).show();
    }

    /**
     * Addresses without a dot are upper-cased before the lookup, so "ab12cd" finds a device stored
     * as "AB12CD"; dotted addresses are compared as given.
     */
    public boolean isDeviceExists(String serverAddress) {
        String address = serverAddress.indexOf(".") == -1 ? serverAddress.toUpperCase() : serverAddress;
        return DeviceManager.instance.getDeviceByAddress(address, true) != null;
    }

    // 显示连接中的加载框
    public final void showConnectingLoading() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading view spans the layout width and uses GlobalUnit.connectTimeout as
                // its timeout.
                showLoading(getContext(), DeviceLoginLayout.this, DeviceLoginLayout.this.getLayoutParams().width, GlobalUnit.connectTimeout, 0, 0);
            }
        });
    }

    public boolean getLoggedIn() {
        return loggedIn;
    }

    /**
     * Shown when parseParams returns the ShowMessage tag for a serial-style address. Confirm
     * stores the check flag and sends the same request again with checkSn false, so the tip is
     * skipped on that pass. Cancel clears previewing, which dispatchResult leaves set for this
     * tag.
     */
    public final void showNatConnectTip(final boolean isPreview) {
        Activity topActivity = localActivity;
        // Prefers localActivity as the dialog owner, falls back to activity, and returns silently
        // when neither is set.
        if (topActivity == null) {
            topActivity = activity;
        }
        if (topActivity == null) {
            return;
        }

        new CheckTipDialog(topActivity)
                .setMessage(this.getResources().getString(R.string.ServerList_NAT_Connect_Tip))
                .setCheckText(this.getResources().getString(R.string.DeviceMana_Not_Prompt))
                .setListener(new CheckTipDialog.Listener() {
                    @Override
                    public void onConfirm(boolean flag) {
                        setShowTipState(flag);
                        if (isPreview) {
                            requestLoginForPreview(false);
                        } else {
                            requestLoginForSave(false);
                        }
                    }

                    @Override
                    public void onCancel(boolean flag) {
                        previewing = false;
                    }
                })
                .show();
    }

    /**
     * True only while the stored flag, default true, is set and the build's version or brand asks
     * for the tip.
     */
    public final boolean isSnEnabled() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("SNEnableTable",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("state", true) && (GlobalUnit.isSnTipVersion() || GlobalUnit.isSnTipBrand());
    }

    /**
     * Opens with the current push host:port, server id and token.
     */
    public final void showPushConfigDialog() {
        String address = PushMessageHeader.SDNS_ADDRESS + ":" + PushMessageHeader.SDNS_PORT;
        String serverId = GlobalUnit.getPushServerId();
        String token = GlobalUnit.getPushToken(MainViewActivity.mainActivity);
        new PushConfigDialog(localActivity)
                .setTitle(getResources().getString(R.string.Help_Sence_PushCfg))
                .setAddress(address)
                .setServerId(serverId)
                .setToken(token)
                .setListener(new PushConfigDialog.Listener() {
                    @Override
                    public void onCommit(@NonNull String newAddress, @NonNull String newServerId) {
                        // Input is "host:port" split at the first colon, or a bare host with port
                        // 80; a port part that is not numeric is refused. The push client
                        // reconnects only when host or port changed, such as the same host with
                        // 8080 instead of 80.
                        int index = newAddress.indexOf(":");
                        boolean changed = false;
                        if (index != -1) {
                            String host = newAddress.substring(0, index);
                            int port;
                            try {
                                port = Integer.parseInt(newAddress.substring(index + 1));
                            } catch (NumberFormatException e) {
                                // A bad port returns before anything is stored, the server id
                                // included.
                                ToastUtil.show(R.string.No_Use_Tip13);
                                return;
                            }
                            // The host is compared before the statics are overwritten, so changed
                            // reflects the old values.
                            if (!PushMessageHeader.SDNS_ADDRESS.equals(newAddress.substring(0, index))
                                    || PushMessageHeader.SDNS_PORT != port) {
                                changed = true;
                            }
                            PushMessageHeader.SDNS_ADDRESS = host;
                            PushMessageHeader.SDNS_PORT = port;
                        } else {
                            if (!PushMessageHeader.SDNS_ADDRESS.equals(newAddress) || PushMessageHeader.SDNS_PORT != 80) {
                                changed = true;
                            }
                            PushMessageHeader.SDNS_ADDRESS = newAddress;
                            PushMessageHeader.SDNS_PORT = 80;
                        }
                        // The server id, host and port are saved even when nothing changed; only
                        // the reconnect depends on changed, and it runs after the new statics are
                        // set.
                        GlobalUnit.setPushServerId(newServerId);
                        GlobalUnit.serverConfig.save();
                        SPUtils.putString("SDNSAddress", PushMessageHeader.SDNS_ADDRESS);
                        SPUtils.putInt("SDNSPort", PushMessageHeader.SDNS_PORT);
                        if (changed) {
                            PushClient.getInstance().reconnect();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    /**
     * Only acts in modify mode. createConnectTask never picks the cloud task while enterType is 4,
     * so LocalConnectTask saves the edit through saveDeviceItem and RemoteModifyCallback returns
     * to the list.
     */
    public final void onRemoteSaveClick(View v) {
        if (modifyMode) {
            sendDeviceRequest(false, false, true, new RemoteModifyCallback());
        }
    }

    /**
     * Cancel posts msgCancel with arg1 1, which removes the verify screen and reopens the scanner.
     * Commit removes the verify screen and returns to the form with the device-type row hidden.
     */
    public void showVerifyCodeTimeoutDialog() {
        new ConfirmDialog(getContext())
                .setMessage(getContext().getString(R.string.VerifyCodeTimeOut_Use_Hand))
                .setCallback(new ConfirmDialog.Callback() {
                    @Override
                    public void onCancel() {
                        Message message = uiHandler.obtainMessage();
                        message.arg1 = 1;
                        message.what = msgCancel;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onCommit() {
                        removeVerifyCodeView();
                        if (deviceTypeLayout != null) {
                            deviceTypeLayout.setVisibility(View.GONE);
                        }
                    }
                }).show();
    }

    public final void onClearNameClick(View v) {
        nameEdit.setText("");
    }

    /**
     * The list is the security-code entry (account users only), device ID, IP or DDNS, then
     * Cancel. The selected index is therefore tag minus 1 for account users and tag minus 2 for
     * others: a non-account user on type 3 sees row 1 selected.
     */
    public final void showDeviceTypeDialog() {
        boolean isAccountUser = UserInfoBeanNew.isAccountUser();

        ArrayList<String> items = new ArrayList<>();
        int selectPosition;//当前选中的列表下标
        if (isAccountUser) {
            selectPosition = (int) deviceTypeView.getTag() - 1;
            items.add(getContext().getString(R.string.Security_Code));
        } else {
            selectPosition = (int) deviceTypeView.getTag() - 2;
        }

        items.add(getContext().getString(R.string.IPC_Network_Serail_NO));
        items.add(getContext().getString(R.string.Add_device_Hold_IP_Or_DDNS));

        items.add(getContext().getString(R.string.Free_Version_Alert_Cancel));

        new OptionListDialog(getContext())
                .setItems(items)
                .setSelectedIndex(selectPosition)
                .setListener(new OptionListDialog.Listener() {
                    @Override
                    public void onSelect(@NonNull String item, int position) {
                        // The last row is Cancel and leaves the form as it was.
                        int lastPosition = items.size() - 1;
                        if (position != lastPosition) {

                            // Every field is cleared and the port reset to 80 before the new type
                            // is applied; setDeviceType then puts the default name back.
                            addressEdit.setText("");
                            portEdit.setText("80");
                            nameEdit.setText("");
                            userEdit.setText("");
                            passwordEdit.setText("");

                            int deviceType;

                            // Rows map back to types by the same offset: for account users row 0
                            // is type 1, and for others row 0 is type 2.
                            if (isAccountUser) {
                                if (position == 0) {
                                    deviceType = 1;
                                } else if (position == 1) {
                                    deviceType = 2;
                                } else {
                                    deviceType = 3;
                                }
                            } else {
                                if (position == 0) {
                                    deviceType = 2;
                                } else {
                                    deviceType = 3;
                                }
                            }
                            setDeviceType(deviceType);
                        }
                    }
                })
                .show();
    }

    public final void onDeviceTypeClick(View v) {
        showDeviceTypeDialog();
    }

    /**
     * Shows the clear button only with preview enabled, type 1, focus in the name field and text
     * present; INVISIBLE keeps its layout space.
     */
    public final void updateClearNameButton() {
        boolean shouldShow = previewEnabled && deviceType == 1 && nameEdit.isFocused() && !StringUtils.isEmpty(nameEdit.getText());
        clearNameButton.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * In modify mode type 1 does nothing here. For other types an unchanged host modifies in
     * place, while a changed host goes through handleExistingDevice, which checks the new address
     * first. When adding, type 1 binds by security code and other types send an add request with
     * the serial-number tip enabled.
     */
    public final void onSaveClick(View v) {
        if (modifyMode) {
            if ((int) deviceTypeView.getTag() != 1) {
                if (originalAddress.equals(addressEdit.getText().toString().trim())) {
                    requestModifyLogin();
                } else {
                    handleExistingDevice();
                }
            }
        } else {
            if ((int) deviceTypeView.getTag() == 1) {
                addNewDevice();
            } else {
                requestLoginForSave(true);
            }
        }
    }

    /**
     * Connects from a scanned code without saving first. The address is the upper-cased serial, or
     * host:port when the tag is 3. The connector receives the security code as password, the code
     * as its QR-info argument and the expiry, with add and preview both false, so it joins
     * ConnectorPool. loginByVerifyCode makes onAddDeviceSuccess return to the list instead of
     * opening live view.
     */
    public void connectWithVerifyCode(String verifyCode, String securityCode, int expireTime) {
        String strName = this.nameEdit.getText().toString().trim();
        String strAddr = this.addressEdit.getText().toString().trim();
        if (GlobalUnit.isSerialNumber(strAddr)) {
            strAddr = strAddr.toUpperCase();
            this.addressEdit.setText(strAddr);
        }
        String strUser = this.userEdit.getText().toString().trim();
        String strPort = this.portEdit.getText().toString().trim();
        String address = (int) this.deviceTypeView.getTag() == 3 ? strAddr + ":" + strPort : strAddr;

        previewing = true;
        editingDevice = null;
        loginByVerifyCode = true;
        // pendingAddress and deviceId are set before the connector exists, so its login result is
        // recognised and the device is stored under the new id.
        pendingAddress = address;
        deviceId = GUid.create().asString();
        // The connect timer gives up after 15 s and posts Root_Connect_Failed unless a login
        // result stops it first.
        this.startConnectTask(strName, address, "", strUser, securityCode, false, false, 0, true, "", verifyCode, expireTime);
        startConnectTimer();
        dialogHelper.showProgress();
    }

    public final void onPreviewClick(View v) {
        requestLoginForPreview(true);
    }

    /**
     * Used in the guide: add plus preview with the SN tip check, finished by GuidePreviewCallback.
     */
    public final void onBindPreviewClick(View v) {
        sendDeviceRequest(true, true, true, new GuidePreviewCallback());
    }

    /**
     * Logged-in users open the scanner as type 3, others as type 0. The callback is set in
     * QrcodeActivity's companion before navigating, so results reach qrcodeCallback.
     */
    public void openQrcodeScanner() {
        returnToQrcode = false;
        hideSoftInput();

        int type = SPUtils.getBoolean("isLogin", false) ? 3 : 0;

        QrcodeActivity.Companion.setCallback(qrcodeCallback);

        ARouter.getInstance().build("/home/HomeQrcodeActivity")
                .withBoolean("skipInterceptor", true)
                .withInt("QrcodeActivityType", type)
                .navigation(getContext());
    }

    public final void onConnectClick(View v) {
        connectDevice();
    }

    public void stopConnecting() {
        this.connecting = false;
    }

    /**
     * Runs when an edit changes the host. It refuses a new address that already belongs to a
     * device: the upper-cased serial, or host:port from the fields. It then preselects the device
     * at the old address in LocalDeviceActivity and sends the modify request.
     */
    public final void handleExistingDevice() {
        String address = addressEdit.getText().toString().trim();
        if (isDeviceExists(GlobalUnit.isSerialNumber(address) ? address.toUpperCase()
                : address + ":" + portEdit.getText().toString().trim())) {
            ToastUtil.show(R.string.NO_Use_Tip4);
            return;
        }

        String oldAddress;
        if (GlobalUnit.isSerialNumber(originalAddress)) {
            oldAddress = originalAddress.toUpperCase();
        } else {
            oldAddress = originalAddress + ":" + originalPort;
        }
        showConnectingLoading();
        DeviceItem deviceItem = findDevice(oldAddress, true);
        if (deviceItem != null) {
            LocalDeviceActivity.Companion.getInstance().selectPendingDevice(deviceItem.getDataId(), false);
        }

        // Replaces any listener set by the caller, so this path reports its result to nobody.
        setLoginLayoutInterface(new OnLoginResultListener() {
            @Override
            public void onLoginResult(boolean result) {
            }
        });

        // The device keeps its id: the modify request moves it to the new address.
        if (SPUtils.getBoolean("isLogin", false)) {
            loggedIn = true;
        }
        requestModifyLogin();
    }

    /**
     * Mirrors a finished sync into the local list. It runs only for a logged-in account with a
     * user id and enterType other than 4; otherwise it does nothing and the callback never fires.
     * addMode, passed as the last parameter, makes DeviceSaveTask add or update.
     */
    public void runModifyTask(LoginCallback callback) {
        String userID = UserInfoBeanNew.userId;
        boolean isLogin = SPUtils.getBoolean("isLogin", false);
        String strType = String.valueOf((int) deviceTypeView.getTag());
        String strName = nameEdit.getText().toString().trim();
        String strAddress = addressEdit.getText().toString().trim();
        if (GlobalUnit.isSerialNumber(strAddress)) {
            strAddress = strAddress.toUpperCase();
            addressEdit.setText(strAddress);
        }
        String strUser = userEdit.getText().toString().trim();
        String strPassword = passwordEdit.getText().toString().trim();
        String port = portEdit.getText().toString().trim();
        String isAdd = String.valueOf(addMode);

        if (isLogin && !TextUtils.isEmpty(userID) && enterType != 4) {
            new DeviceSaveTask(callback).execute(new String[]{strType, strName, strAddress, strUser, strPassword, port, isAdd});
        }
    }

    /**
     * Saves an edit to the stored device and returns whether the caller may report success. It is
     * called from DeviceSaveTask and LocalConnectTask off the UI thread, and reads the port field
     * itself for type 3. A device no longer stored returns true without saving.
     */
    public final boolean saveDeviceItem(int type, String name, String address, String user,
                                        String password) {
        String savedAddress = type == 3 ? address + ":" + portEdit.getText().toString().trim() : address;
        DeviceManager manager = DeviceManager.instance;
        DeviceItem deviceItem = manager.getDeviceItem(deviceKey, true);
        boolean isChangeDevice = false;
        if (deviceItem == null) {
            inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
            return true;
        }
        // enterType 4 only renames and changes the password. The IP is updated only when the
        // rename succeeds, and push devices restart push and update their alias. The result is
        // false only when neither name nor password changed.
        if (enterType == 4) {
            if (!deviceItem.getServerName().equals(name)) {
                if (manager.renameDevice(deviceItem.getDataId(), name)) {
                    manager.updateDeviceIp(deviceItem.getDataId(), this.ipAddress);
                }
                if (deviceItem.isPushDevice()) {
                    PushClient.getInstance().restart();
                    PushMessageDataUtil.getInstance().updateAlias(name, deviceItem.getDeviceSn());
                }
                refreshDeviceStatus(deviceItem.getDataId());
                isChangeDevice = true;
            }
            if (!"ξ№∑⌒ξζ".equals(password)) {
                manager.updatePassword(deviceItem.getDataId(), password);
                return true;
            }
            return isChangeDevice;
        }
        // With a stored password under 32 characters, the edit counts as unchanged only when the
        // typed password equals it. With 32 or more characters the field showed the placeholder,
        // so only that exact placeholder counts as unchanged. A different user, password or
        // address (host:port for type 3) takes the disconnect-and-update branch below, where the
        // placeholder keeps the stored password.
        if (deviceItem.getUserName().equals(user)
                && (deviceItem.getPassword().equals(password) || deviceItem.getPassword().length() >= 32)
                && (deviceItem.getPassword().length() < 32 || "ξ№∑⌒ξζ".equals(password))
                && deviceItem.getServerAddress().equals(savedAddress)) {
            // Renames in place when only the name differs, restarting push and updating the alias
            // without checking isPushDevice, then saving the list.
            if (!deviceItem.getServerName().equals(name)) {
                manager.renameDevice(deviceItem.getDataId(), name);
                manager.updateDeviceIp(deviceItem.getDataId(), this.ipAddress);
                PushClient.getInstance().restart();
                PushMessageDataUtil.getInstance().updateAlias(name, deviceItem.getDeviceSn());
                refreshDeviceStatus(deviceItem.getDataId());
                flushDeviceData();
            }
        } else {
            // The device is disconnected before its stored credentials change. A new user name
            // also drops the saved device login and login info. The placeholder keeps the stored
            // password.
            manager.disconnect(deviceItem.getDataId());
            if (!deviceItem.getUserName().equals(user)) {
                GlobalUnit.serverConfig.removeDeviceLogin(deviceItem.getDataId());
                manager.clearLoginInfo(deviceItem.getDataId());
            }
            manager.updateDevice(deviceItem.getDataId(), name, savedAddress, user,
                    "ξ№∑⌒ξζ".equals(password) ? deviceItem.getPassword() : password, this.ipAddress);
            flushDeviceData();
        }
        // Event 65582 is posted on both paths, even when nothing changed.
        EventDispatcher.getInstance().post(new DeviceChangeEvent().setType(65582));
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
        return true;
    }

    /**
     * Plain text search, not XML parsing: it takes the first start tag and the first end tag found
     * after it, case-sensitive. "<sn>AB12</sn>" with "<sn>" and "</sn>" gives "AB12", and either
     * tag missing gives "".
     */
    public String extractXmlValue(String xml, String startTag, String endTag) {
        int startIndex = xml.indexOf(startTag);

        if (startIndex == -1) {
            return ""; // 未找到开始标签
        }

        int endIndex = xml.indexOf(endTag, startIndex);

        if (endIndex == -1) {
            return ""; // 未找到结束标签
        }

        // 提取标签中的值（不包括标签本身）
        return xml.substring(startIndex + startTag.length(), endIndex);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the local search's RESULT_FOUND is handled. data must then be non-null and carry
        // IPAddress; IPPort defaults to 80.
        if (resultCode == DeviceManagerSearchLocalActivity.RESULT_FOUND) {
            // fillFromAddress sets the type again from the address, so a serial-looking address
            // ends up as type 2.
            setDeviceType(3);
            fillFromAddress(data.getStringExtra("IPAddress"), data.getIntExtra("IPPort", 80));
        }
    }

    /**
     * Compares the upper-cased address with the upper-cased <sn> of GlobalUnit.qrcodeResult. When
     * that tag is missing the serial is "", so any non-empty address counts as different and
     * parseParams clears ipAddress.
     */
    public boolean isSnDifferent(String strDeviceAddress) {
        strDeviceAddress = strDeviceAddress.toUpperCase();
        String sn = extractXmlValue(GlobalUnit.qrcodeResult, "<sn>", "</sn>").toUpperCase();
        return !sn.equals(strDeviceAddress);
    }

    /**
     * Back steps in order: leave the verify screen and reopen the scanner, return from the
     * add-by-user-name view to type 1, reopen the scanner after a rescan, or hide the keyboard and
     * hand the layout to returnListener.
     */
    public void handleBackAction() {
        if (verifyCodeLayout != null && verifyCodeLayout.getVisibility() == View.VISIBLE) {
            Message message = uiHandler.obtainMessage();
            message.arg1 = 1;
            message.what = msgCancel;
            uiHandler.sendMessage(message);
        } else if (previousDeviceType == 1 && deviceType == 2) {
            setDeviceType(1);
            addByUserNameView.setVisibility(View.VISIBLE);
        } else if (returnToQrcode) {
            openQrcodeScanner();
        } else {
            inputMethodManager.hideSoftInputFromWindow(DeviceLoginLayout.this.getWindowToken(), 0);
            if (returnListener != null) {
                returnListener.onReturn(this);
            }
        }
    }

    public void connectDevice() {
        String serverAddress = addressEdit.getText().toString().trim();
        if (GlobalUnit.isSerialNumber(serverAddress)) {
            serverAddress = serverAddress.toUpperCase();
            addressEdit.setText(serverAddress);
        }
        String userName = userEdit.getText().toString().trim();
        // The password is not trimmed here, unlike in the other request paths.
        String password = passwordEdit.getText().toString();

        int port;
        if (this.portEdit.getText() == null || TextUtils.isEmpty(this.portEdit.getText().toString().trim())) {
            port = 80;
        } else {
            port = Integer.parseInt(this.portEdit.getText().toString().trim());
        }
        // 访问地址是域名
        if (serverAddress.indexOf(".") != -1) {
            int portPos = serverAddress.lastIndexOf(":");
            if (portPos == -1) {
                serverAddress = serverAddress + ":" + port;
            } else {
                try {
                    port = Integer.parseInt(serverAddress.substring(portPos + 1));
                } catch (NumberFormatException e) {
                    this.showToast(getContext(), this.getResources().getString(R.string.No_Use_Tip13));
                    return;
                }
            }
        } else {
            serverAddress = serverAddress.toUpperCase();

            if (serverAddress.length() > 30) {
                this.showToast(getContext(),
                        this.getResources().getString(R.string.Login_Address_Invalid));
                return;
            }
        }
        if (serverAddress.equals("")) {
            this.showToast(getContext(),
                    this.getResources().getString(R.string.No_Use_Login_Address_Invalid));
            return;
        }
        // Accepts 0 to 65535, a wider range than validateInput allows.
        if (port < 0 || port > 65535) {
            this.showToast(getContext(), this.getResources().getString(R.string.No_Use_Tip13));
            return;
        }
        if (userName.equals("")) {
            this.showToast(getContext(),
                    this.getResources().getString(R.string.Login_Username_Invalid));
            return;
        }
        // With devices stored, the address must match one of them; with an empty list any address
        // is tried.
        DeviceItem deviceItem = DeviceManager.instance.getDeviceByAddress(serverAddress, true);// 如果设备列表中有记录，直接使用
        if (deviceItem == null && DeviceManager.instance.getDeviceCount() > 0) {
            this.showToast(getContext(),
                    this.getResources().getString(R.string.Gesture_Login_Device_Not_Exists));
            return;
        }

        dialogHelper.showProgress();
        pendingAddress = serverAddress;
        // previewMode true keeps this connector out of ConnectorPool.
        this.startConnectTask("", serverAddress, "", userName, password, false, true, 0, true, DeviceIdConverter.convert(password), "", 0);
        this.startConnectTimer();
    }

    /**
     * The callback does nothing but must not be null, because PreviewConnectTask shows the
     * progress dialog only when a callback is present. Reached from the preview callbacks once
     * CloudConnectTask has checked the input; the array uses the first six indices of the
     * ConnectTask layout.
     */
    public final void startPreviewTask() {
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onHttpUi() {
            }

            @Override
            public void onPushUi() {
            }

            @Override
            public void onNat2Ui() {
            }

            @Override
            public void onTraversalUi() {
            }

            @Override
            public void onWebUi() {
            }

            @Override
            public void onAnalysisFinish(boolean success) {
            }

            @Override
            public void onSaveFinish(boolean success) {
            }
        };
        String strType = String.valueOf((int) deviceTypeView.getTag());
        String strName = nameEdit.getText().toString().trim();
        String strAddress = addressEdit.getText().toString().trim();
        if (GlobalUnit.isSerialNumber(strAddress)) {
            strAddress = strAddress.toUpperCase();
            addressEdit.setText(strAddress);
        }
        String[] params = {strType, strName, strAddress, userEdit.getText().toString().trim(),
                passwordEdit.getText().toString().trim(), portEdit.getText().toString().trim()};
        new PreviewConnectTask(callback).execute(params);
    }

    /**
     * Detaches the sync and push callbacks; it neither cancels a running sync nor stops
     * connectors.
     */
    @Override
    public void release() {
        syncManager.setCallback(null);
        pushManager.setCallback(null);
    }

    /**
     * Builds and starts the connector later, through DelayTaskManager with no delay, so
     * connectTask changes after this returns. A non-preview connector must be accepted by
     * ConnectorPool, and one it refuses is stopped without starting. A preview connector skips the
     * pool until onDeviceLoginSuccess adds it. isCallBack hands over the device list for checking,
     * and the local list is passed only when localActivity exists.
     */
    public void startConnectTask(final String strDeviceName, final String strDeviceAddress,
                                 final String strDeviceSerialNumber, final String user, final String pass, final boolean addMode, final boolean previewMode, final int p2pCode,
                                 final boolean isCallBack, final String md5Code, final String qrcodeInfo, final int time) {
        DelayTaskManager.getInstance().post(0, 0L, new DelayTaskCallback() {
            @Override
            public void onExecute(int code) {
                connectTask = new DeviceConnector(getContext(), strDeviceName, strDeviceAddress, strDeviceSerialNumber, user, pass, addMode, previewMode, p2pCode, md5Code, qrcodeInfo, time);

                if (enterType == 3) {
                    connectTask.setGestureLogin(true);
                }
                if (!previewMode) {
                    if (ConnectorPool.instance.add(connectTask)) {
                        if (isCallBack) {
                            connectTask.setCheckDevices(DeviceManager.instance.getDeviceList());
                        }
                        if (localActivity != null) {
                            connectTask.setLocalDevices(DeviceManager.instance.getDeviceList());
                        }
                        connectTask.start();
                    } else {
                        connectTask.stop();
                    }
                } else {
                    if (isCallBack) {
                        connectTask.setCheckDevices(DeviceManager.instance.getDeviceList());
                    }
                    if (localActivity != null) {
                        connectTask.setLocalDevices(DeviceManager.instance.getDeviceList());
                    }
                    connectTask.start();
                }
            }
        });
    }

    /**
     * Maps add-sync codes. 702 asks for the token again, with a toast only when a typed token was
     * just refused. 200 closes the token dialog and reports success. 7033 and all other codes
     * report failure with the code in arg1; 1000 gets the already-added toast. Every branch except
     * 702 posts msgSaveResult for onSaveResult.
     */
    public final void handleAddServerListResult(boolean upgradeDone, @NonNull ServerListSyncOpType opType, int errCode) {
        hideLoading();
        if (errCode == 702) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTokenCheckDialog();
                }
            });
            if (opType == ServerListSyncOpType.CONTINUEADDDEVS) {
                ToastUtil.show(R.string.Sync_Password_Failed_Tip1);
            }
        } else if (errCode == 200) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissTokenDialog();
                }
            });
            Message message = uiHandler.obtainMessage();
            message.what = msgSaveResult;
            message.obj = Boolean.TRUE;
            uiHandler.sendMessage(message);
        } else if (errCode == 7033) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissTokenDialog();
                }
            });
            ToastUtil.show(R.string.Add_Fair);
            Message message = uiHandler.obtainMessage();
            message.what = msgSaveResult;
            message.obj = Boolean.FALSE;
            message.arg1 = errCode;
            uiHandler.sendMessage(message);
        } else {
            if (errCode == 1000) {
                ToastUtil.show(R.string.Accept_Sharing_Device_Tips);
            } else {
                ToastUtil.show(Utils.getNetworkErrorTip());
            }
            Message message = uiHandler.obtainMessage();
            message.what = msgSaveResult;
            message.obj = Boolean.FALSE;
            message.arg1 = errCode;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Type 0 is the URL prompt that fillFromQrCode opens, so confirming opens the browser. Type 19
     * closes the verify screen and keeps the form with the device-type row hidden.
     */
    @Override
    public void onDialogConfirm(int type) {
        super.onDialogConfirm(type);
        if (type == 0) {
            openBrowser();
        } else if (type == 19) {
            removeVerifyCodeView();
            if (deviceTypeLayout != null) {
                deviceTypeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * data is either a bare serial number or XML with <SN>/<sn>, a base64 <securityCode> and
     * <user>. A malformed base64 code is logged and leaves the security code empty.
     */
    public void fillFromBindXml(String data) {
        // Type 1 is set before the fields, because setDeviceType overwrites the name.
        setDeviceType(1);
        deviceTypeLayout.setVisibility(View.GONE);
        titleBar.setRightVisible(false);
        // A bare serial is used as it is; otherwise <SN> is tried before <sn>.
        if (GlobalUnit.isSerialNumber(data)) {
            serialNumber = data;
        } else {
            String sn = extractXmlValue(data, "<SN>", "</SN>");
            if (!TextUtils.isEmpty(sn)) {
                serialNumber = sn;
            } else {
                serialNumber = extractXmlValue(data, "<sn>", "</sn>");
            }
        }
        try {
            // The decoded bytes become text with the platform default charset.
            securityCode = new String(Base64.decode(extractXmlValue(data, "<securityCode>", "</securityCode>"), Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            AppLogger.e("LoginLayout-->", "parseBindCode password fail: " + e);
            securityCode = "";
        }
        String name = DeviceManager.instance.getDefaultDeviceName();
        addressEdit.setText(serialNumber);
        nameEdit.setText(name);
        passwordEdit.setText(securityCode);
        loginAccount = extractXmlValue(data, "<user>", "</user>");
        // The add-by-user-name link is offered after a bind code.
        addByUserNameView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the result of cancelling the sync upgrade. Any code other than 200 ends the flow
     * with a toast chosen by addMode. 200 retries the stalled operation, uploading for an add and
     * modifying otherwise, and leaves the loading view up for that new sync.
     */
    public final void handleCancelUpgradeResult(boolean upgradeDone, @NonNull ServerListSyncOpType opType, int errCode) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissTokenDialog();
            }
        });
        if (errCode != 200) {
            hideLoading();
            if (addMode) {
                ToastUtil.show(R.string.ServerListSync_Failed_Add);

                // A preview waiting on this sync is ended through finishPreviewRequest with the
                // real error code, which stops its connector.
                if (previewing) {
                    finishPreviewRequest(100, errCode, true, null);
                    previewing = false;
                    editingDevice = null;
                }
            } else {
                ToastUtil.show(R.string.ServerListSync_Failed_Modify);
            }
            return;
        }
        if (addMode) {
            uploadOpDevice();
        } else {
            saveOpDevice();
        }
    }

    /**
     * Accepts three forms. An XML payload has <SN> or <sn>, with optional user, ip, port, en, time
     * and info. An http(s) URL is offered for opening. Any other text is used as the serial. user
     * defaults to "admin" and port to 80; a port or time that is not a number makes the code
     * invalid.
     */
    public void fillFromQrCode(String qrcode) {
        // The scan search icon is hidden once a code has filled the form.
        titleBar.setRightVisible(false);
        String sn = extractXmlValue(qrcode, "<SN>", "</SN>");
        if (!TextUtils.isEmpty(sn)) {
            serialNumber = sn;
        } else {
            serialNumber = extractXmlValue(qrcode, "<sn>", "</sn>");
        }

        if (!serialNumber.equals("")) {
            // The assignment inside the test stores the <user> value, then "admin" replaces it
            // when empty.
            if (TextUtils.isEmpty(loginUser = extractXmlValue(qrcode, "<user>", "</user>"))) {
                loginUser = "admin";
            }

            ipAddress = extractXmlValue(qrcode, "<ip>", "</ip>");
            String portText = extractXmlValue(qrcode, "<port>", "</port>");
            int iPort;
            try {
                iPort = !portText.equals("") ? Integer.parseInt(portText) : 80;
            } catch (NumberFormatException e) {
                showToast(getContext(), getResources().getString(R.string.QRCode_Invalid));
                return;
            }

            // The port is appended even when <ip> is missing, and the joined value goes through
            // serverConfig.normalizeAddress.
            ipAddress = ipAddress + ":" + iPort;
            ipAddress = GlobalUnit.serverConfig.normalizeAddress(ipAddress);
            encryptFlag = extractXmlValue(qrcode, "<en>", "</en>");
            verifyTime = extractXmlValue(qrcode, "<time>", "</time>");
            try {
                // Only checks that <time> is numeric; the text itself stays in verifyTime.
                if (!verifyTime.equals("")) {
                    Integer.parseInt(verifyTime);
                }
            } catch (NumberFormatException e) {
                showToast(getContext(), getResources().getString(R.string.QRCode_Invalid));
                return;
            }
            securityCode = extractXmlValue(qrcode, "<info>", "</info>");
        } else {
            // Reads GlobalUnit.qrcodeResult, not the argument, so that global must hold the
            // scanned text for this branch.
            if (GlobalUnit.qrcodeResult.toUpperCase().startsWith("HTTP://") || GlobalUnit.qrcodeResult.toUpperCase().startsWith("HTTPS://")) {
                DialogHelper helper = this.dialogHelper;
                if (helper != null) {
                    helper.showMessage(GlobalUnit.qrcodeResult, getResources().getString(R.string.QRcode_URL_Goto),
                            getResources().getString(R.string.Free_Version_Alert_Cancel), 0);
                }
                return;
            }
            serialNumber = GlobalUnit.qrcodeResult;
            loginUser = "admin";
            ipAddress = "";
        }
        if (serialNumber.equals("")) {
            showToast(getContext(), getResources().getString(R.string.QRCode_Invalid));
            return;
        }
        this.nameEdit.setText(DeviceManager.instance.getDefaultDeviceName());

        // A serial goes in as type 2, and an IP or domain is split into host and port as type 3.
        // Any other text becomes type 2 and leaves the address field untouched.
        int type;
        if (GlobalUnit.isSerialNumber(serialNumber)) {
            addressEdit.setText(serialNumber);
            this.deviceTypeLayout.setVisibility(View.GONE);
            type = 2;
        } else if (GlobalUnit.isIpAddress(serialNumber) || GlobalUnit.isDomainAddress(serialNumber)) {
            this.addressEdit.setText(GlobalUnitItem.getHost(serialNumber));
            this.portEdit.setText(String.valueOf(GlobalUnitItem.getPort(serialNumber)));
            this.deviceTypeLayout.setVisibility(View.GONE);
            type = 3;
        } else {
            type = 2;
        }
        this.userEdit.setText(loginUser);
        this.passwordEdit.setText("");
        // Applied after the fields, since it resets only the name, to the same default already set
        // above.
        setDeviceType(type);
        // Verification needs en, info and time all present (time numeric, checked above). en "1"
        // asks for a code by hand. en "0" connects at once with code "0000" when verifyCodeLoginEnabled
        // is set.
        if (!TextUtils.isEmpty(encryptFlag) && !TextUtils.isEmpty(securityCode) && !TextUtils.isEmpty(verifyTime)) {
            //本地设备已经存在
            if (isDeviceExists(addressEdit.getText().toString().trim())) {
                showToast(getContext(), this.getResources().getString(R.string.Accept_Sharing_Device_Tips));
                inputMethodManager.hideSoftInputFromWindow(DeviceLoginLayout.this.getWindowToken(), 0);
                if (returnListener != null) {
                    returnListener.onReturn(this);
                }
                return;
            }
            // compareTo returning 0 means equal text, so only exactly "1" or "0" match.
            if ("1".compareTo(encryptFlag) == 0) {
                showVerifyCodeView();
            } else if ("0".compareTo(encryptFlag) == 0 && GlobalUnit.verifyCodeLoginEnabled) {
                connectWithVerifyCode("0000", securityCode, Integer.parseInt(verifyTime));
            }
        }
        AppLogger.i("LoginLayout-->", "operation--->add server By qrcode-serveradd=" + serialNumber);
    }

    /**
     * Maps modify-sync codes. 702 asks for the token again. 200 posts msgModifyResult with
     * success. 7033 only toasts and posts nothing, so the form stays. All other codes post failure
     * with arg1 fixed at 1010, which finishModifyCallback does not treat as a return to the list.
     */
    public final void handleModifyServerListResult(boolean upgradeDone, @NonNull ServerListSyncOpType opType, int errCode) {
        hideLoading();
        if (errCode == 702) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTokenCheckDialog();
                }
            });
            if (opType == ServerListSyncOpType.CONTINUEMODIFYDEVS) {
                ToastUtil.show(R.string.Sync_Password_Failed_Tip1);
            }
        } else if (errCode == 200) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissTokenDialog();
                }
            });
            Message message = uiHandler.obtainMessage();
            message.what = msgModifyResult;
            message.obj = Boolean.TRUE;
            uiHandler.sendMessage(message);
        } else if (errCode == 7033) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissTokenDialog();
                }
            });
            ToastUtil.show(R.string.Modify_Fair);
        } else {
            if (errCode == 1010) {
                ToastUtil.show(R.string.ErrorCode_Device_Not_Exist);
            } else {
                ToastUtil.show(Utils.getNetworkErrorTip());
            }
            Message message = uiHandler.obtainMessage();
            message.arg1 = 1010;
            message.what = msgModifyResult;
            message.obj = Boolean.FALSE;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Expects JSON whose sn and scode fields become the address and the security code, in type 1
     * with the type row hidden.
     */
    public void fillFromWifiQrCode(String data) {
        setDeviceType(1);
        deviceTypeLayout.setVisibility(View.GONE);
        titleBar.setRightVisible(false);
        WIFIQRCodeBean bean = JsonUtils.fromJson(data, WIFIQRCodeBean.class);
        serialNumber = bean.sn;
        securityCode = bean.scode;
        String name = DeviceManager.instance.getDefaultDeviceName();
        addressEdit.setText(serialNumber);
        nameEdit.setText(name);
        passwordEdit.setText(securityCode);
    }

    /**
     * Acts only on the login this form waits for. In gesture mode it stops the connector, clears
     * the gesture password and fingerprint flag, and lets the handler clear the form. Otherwise
     * the connector joins the pool and the device is stored first in the list under deviceId with
     * auto-connect on. msgDeviceAdd then opens the device, and event 65582 announces the list
     * change.
     */
    public final void onDeviceLoginSuccess(boolean isCurrent, DeviceItem deviceItem) {
        if (isCurrent) {
            pendingAddress = "";
            if (enterType == 3) {
                DeviceConnector connector = connectTask;
                if (connector != null) {
                    connector.stop();
                }
                GlobalUnit.serverConfig.setGesturePassword("");
                SPUtils.putBoolean("FingerPrintKey", false);
                GlobalUnit.serverConfig.save();
                // The message has arg1 0; the handler's enterType 3 case clears the fields and
                // calls onLoginResult(false).
                uiHandler.sendEmptyMessage(msgDeviceAdd);
            } else {
                ConnectorPool.instance.add(connectTask);
                deviceItem.setDataId(deviceId);
                deviceItem.setAutomaticConnectState(true);
                DeviceManager.instance.addDevice(deviceItem, 0);
                Message message = uiHandler.obtainMessage();
                message.arg1 = 1;
                message.obj = deviceItem.getServerAddress();
                message.what = msgDeviceAdd;
                uiHandler.sendMessage(message);
                EventDispatcher.getInstance().post(new DeviceChangeEvent().setType(65582));
            }
        }
    }

    /**
     * Shows the add or modify failure toast when the loading view times out.
     */
    @Override
    public void onLoadingTimeout() {
        if (modifyMode) {
            ToastUtil.show(R.string.Modify_Fair);
        } else {
            ToastUtil.show(R.string.Add_Fair);
        }
        hideLoading();
    }

    /**
     * Stores a new device without server sync: type 3 joins host and port, the password is stored
     * with its converted form, and auto-connect follows ConnectStatus.
     */
    public final void saveLocalDevice(int type, String name, String address, String user,
                                      String password, String port) {
        String savedAddress = type == 3 ? address + ":" + port : address;
        loginByVerifyCode = false;
        DeviceItem deviceItem = new DeviceItem();
        deviceItem.setDataId(deviceId);
        deviceItem.setServerName(name);
        deviceItem.setServerAddress(savedAddress);
        deviceItem.setUserName(user);
        deviceItem.setPassword(password);
        deviceItem.setMd5Password(DeviceIdConverter.convert(password));
        deviceItem.setAutomaticConnectState(ConnectStatus.INSTANCE.isConnectAutomatic());
        DeviceManager.instance.addDevice(deviceItem, 0);
        inputMethodManager.hideSoftInputFromWindow(DeviceLoginLayout.this.getWindowToken(), 0);
        EventDispatcher.getInstance().post(new DeviceChangeEvent().setType(65582));
    }

    /**
     * Maps a non-zero login code. Codes 3, 101, 105 and 12325 stop the current connector and show
     * their own message. 12326 and any code for another device show nothing. Codes 1 and 12315
     * fall through to the error-type switch, and every other current code shows the unknown-device
     * message. Each current branch clears pendingAddress and previewing and removes the connector
     * from the pool.
     */
    public final void processOtherCode(int code, boolean isCurrent, DeviceItem deviceItem) {
        Log.i("LoginLayout-->", "processOtherCode:" + code);
        String tip = "";
        if (code != 1) {
            if (code == 3) {
                if (isCurrent) {
                    pendingAddress = "";
                    previewing = false;
                    if (connectTask != null) {
                        connectTask.stop();
                        ConnectorPool.instance.remove(connectTask.id);
                    }
                    Message message = uiHandler.obtainMessage();
                    message.what = msgShowError;
                    message.obj = getResources().getString(R.string.NO_Use_Connect_Stop);
                    uiHandler.sendMessage(message);
                }
                return;
            }
            if (code == 101) {
                if (isCurrent) {
                    pendingAddress = "";
                    previewing = false;
                    if (connectTask != null) {
                        connectTask.stop();
                        ConnectorPool.instance.remove(connectTask.id);
                    }
                    Message message = uiHandler.obtainMessage();
                    message.what = msgShowError;
                    message.obj = getResources().getString(R.string.ServerListViewLayout_Network_Connect_Failure);
                    uiHandler.sendMessage(message);
                }
                return;
            }
            if (code == 105) {
                if (isCurrent) {
                    pendingAddress = "";
                    previewing = false;
                    if (connectTask != null) {
                        connectTask.stop();
                        ConnectorPool.instance.remove(connectTask.id);
                    }
                    Message message = uiHandler.obtainMessage();
                    message.what = msgShowError;
                    message.obj = getResources().getString(R.string.Root_Connect_Failed);
                    uiHandler.sendMessage(message);
                }
                return;
            }
            if (code != 12315) {
                if (code != 12325) {
                    if (code != 12326 && isCurrent) {
                        pendingAddress = "";
                        previewing = false;
                        if (connectTask != null) {
                            connectTask.stop();
                            ConnectorPool.instance.remove(connectTask.id);
                        }
                        Message message = uiHandler.obtainMessage();
                        message.what = msgShowError;
                        message.obj = getResources().getString(R.string.No_Use_Unknown_Device);
                        uiHandler.sendMessage(message);
                    }
                    return;
                }
                if (isCurrent) {
                    pendingAddress = "";
                    previewing = false;
                    if (connectTask != null) {
                        connectTask.stop();
                        ConnectorPool.instance.remove(connectTask.id);
                    }
                    Message message = uiHandler.obtainMessage();
                    message.what = msgShowError;
                    message.obj = getResources().getString(R.string.Root_Connect_Failed);
                    uiHandler.sendMessage(message);
                }
                return;
            }
        }
        AppLogger.e("LoginLayout-->", "onBaseDeviceLoginStateChanged m_iReconnectCount = 1");
        if (isCurrent) {
            pendingAddress = "";
            previewing = false;
            if (connectTask != null) {
                connectTask.stop();
                ConnectorPool.instance.remove(connectTask.id);
            }
            // The message depends on the device's error type; a type with no case still posts an
            // empty message, which only dismisses the progress dialog.
            switch (deviceItem.getErrType()) {
                case 1:
                    tip = getContext().getString(R.string.No_Use_Tip8);
                    break;
                case 2:
                case 26: {
                    // 根据剩余次数和锁定状态提示
                    int remainCount = GlobalUnit.parseIntValue(deviceItem.getErrMsg(), "RamainCount=", " ");
                    int locked = GlobalUnit.parseIntValue(deviceItem.getErrMsg(), "Locked=", " ");
                    // Values come from the error message text through GlobalUnit.parseIntValue
                    // with the keys shown; with Locked=1 and RamainTime=125 the lock message gets
                    // 2 minutes and 5 seconds.
                    int remainTime = GlobalUnit.parseIntValue(deviceItem.getErrMsg(), "RamainTime=", " ");
                    boolean verifyVisible = verifyCodeLayout != null && verifyCodeLayout.getVisibility() == View.VISIBLE;
                    if (locked == 1) {
                        tip = String.format(getContext().getString(R.string.Login_Fail_User_Locked_AndTry),
                                remainTime / 60, remainTime % 60);
                    } else if (locked == 0 && remainCount > 0) {
                        tip = verifyVisible
                                ? String.format(getContext().getString(R.string.VerifyCode_Login_Failed_AndCount),
                                remainCount)
                                : String.format(getContext().getString(R.string.Login_Failed_AndCount),
                                remainCount);
                    } else {
                        tip = 2 == deviceItem.getErrType() ? getContext().getString(R.string.Root_Login_Failed)
                                : getContext().getString(R.string.Login_Fail_User_Locked);
                    }
                    // A failed code is wiped from the verify screen so it can be typed again.
                    if (verifyCodeLayout != null && verifyCodeLayout.getVisibility() == View.VISIBLE) {
                        Message message = uiHandler.obtainMessage();
                        message.what = msgClearVerify;
                        uiHandler.sendMessage(message);
                    }
                    break;
                }
                case 3:
                    tip = getContext().getString(R.string.Login_Failed_Over_Flow);
                    break;
                case 4:
                    tip = getContext().getString(R.string.Root_Login_Net_Limit);
                    break;
                case 5:
                    tip = getContext().getString(R.string.Configure_No_Authority);
                    break;
                case 18:
                    tip = getContext().getString(R.string.Login_FAIL_SYSTEM_BUSY);
                    break;
                case 20:
                    if (!TextUtils.isEmpty(encryptFlag)) {
                        // With en "1" a timed-out code opens the timeout dialog instead of a
                        // message, which is why this returns early.
                        if ("1".compareTo(encryptFlag) == 0) {
                            Message message = uiHandler.obtainMessage();
                            message.what = msgVerifyTimeout;
                            uiHandler.sendMessage(message);
                            return;
                        }
                        if ("0".compareTo(encryptFlag) == 0) {
                            tip = getContext().getString(R.string.VerifyCodeTimeOut_Use_Hand);
                        }
                    }
                    break;
                case 21:
                    tip = getContext().getString(R.string.Device_Binded);
                    break;
                default:
                    break;
            }
            Message message = uiHandler.obtainMessage();
            message.what = msgShowError;
            message.obj = tip;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Starts the preview connection from a background task. Type 3 joins host and port into
     * pendingAddress. The connector is started with preview false, so it goes through
     * ConnectorPool, and the 15 s timer guards it.
     */
    public final void connectDeviceDirect(int type, String name, String address, String user, String password, String port) {
        String savedAddress = address;
        if (type == 3) {
            savedAddress = address + ":" + port;
        }
        pendingAddress = savedAddress;
        this.startConnectTask(name, savedAddress, "", user, password, false, false, 0, true, DeviceIdConverter.convert(password), "", 0);
        startConnectTimer();
    }

    /**
     * Only request code 100 for the current login is handled. Error 1000 with a device counts as
     * an add and opens it: a sync answering 1000 leads onSaveResult here, and the device is shown.
     * Other codes end the preview and dismiss progress. Both cases then clear pendingAddress and
     * stop the connector.
     */
    public final void finishPreviewRequest(int requestCode, int errCode, boolean isCurrent, DeviceItem deviceItem) {
        if (requestCode == 100 && isCurrent) {
            if (errCode == 1000 && deviceItem != null) {
                Message message = uiHandler.obtainMessage();
                message.arg1 = 1;
                message.obj = deviceItem.getServerAddress();
                message.what = msgDeviceAdd;
                uiHandler.sendMessage(message);
                EventDispatcher.getInstance().post(new DeviceChangeEvent().setType(65582));
            } else {
                previewing = false;
                if (connectTask != null) {
                    connectTask.stop();
                    ConnectorPool.instance.remove(connectTask.id);
                }
                dialogHelper.dismissProgress();
            }
            pendingAddress = "";
            if (connectTask != null) {
                connectTask.stop();
            }
        }
    }

    /**
     * Hides loading, reports the result, and with returnToList marks the view with tag_first
     * before handing it back.
     */
    public final void finishSaveCallback(boolean returnToList, boolean result) {
        hideLoading();
        if (loginInterface != null) {
            loginInterface.onLoginResult(result);
        }
        if (returnToList && returnListener != null) {
            setTag(R.id.tag_first, Boolean.TRUE);
            returnListener.onReturn(this);
        }
    }

    public void requestLoginForSave(boolean showMessage) {
        this.sendDeviceRequest(true, false, showMessage, new SaveCallback());
    }

    /**
     * Also returns to the list when errCode is 1000, even though the result is false.
     */
    public final void finishModifyCallback(boolean returnToList, boolean result, int errCode) {
        hideLoading();
        if (loginInterface != null) {
            loginInterface.onLoginResult(result);
        }
        if (returnToList || errCode == 1000) {
            setTag(R.id.tag_first, Boolean.TRUE);
            if (returnListener != null) {
                returnListener.onReturn(this);
            }
        }
    }

    /**
     * Adds a type 1 device through the bind service. The serial is upper-cased and checked, name
     * and security code must be present, and a serial already stored is refused. The converted
     * serial is kept in GlobalUnit.bindingDeviceSn while the bind runs and cleared on failure or
     * when the result event arrives. On success polling starts from count 0.
     */
    public final void addNewDevice() {
        String strSn = addressEdit.getText().toString().trim();
        if (GlobalUnit.isSerialNumber(strSn)) {
            strSn = strSn.toUpperCase();
            addressEdit.setText(strSn);
        }
        String strName = nameEdit.getText().toString().trim();
        String strSecurity = passwordEdit.getText().toString().trim();
        if (!GlobalUnit.isSerialNumber(strSn)) {
            ToastUtil.show(R.string.Add_device_Invalid_SN);
            return;
        }
        if (TextUtils.isEmpty(strName)) {
            ToastUtil.show(R.string.Input_Device_Name);
            return;
        }
        if (TextUtils.isEmpty(strSecurity)) {
            ToastUtil.show(R.string.Account_Safe_Code);
            return;
        }
        //本地设备已经存在
        if (DeviceManager.instance.containsSerialNumber(strSn)) {
            ToastUtil.show(R.string.Accept_Sharing_Device_Tips);
            return;
        }
        showConnectingLoading();

        String encodedSn = GlobalUnit.bindingDeviceSn = DeviceIdConverter.convert(strSn);
        bindHelper.bind(strSn, strSecurity, strName, new RequestCallback<String>() {
            @Override
            public void onFailure(int errCode, String errorMsg) {
                hideLoading();
                GlobalUnit.bindingDeviceSn = "";
                if (errCode == ErrorCodeEnum.TD7085.code()) {
                    ToastUtil.show(ErrorCodeEnum.TD7085.id());
                } else if (errCode == 7096) {
                    ToastUtil.show(R.string.Add_Device_Push_Config_Exist_Tips);
                } else if (errCode == ErrorCodeEnum.TD404.code()) {
                    ToastUtil.show(R.string.ErrorCode_Device_Not_Exist);
                } else if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.show(errorMsg);
                } else {
                    ToastUtil.show(R.string.Add_Fair);
                }
            }

            @Override
            public void onSuccess(String s) {
                bindCount = 0;
                checkBindStatus(encodedSn);
            }
        });
    }

    /**
     * Common start of add, preview and modify requests. The string array order must match the
     * indices read by parseParams. Every request clears editingDevice, gives an add a new GUID and
     * an edit deviceKey, and uses the cloud task only for a logged-in account with a user id
     * outside enterType 4.
     */
    public void sendDeviceRequest(boolean isAddMode, boolean isPreviewMode, boolean checkSn, LoginCallback callback) {
        String userID = UserInfoBeanNew.userId;
        boolean isUser = SPUtils.getBoolean("isLogin", false);
        String strType = String.valueOf((int) deviceTypeView.getTag());
        String strName = nameEdit.getText().toString().trim();
        String strAddress = addressEdit.getText().toString().trim();
        if (GlobalUnit.isSerialNumber(strAddress)) {
            strAddress = strAddress.toUpperCase();
            addressEdit.setText(strAddress);
        }
        String strUser = userEdit.getText().toString().trim();
        String strPassword = passwordEdit.getText().toString().trim();
        String port = portEdit.getText().toString().trim();
        String isAdd = String.valueOf(isAddMode);
        String isPreview = String.valueOf(isPreviewMode);
        String isCheckSn = String.valueOf(checkSn);

        addMode = isAddMode;
        previewing = isPreviewMode;
        editingDevice = null;

        if (isAddMode) {
            deviceId = GUid.create().asString();
        } else {
            deviceId = deviceKey;
        }

        createConnectTask(isUser && !TextUtils.isEmpty(userID) && enterType != 4, callback)
                .execute(new String[]{strType, strName, strAddress, strUser, strPassword, port, isAdd, isPreview, isCheckSn});
    }

    /**
     * Modify request with the serial-number tip check; ModifyCallback then syncs the change.
     */
    public final void requestModifyLogin() {
        this.sendDeviceRequest(false, false, true, new ModifyCallback());
    }

    /**
     * modifyMode is set before the views are built, because setupTitleBar, bindViews and
     * setDeviceType read it. The inflated form is added as this layout's child before any view is
     * looked up.
     */
    public void initLayout(boolean modifyFlag) {
        modifyMode = modifyFlag;
        if (enterType == 3) {
            dropDevices = new ArrayList<>();
            AppLogger.i("LoginLayout-->", "init:mDropDevices:" + dropDevices.size());
        }
        contentLayout = (ConstraintLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.view_device_login, this, false);
        addView(contentLayout);
        setupTitleBar();
        setupViews();
        updateFocusOrder();
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
        if (tipImageView != null) {
            tipImageView.setVisibility(View.GONE);
        }
    }

    public void requestLoginForPreview(boolean showMessage) {
        this.sendDeviceRequest(true, true, showMessage, new PreviewCallback());
    }

    /**
     * previewEnabled must be set before initLayout, since updateFocusOrder reads it while the
     * layout is built.
     */
    public void initWithFlags(boolean modifyFlag, boolean previewFlag) {
        this.previewEnabled = previewFlag;
        this.initLayout(modifyFlag);
    }

    /**
     * Final step of a bind. The pending add-finish message is dropped and the bind serial cleared.
     * 200 returns to the list and reports true, 604 returns with the offline toast, 202 stays with
     * the security-code toast, and anything else stays with the add-failed toast.
     */
    public final void onDeviceStatusEvent(BaseEvent event) {
        uiHandler.removeMessages(msgAddFinish);
        hideLoading();
        ResultEvent resultEvent = (ResultEvent) event;
        GlobalUnit.bindingDeviceSn = "";
        if (resultEvent.getResult() == 200) {
            if (returnListener != null) {
                setTag(R.id.tag_first, Boolean.TRUE);
                returnListener.onReturn(this);
            }
            if (loginInterface != null) {
                loginInterface.onLoginResult(true);
            }
        } else if (resultEvent.getResult() == 604) {
            if (returnListener != null) {
                setTag(R.id.tag_first, Boolean.TRUE);
                returnListener.onReturn(this);
            }
            ToastUtil.show(R.string.ErrorCode_Device_Not_Online);
        } else if (resultEvent.getResult() == 202) {
            ToastUtil.show(R.string.Security_Code_Error);
        } else {
            ToastUtil.show(R.string.Add_Fair);
        }
    }

    @Override
    public void onDialogCancel(int type) {
        super.onDialogCancel(type);
        // Cancelling dialog 19 reopens the scanner through msgCancel with arg1 1.
        if (type == 19) {
            Message message = uiHandler.obtainMessage();
            message.arg1 = 1;
            message.what = msgCancel;
            uiHandler.sendMessage(message);
        }
    }

    // 连接超时计时
    public void startConnectTimer() {
        // Set before the thread starts, so that a login result arriving first still stops it.
        connecting = true;
        // Each call starts a new thread that checks the elapsed time until connecting turns false.
        // The 15000 ms limit is fixed here and does not depend on GlobalUnit.connectTimeout.
        new Thread("Connect Timer Thread in GesturePswLcok") {
            @Override
            public void run() {
                long millsStart = System.currentTimeMillis();
                while (connecting) {
                    if (System.currentTimeMillis() - millsStart >= 15000L) {
                        if (connectTask != null) {
                            connectTask.stop();
                            ConnectorPool.instance.remove(connectTask.id);
                        }

                        connecting = false;
                        pendingAddress = "";
                        previewing = false;
                        Message message = uiHandler.obtainMessage();
                        message.what = msgShowError;
                        message.obj = getResources().getString(R.string.Root_Connect_Failed);
                        uiHandler.sendMessage(message);
                        millsStart = 0L;
                    }
                }
            }
        }.start();
    }

    /**
     * Stores the dialog text by type. The web address is also updated in memory, and any other
     * type is ignored.
     */
    public final void saveInputConfig(String value, int type) {
        if (type == inputDialogNat2) {
            GlobalUnit.serverConfig.saveNat2Address(value);
        } else if (type == inputDialogWeb) {
            GlobalUnit.remoteConfigAddress = value;
            GlobalUnit.saveRemoteConfigAddress(getContext(), value);
        } else if (type == inputDialogHttp) {
            GlobalUnit.serverConfig.saveHttpAddress(value);
        }
    }

    public QrcodeResultCallback getCallback() {
        return qrcodeCallback;
    }

    public boolean getLoginByVerifyCode() {
        return loginByVerifyCode;
    }

    public boolean getPreview() {
        return previewing;
    }

    /**
     * Sends the device's current name as the alias of its address; a device no longer stored is
     * skipped.
     */
    public void refreshDeviceStatus(String deviceId) {
        DeviceItem deviceItem = DeviceManager.instance.getDeviceItem(deviceId, true);
        if (deviceItem != null) {
            DeviceAliasSync.instance.updateAlias(deviceItem.getServerAddress(), deviceItem.getServerName());
        }
    }

    /**
     * Stamps the list with the sync time before saving it; a null list is ignored.
     */
    public final void saveAccountDevice(@Nullable AccountDevListBean bean, long updateTime) {
        //设置缓存时间
        if (bean == null) {
            return;
        }
        bean.updateTime = updateTime;
        DeviceManager.instance.saveAccountDevList(bean);
    }

    /**
     * Receives every device's login change. A result is this form's own only when the device
     * address equals pendingAddress exactly, which is why callers upper-case serials before
     * setting it. The match stops the connect timer, and in gesture mode also hides the progress
     * dialog.
     */
    @Override
    public void onBaseDeviceLoginStateChanged(ServerBase server, DeviceItem deviceItem, int code) {
        if (deviceItem == null) {
            return;
        }
        String address = pendingAddress;
        if (address == null) {
            return;
        }
        boolean isCurrent;
        if (address.equals(deviceItem.getServerAddress())) {
            if (enterType == 3) {
                uiHandler.sendEmptyMessage(0);
            }
            stopConnecting();
            isCurrent = true;
        } else {
            isCurrent = false;
        }
        if (code != 0) {
            processOtherCode(code, isCurrent, deviceItem);
        } else {
            String userId = UserInfoBeanNew.userId;
            // For a logged-in account outside gesture and enterType 4, a successful login first
            // uploads the connected device. onSaveResult adds it locally once the sync answers,
            // and successes for other devices are ignored.
            if (SPUtils.getBoolean("isLogin", false) && !TextUtils.isEmpty(userId)
                    && enterType != 4 && enterType != 3) {
                if (isCurrent) {
                    editingDevice = deviceItem;
                    uploadOpDevice();
                }
                return;
            }
            onDeviceLoginSuccess(isCurrent, deviceItem);
        }
    }

    /**
     * Switches to type 2 with user admin and an empty password. Back first restores type 1 when
     * the link was used from there, and otherwise reopens the scanner.
     */
    public final void resetToAdminLogin() {
        returnToQrcode = true;
        userEdit.setText("admin");
        passwordEdit.setText("");
        setDeviceType(2);
    }

    public final void flushDeviceData() {
        DeviceManager.instance.save();
    }

    /**
     * encodedSn is the encoded serial number from addNewDevice; an empty value skips the check. A
     * bound reply posts msgAddFinish, which posts event 65586 with result 200. Any other reply
     * asks again through msgBindCheck after 2 s.
     */
    public final void checkBindStatus(final String encodedSn) {
        // An empty serial sends no request, so the polling ends.
        if (bindHelper != null && !TextUtils.isEmpty(encodedSn)) {
            bindHelper.checkBind(encodedSn, new RequestCallback<String>() {
                @Override
                public void onFailure(int errCode, String errorMsg) {
                    hideLoading();
                    AppLogger.e("LoginLayout-->", "checkBind failure errCode:" + errCode + " errorMsg:" + errorMsg);
                    GlobalUnit.bindingDeviceSn = "";
                    if (errCode == ErrorCodeEnum.TD7085.code()) {
                        ToastUtil.show(ErrorCodeEnum.TD7085.id());
                    } else if (errCode == 7096) {
                        ToastUtil.show(R.string.Add_Device_Push_Config_Exist_Tips);
                    } else if (errCode == ErrorCodeEnum.TD404.code()) {
                        ToastUtil.show(R.string.ErrorCode_Device_Not_Exist);
                    } else if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.show(errorMsg);
                    } else {
                        ToastUtil.show(R.string.Add_Fair);
                    }
                }

                @Override
                public void onSuccess(String reply) {
                    AppLogger.i("LoginLayout-->", "checkBind:" + encodedSn + " onSuccess:" + reply);
                    BindInfoBean bindInfoBean = JsonUtils.fromJson(reply, BindInfoBean.class);
                    // getBound is compared with Boolean.TRUE, so a missing value counts as not
                    // bound.
                    if (bindInfoBean != null && Boolean.TRUE.equals(bindInfoBean.getBound())) {
                        uiHandler.sendEmptyMessage(msgAddFinish);
                    } else {
                        // 未绑定成功，延时再查
                        Message message = Message.obtain();
                        message.obj = encodedSn;
                        message.what = msgBindCheck;
                        uiHandler.sendMessageDelayed(message, 2000L);
                    }
                }
            });
        }
    }

    /**
     * Stores the chosen address as property "address" and updates the in-memory value; null is
     * ignored.
     */
    public final void saveNatServer(String address) {
        if (address == null) {
            return;
        }
        Properties properties = new Properties();
        properties.put("address", address);
        GlobalUnit.serverConfig.saveNatProperties(properties);
        GlobalUnit.natServerAddress = address;
    }

    /**
     * Posts the first failing check as msgShowError and returns false. The order is address, port
     * for type 3, name, then user name, which enterType 4 skips. Runs on the background thread of
     * ConnectTask.
     */
    public final boolean validateInput(boolean isAddMode, int deviceType, String nickname,
                                       String address, String username, String port) {
        if (address.equals("")) {
            Message message = uiHandler.obtainMessage();
            message.obj = deviceType == 3
                    ? this.getResources().getString(R.string.LoginLayout_IP_Empty)
                    : this.getResources().getString(R.string.LoginLayout_SN_Empty);
            message.what = msgShowError;
            uiHandler.sendMessage(message);
            return false;
        }
        if (deviceType == 3 && TextUtils.isEmpty(port)) {
            Message message = uiHandler.obtainMessage();
            message.obj = this.getResources().getString(R.string.LoginLayout_Port_Empty);
            message.what = msgShowError;
            uiHandler.sendMessage(message);
            return false;
        }
        if (nickname.equals("")) {
            Message message = uiHandler.obtainMessage();
            message.obj = this.getResources().getString(R.string.LoginLayout_DeviceName_Empty);
            message.what = msgShowError;
            uiHandler.sendMessage(message);
            return false;
        }
        if (username.equals("") && enterType != 4) {
            Message message = uiHandler.obtainMessage();
            message.obj = this.getResources().getString(R.string.LoginLayout_UserName_Empty);
            message.what = msgShowError;
            uiHandler.sendMessage(message);
            return false;
        }
        // Type 3 clears ipAddress, refuses a serial-looking host, and needs host:port to look like
        // an IP or domain or the host to resolve. Its port must be 1 to 65535: "0" fails and
        // "65535" passes. Types 1 and 2 need a serial number.
        if (deviceType != 2 && deviceType != 1) {
            ipAddress = "";
            if (GlobalUnit.isSerialNumber(address)) {
                Message message = uiHandler.obtainMessage();
                message.obj = this.getResources().getString(R.string.Login_Address_Invalid);
                message.what = msgShowError;
                uiHandler.sendMessage(message);
                return false;
            }
            String strAddressIp = address + ":" + port;
            if (!GlobalUnit.isIpAddress(strAddressIp) && !GlobalUnit.isDomainAddress(strAddressIp)
                    && TextUtils.isEmpty(NetworkUtils.getHostAddress(address))) {
                Message message = uiHandler.obtainMessage();
                message.obj = this.getResources().getString(R.string.Login_Address_Invalid);
                message.what = msgShowError;
                uiHandler.sendMessage(message);
                return false;
            }
            int portNumber = !TextUtils.isEmpty(port) ? Integer.parseInt(port) : -1;
            if (portNumber <= 0 || portNumber > 65535) {
                Message message = uiHandler.obtainMessage();
                message.obj = this.getResources().getString(R.string.No_Use_Tip13);
                message.what = msgShowError;
                uiHandler.sendMessage(message);
                return false;
            }
        } else if (!GlobalUnit.isSerialNumber(address)) {
            Message message = uiHandler.obtainMessage();
            message.obj = this.getResources().getString(R.string.Add_device_Invalid_SN);
            message.what = msgShowError;
            uiHandler.sendMessage(message);
            return false;
        }
        return true;
    }

    /**
     * Request types 8, 7 and 9 fill the form from a bind code, a device QR code or a WiFi code; 3
     * acts as back; other types are ignored.
     */
    public void dispatchQrcodeResult(int requestType, String data) {
        Log.i("LoginLayout-->", "type:" + requestType);
        if (requestType == 8) {
            fillFromBindXml(data);
        } else if (requestType == 7) {
            fillFromQrCode(data);
        } else if (requestType == 9) {
            fillFromWifiQrCode(data);
        } else if (requestType == 3) {
            this.handleBackAction();
        }
    }

    /**
     * Detaches the verify screen and drops its references, so showVerifyCodeView inflates a fresh
     * one next time; does nothing when none is shown.
     */
    public final void removeVerifyCodeView() {
        if (verifyCodeLayout != null) {
            verifyCodeLayout.setVisibility(View.GONE);
            KeyboardUtils.hideSoftInput(verifyCodeView);
            removeView(verifyCodeLayout);
            verifyCodeView = null;
            verifyCodeLayout = null;
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only event 65586, posted by postAddFinishEvent, is handled, and it is moved to the UI
     * thread.
     */
    public void onEventMessage(BaseEvent event) {
        if (event.getType() == 65586) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDeviceStatusEvent(event);
                }
            });
        }
    }

    /**
     * Routes the five settings tags to showInputDialog and passes analysis and save results on to
     * callback, which may be null. The cloud task only checks input and reports the analysis,
     * while the local task also saves or connects.
     */
    public final ConnectTask createConnectTask(boolean isCloud, LoginCallback callback) {
        LoginCallback wrapper = new LoginCallback() {
            @Override
            public void onHttpUi() {
                showInputDialog(inputDialogHttp);
            }

            @Override
            public void onPushUi() {
                showInputDialog(inputDialogPush);
            }

            @Override
            public void onNat2Ui() {
                showInputDialog(inputDialogNat2);
            }

            @Override
            public void onTraversalUi() {
                showInputDialog(inputDialogTraversal);
            }

            @Override
            public void onWebUi() {
                showInputDialog(inputDialogWeb);
            }

            @Override
            public void onAnalysisFinish(boolean success) {
                if (callback != null) {
                    callback.onAnalysisFinish(success);
                }
            }

            @Override
            public void onSaveFinish(boolean success) {
                if (callback != null) {
                    callback.onSaveFinish(success);
                }
            }
        };
        return isCloud ? new CloudConnectTask(wrapper) : new LocalConnectTask(wrapper);
    }

    /**
     * Syncs an add; the result returns as ADDDEVS, or CONTINUEADDDEVS after a token retry.
     */
    public final void uploadOpDevice() {
        syncManager.addDevices(getOpDeviceItemJson());
    }

    /**
     * The device is looked up by the address in msg.obj and must be logged in, or nothing happens.
     * Up to the first 9 channels are queued for playback with 1-based numbers at positions 0 to 8,
     * so a 16-channel device gets channels 1 to 9 and a 4-channel device gets 1 to 4.
     */
    public final void onAddDeviceSuccess(Message msg) {
        dialogHelper.dismissProgress();
        DeviceItem deviceItem = findDevice(msg.obj.toString(), true);
        if (deviceItem == null || !deviceItem.isLoginState()) {
            return;
        }

        ArrayList<ChlItem> channels = new ArrayList<ChlItem>();
        int displayMax = 9;
        if (deviceItem.getTotalChannelCount() <= 9) {
            displayMax = deviceItem.getTotalChannelCount();
        }
        for (int channel = 0; channel < displayMax; channel++) {
            ChlItem item = new ChlItem();
            item.m_strServerAddress = deviceItem.getServerAddress();
            item.m_iChannel = channel + 1;
            item.m_bPlayStatus = true;
            item.m_iPosition = channel;
            channels.add(item);
        }
        GlobalUnit.setPlayChannels(channels);
        if (2 == enterType) {
            if (loginInterface != null) {
                loginInterface.onLoginResult(true);
            }
        }
        showToast(getContext(), this.getResources().getString(R.string.Add_Sucess));

        // Verify-code adds return to the list, with a refresh only for a logged-in account. Other
        // adds open live view with enterlivetype 1 and then ask localActivity to go back.
        if (loginByVerifyCode) {
            removeVerifyCodeView();
            inputMethodManager.hideSoftInputFromWindow(DeviceLoginLayout.this.getWindowToken(), 0);
            if (returnListener != null) {
                boolean isLogin = SPUtils.getBoolean("isLogin", false);
                String userId = UserInfoBeanNew.userId;
                if (isLogin && !TextUtils.isEmpty(userId)) {
                    returnListener.onRefresh(true);
                }
                returnListener.onReturn(this);
            }
        } else {
            Intent intent = new Intent(activity,
                    MainViewActivity.class);
            intent.putExtra("enterlivetype", 1);
            activity.startActivity(intent);
        }

        if (!loginByVerifyCode) {
            returnToQrcode = false;
            if (localActivity != null) {
                localActivity.onKeyReturn();
            }
        }
    }

    /**
     * Triggers the bind success path: onEventMessage receives this event and onDeviceStatusEvent
     * treats result 200 as added.
     */
    public final void postAddFinishEvent() {
        ResultEvent event = new ResultEvent();
        event.setType(65586);
        event.setResult(200);
        EventDispatcher.getInstance().post(event);
    }

    private void continueAddDevices(String token) {
        syncManager.continueAddDevices(token);
    }

    public final void clearVerifyCode() {
        if (verifyCodeLayout != null && verifyCodeLayout.getVisibility() == View.VISIBLE) {
            if (verifyCodeView != null) {
                verifyCodeView.setText("");
            }
        }
    }

    private void continueModifyDevices(String token) {
        syncManager.continueModifyDevices(token);
    }

    public final void hideProgressDialog() {
        dialogHelper.dismissProgress();
    }

    /**
     * Syncs an edit; the result returns as MODIFYDEVS, or CONTINUEMODIFYDEVS after a token retry.
     */
    public final void saveOpDevice() {
        Log.i("LoginLayout-->", "调用保存的方法");
        syncManager.modifyDevices(getOpDeviceItemJson());
    }

    public final void onCancelVerify(Message message) {
        removeVerifyCodeView();
        if (message.arg1 == 1) {
            openQrcodeScanner();
        }
    }

    /**
     * Sorts sync results. 200 records the upgrade as done for this user. 1006 and 1007 close the
     * token dialog, post event 65552 and stop. 501 and 302 show the parameter error and stop.
     * Every other code goes on to the handler for its operation type.
     */
    public final void onServerListSyncFinish(@NonNull ServerListSyncOpType opType, int errCode) {
        Log.i("LoginLayout-->", "serverListV2Finish_(" + SPUtils.getBoolean("isLogin", false) + "), type = " + opType + ", errCode = " + errCode);
        String userId = UserInfoBeanNew.userId;
        String key = FileSyncConstants.getSyncUpgradeResultKey(userId);
        boolean upgradeDone = SPUtils.getBoolean(key, false);

        if (errCode == 200) {
            if (!upgradeDone) {
                upgradeDone = true;
                SPUtils.putBoolean(key, true);
            }
        } else if (errCode == 1006 || errCode == 1007) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissTokenDialog();
                }
            });
            EventDispatcher.getInstance().post(new BaseEvent().setType(65552));
            hideLoading();
            return;
        } else if (errCode == 501 || errCode == 302) {
            hideLoading();
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissTokenDialog();
                }
            });
            ToastUtil.show(R.string.ErrorCode_Code_Error_Param);
            return;
        }

        if (opType == ServerListSyncOpType.ADDDEVS || opType == ServerListSyncOpType.CONTINUEADDDEVS) {
            handleAddServerListResult(upgradeDone, opType, errCode);
        } else if (opType == ServerListSyncOpType.MODIFYDEVS || opType == ServerListSyncOpType.CONTINUEMODIFYDEVS) {
            handleModifyServerListResult(upgradeDone, opType, errCode);
        } else if (opType == ServerListSyncOpType.CANCELUPGRADE) {
            handleCancelUpgradeResult(upgradeDone, opType, errCode);
        }
    }

    /**
     * Result of the add sync. For a preview, success adds the logged-in device through
     * onDeviceLoginSuccess, and failure ends the preview with the sync's code. Without a preview,
     * success saves the form locally through runModifyTask, and failure ends the save.
     */
    public final void onSaveResult(Message message) {
        boolean success = (Boolean) message.obj;
        if (previewing) {
            if (success) {
                onDeviceLoginSuccess(true, editingDevice);
            } else {
                finishPreviewRequest(100, message.arg1, true, editingDevice);
                previewing = false;
            }
            // editingDevice is cleared so the next sync reads the form again.
            editingDevice = null;
        } else if (success) {
            runModifyTask(new AddSyncCallback());
        } else {
            finishModifyCallback(false, false, message.arg1);
        }
    }

    /**
     * The type comes from the address, and the type row is hidden because the address came from
     * outside the form.
     */
    public void fillFromAddress(String address, int portNumber) {
        setDeviceType(GlobalUnit.isSerialNumber(address) ? 2 : 3);
        String deviceName = DeviceManager.instance.getDefaultDeviceName();// 取默认名称
        this.deviceTypeLayout.setVisibility(View.GONE);
        this.nameEdit.setText(deviceName);
        this.addressEdit.setText(address);
        this.portEdit.setText(String.valueOf(portNumber));
    }

    /**
     * Must follow initLayout. In modify mode the form is filled from the stored device. A stored
     * password of 32 or more characters is never shown, and the placeholder stands in for it.
     * enterType 4 always shows the placeholder and allows editing only for error type 22. The
     * address is locked for product types 13, 11 and 14, and for a logged-in device addressed by
     * serial.
     */
    public void setEditDevice(String deviceKey) {
        this.deviceKey = deviceKey;
        if (this.modifyMode) {
            this.titleBar.setTitle(this.getResources().getString(R.string.DeviceManager_Modify_Device));

            previewButton.setVisibility(View.INVISIBLE);

            DeviceItem deviceItem = DeviceManager.instance.getDeviceItem(deviceKey, true);

            if (deviceItem != null) {

                if (enterType == 4) {
                    setDeviceType(1);
                } else if (GlobalUnit.isSerialNumber(deviceItem.getServerAddress())) {
                    setDeviceType(2);
                } else {
                    setDeviceType(3);
                }
                this.nameEdit.setText(deviceItem.getServerName());

                this.userEdit.setText(deviceItem.getUserName());
                if (null != deviceItem.getPassword() && deviceItem.getPassword().length() >= 32) {
                    this.passwordEdit.setText("ξ№∑⌒ξζ");
                } else {
                    this.passwordEdit.setText(deviceItem.getPassword());
                }
                String host;
                if (enterType == 4) {
                    this.passwordEdit.setText("ξ№∑⌒ξζ");

                    if (deviceItem.getErrType() == 22) {
                        passwordEdit.setEnabled(true);
                    } else {
                        passwordEdit.setEnabled(false);
                        passwordEdit.setTextColor(getResources().getColor(R.color.common_text_gray));
                    }
                    host = GlobalUnitItem.getHost(deviceItem.getDeviceSn());
                } else {
                    host = GlobalUnitItem.getHost(deviceItem.getServerAddress());
                }
                this.addressEdit.setText(host);

                // Read back from the field, so the snapshot is the trimmed host without a port.
                originalAddress = addressEdit.getText().toString().trim();

                if (modifyMode) {
                    if (deviceItem.getProductType() == 13 || deviceItem.getProductType() == 11 || deviceItem.getProductType() == 14) {
                        addressEdit.setEnabled(false);
                        addressEdit.setTextColor(getResources().getColor(R.color.common_text_gray));
                    } else if (GlobalUnit.isSerialNumber(originalAddress)) {
                        if (deviceItem.isLoginState()) {
                            addressEdit.setEnabled(false);
                            addressEdit.setTextColor(getResources().getColor(R.color.common_text_gray));
                        }
                    }
                }

                // A port of 0 or less, as for serial addresses, is shown and remembered as 80.
                int port = GlobalUnitItem.getPort(deviceItem.getServerAddress());

                if (port <= 0) {
                    port = 80;
                }
                this.portEdit.setText(String.valueOf(port));
                originalPort = String.valueOf(port);
            }
        } else {
            this.titleBar.setTitle(this.getResources().getString(R.string.Guide_Add_Device));
        }
    }

    public void setLoginLayoutInterface(OnLoginResultListener listener) {
        this.loginInterface = listener;
    }

    public void setOnClickReturnListener(OnReturnListener listener) {
        this.returnListener = listener;
    }

    /**
     * Result of the modify sync: success updates the local copy through runModifyTask, and failure
     * ends the modify.
     */
    public final void onModifyResult(Message message) {
        if ((Boolean) message.obj) {
            runModifyTask(new ModifySyncCallback());
        } else {
            finishModifyCallback(false, false, message.arg1);
        }
    }

    /**
     * Inflates the verify screen only when none is held. Finishing the code connects only when
     * code, security code and time are all present. Its own back button reopens the scanner.
     */
    public final void showVerifyCodeView() {
        if (verifyCodeLayout == null) {
            verifyCodeLayout = (ConstraintLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.device_verify_code_view, this, false);
            verifyCodeView = verifyCodeLayout.findViewById(R.id.vcvVerifyCodeView);
            verifyCodeView.setOnTextFinishListener(new VerifyCodeView.OnTextFinishListener() {
                @Override
                public void onTextFinish(CharSequence sequence, int length) {
                    if (!TextUtils.isEmpty(sequence)
                            && !TextUtils.isEmpty(securityCode)
                            && !TextUtils.isEmpty(verifyTime)) {
                        KeyboardUtils.hideSoftInput(verifyCodeView);
                        connectWithVerifyCode(sequence.toString(), securityCode,
                                Integer.parseInt(verifyTime));
                    }
                }
            });

            verifyTitleBar = verifyCodeLayout.findViewById(R.id.title_bar_verify);
            verifyTitleBar.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputMethodManager
                            .hideSoftInputFromWindow(DeviceLoginLayout.this.getWindowToken(),
                                    0);

                    Message message = uiHandler.obtainMessage();
                    message.arg1 = 1;
                    message.what = msgCancel;
                    uiHandler.sendMessage(message);
                }
            });
        }

        // Added on every call and hidden again only by removeVerifyCodeView, which also drops the
        // reference.
        addView(verifyCodeLayout);

        contentLayout.setVisibility(View.GONE);

        KeyboardUtils.showSoftInput(verifyCodeView);
    }

    /**
     * Reports false, which gesture mode uses after its login.
     */
    public final void clearInputFields() {
        addressEdit.setText("");
        userEdit.setText("");
        passwordEdit.setText("");
        if (loginInterface != null) {
            loginInterface.onLoginResult(false);
        }
    }

    public final void bindRemoteSaveButton() {
        saveButton.setOnClickListener(this::onRemoteSaveClick);
    }

    /**
     * Closes progress before showing the text for 3 s.
     */
    public final void showErrorMessage(Message msg) {
        dialogHelper.dismissProgress();
        this.showTimedToast(this.getContext(), msg.obj.toString(), 3000);
    }

    /**
     * Limits are in bytes, not characters: name 32, password 16, user 63. The name also gets the
     * special-character filter and the port the range filter. setFilters replaces any filters set
     * in the layout.
     */
    public final void initFilters() {
        InputFilter[] nameFilter = new InputFilter[2];
        nameFilter[0] = new ByteLengthFilter(32);
        nameFilter[1] = getSpecialCharFilter();

        InputFilter[] passwordFilters = new InputFilter[1];
        passwordFilters[0] = new ByteLengthFilter(16);

        InputFilter[] userNameFilters = new InputFilter[1];
        userNameFilters[0] = new ByteLengthFilter(63);

        InputFilter[] portFilters = new InputFilter[1];
        portFilters[0] = new PortInputFilter();
        this.nameEdit.setFilters(nameFilter);

        this.userEdit.setFilters(userNameFilters);
        this.portEdit.setFilters(portFilters);
        this.passwordEdit.setFilters(passwordFilters);
    }

    public final void onVerifyTimeout() {
        dialogHelper.dismissProgress();
        showVerifyCodeTimeoutDialog();
    }

    public final void setDefaultTypeByAccount() {
        // 根据登录方式设置默认设备类型
        if (UserInfoBeanNew.isAccountUser()) {
            setDeviceType(1);
        } else {
            setDeviceType(2);
        }
    }

    public final DeviceItem findDevice(String address, boolean isDirect) {
        return DeviceManager.instance.getDeviceByAddress(address, isDirect);
    }

    /**
     * Looks up views inside contentLayout. setDeviceType runs after this in setupViews and sets
     * the port, user, preview, safe-code and add-by-user-name visibilities again by type.
     */
    public final void bindViews() {
        this.deviceTypeLayout = contentLayout.findViewById(R.id.clDeviceType);
        this.deviceTypeView = contentLayout.findViewById(R.id.device_type);

        this.addressLayout = contentLayout.findViewById(R.id.clDeviceAddress);
        this.addressEdit = contentLayout.findViewById(R.id.device_address);

        this.portLayout = contentLayout.findViewById(R.id.clDevicePort);
        this.portEdit = contentLayout.findViewById(R.id.device_port);

        this.nameLayout = contentLayout.findViewById(R.id.clDeviceName);
        this.nameEdit = contentLayout.findViewById(R.id.device_name);

        this.clearNameButton = contentLayout.findViewById(R.id.iv_clear_device_name);

        this.userLayout = contentLayout.findViewById(R.id.clUserName);
        this.userEdit = contentLayout.findViewById(R.id.user_name);

        this.passwordLayout = contentLayout.findViewById(R.id.clPassword);
        this.passwordEdit = contentLayout.findViewById(R.id.dev_password);

        this.safeCodeTipIcon = contentLayout.findViewById(R.id.iv_get_account_safe_code_tip);
        this.addByUserNameView = contentLayout.findViewById(R.id.tv_add_device_by_username);

        this.deleteTipView = contentLayout.findViewById(R.id.tvDeleteTip);
        this.saveButton = contentLayout.findViewById(R.id.tvSave);
        this.previewButton = contentLayout.findViewById(R.id.tvPreview);
        // The default typeface is set next to the password masking.
        this.passwordEdit.setTypeface(Typeface.DEFAULT);
        this.passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        if (enterType == 3) {
            this.deleteTipView.setVisibility(View.VISIBLE);
            this.nameLayout.setVisibility(View.GONE);
            this.saveButton.setVisibility(View.GONE);
            this.previewButton.setText(this.getResources().getString(R.string.GesturePassword_Forget_Login));
        } else {
            this.deleteTipView.setVisibility(View.GONE);
        }

        if (enterType == 2) {
            this.saveButton.setVisibility(View.GONE);
        } else {
            this.saveButton.setVisibility(View.VISIBLE);
        }

        if (enterType == 4) {
            contentLayout.findViewById(R.id.device_name_icon).setBackground(getResources().getDrawable(R.drawable.devicemanager_icon_devname_nor));
            contentLayout.findViewById(R.id.device_address_icon).setBackground(getResources().getDrawable(R.drawable.devicemanager_icon_serialnumber_nor));
            contentLayout.findViewById(R.id.password_icon).setBackground(getResources().getDrawable(R.drawable.devicemanager_icon_safetycode_nor));

            passwordEdit.setHint(getResources().getString(R.string.Account_Safe_Code));

            safeCodeTipIcon.setVisibility(View.VISIBLE);
            addByUserNameView.setVisibility(View.VISIBLE);

            userLayout.setVisibility(View.GONE);

            previewButton.setVisibility(View.GONE);
        }

        if (modifyMode) {
            this.deviceTypeLayout.setVisibility(View.GONE);
            safeCodeTipIcon.setVisibility(View.GONE);
            addByUserNameView.setVisibility(View.GONE);
        } else if (enterType != 2) {
            this.deviceTypeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens GlobalUnit.qrcodeResult in a viewer; any exception, such as no app for the link, shows
     * the no-browser toast.
     */
    public final void openBrowser() {
        try {
            if (activity != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(GlobalUnit.qrcodeResult));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            ToastUtil.show(R.string.no_browser_for_product_download);
        }
    }

    /**
     * Wires the clear-name button, name watchers and the device-type row, then the buttons for the
     * current enterType. An enterType outside 1 to 4 leaves Save and Preview without listeners.
     */
    public final void bindEvents() {
        clearNameButton.setOnClickListener(this::onClearNameClick);

        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearNameButton();
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearNameButton();
                try {
                    // 超过32字节时截断
                    String subStr = s.subSequence(0, start).toString().trim();
                    if (s.toString().getBytes("UTF-8").length > 32) {
                        nameEdit.setText(subStr);
                        nameEdit.setSelection(subStr.trim().length());
                    }
                } catch (UnsupportedEncodingException e) {
                    Log.e("LoginLayout-->", "An error occurred", e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        deviceTypeLayout.setOnClickListener(this::onDeviceTypeClick);

        if (enterType == 1) {
            bindDefaultButtons();
        } else if (enterType == 2) {
            bindPreviewButton();
        } else if (enterType == 3) {
            bindConnectButton();
        } else if (enterType == 4) {
            bindRemoteSaveButton();
        }
    }

    public final void dismissTokenDialog() {
        PasswordDialog dialog = tokenCheckDialog;
        if (dialog != null) {
            dialog.dismiss();
            tokenCheckDialog = null;
        }
    }

    /**
     * Default buttons: Save, Preview, the safe-code help page and the add-by-user-name link.
     */
    public final void bindDefaultButtons() {
        saveButton.setOnClickListener(this::onSaveClick);
        previewButton.setOnClickListener(this::onPreviewClick);

        safeCodeTipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/device/SafeCodeTipActivity").navigation();
            }
        });

        addByUserNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current type is recorded before switching, so back can return to type 1.
                previousDeviceType = deviceType;
                resetToAdminLogin();
            }
        });
    }

    public interface OnLoginResultListener {
        void onLoginResult(boolean success);
    }

    /**
     * Five hooks for opening settings dialogs, plus the analysis and save outcomes of a request.
     */
    public interface LoginCallback {
        void onHttpUi();

        void onPushUi();

        void onNat2Ui();

        void onTraversalUi();

        void onWebUi();

        void onAnalysisFinish(boolean success);

        void onSaveFinish(boolean success);
    }

    /**
     * 端口号输入限制(0~65535)
     */
    public static class PortInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //非数字拦截
            try {
                // A deletion has empty source, which also fails here; returning "" is the
                // deletion's own replacement, so deleting still works.
                Integer.parseInt(source.toString());
            } catch (Exception e) {
                return "";
            }
            //输入的内容
            String res = source.toString();

            //已存在的内容
            String info = dest.toString();

            if (TextUtils.isEmpty(res)) {
                return "";
            }

            //将输入的内容和已存在的内容组成新内容
            StringBuilder buffer = new StringBuilder();
            if (TextUtils.isEmpty(info)) {
                buffer.append(res);
            } else {
                // Builds the text after the edit. With "6553" stored, typing "6" at the end gives
                // "65536", which is refused, while "5" gives "65535", which is kept.
                buffer.append(info.substring(0, dstart));
                buffer.append(source);
                if (dend < info.length()) {
                    buffer.append(info.substring(dend));
                }
            }

            if (Integer.parseInt(buffer.toString()) > 65535) {
                return "";
            }

            return source;
        }
    }

    /**
     * Connects in the background through connectDeviceDirect and always returns the success tag;
     * the progress dialog is shown on the UI thread afterwards.
     */
    public class PreviewConnectTask extends AsyncTask<String, Object, String> {
        public int deviceType;
        public String name;
        public String address;
        public String user;
        public String password;
        public String port;
        public String tagPreviewSuccess = "PreviewSuccess";
        public LoginCallback callback;

        public PreviewConnectTask(LoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            deviceType = Integer.parseInt(params[0]);
            name = params[1];
            address = params[2];
            user = params[3];
            password = params[4];
            port = params[5];

            connectDeviceDirect(deviceType, name, address, user, password, port);
            return tagPreviewSuccess;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (callback == null) {
                return;
            }
            if (result.equals(tagPreviewSuccess)) {
                dialogHelper.showProgress();
            }
        }
    }

    /**
     * Base of the cloud and local request tasks: its own doInBackground only returns the
     * input-illegal tag, so subclasses call parseParams. Results are compared as strings with
     * equals.
     */
    public class ConnectTask extends AsyncTask<String, Object, String> {
        public String address;
        public String userName;
        public String password;
        public String port;
        public boolean isAddMode;
        public boolean isPreviewMode;
        public boolean checkSnEnabled;
        public int addressType;
        public String deviceName;
        public String tagTraversalUi = "TraversalUI";
        public String tagPushUi = "PushUI";
        public String tagWebUi = "WebUI";
        public String tagNat2Ui = "Nat2UI";
        public String tagHttpUi = "HTTPUI";
        public String tagInputIllegal = "InputLegal";
        public String tagAnalysisFinish = "AnalysisFinish";
        public String tagModifyError = "ModifyError";
        public String tagModifySuccess = "ModifySuccess";
        public String tagPreviewSuccess = "PreviewSuccess";
        public String tagAddSuccess = "AddSuccess";
        public String tagShowMessage = "ShowMessage";
        public LoginCallback callback;

        public ConnectTask(LoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            return tagInputIllegal;
        }

        /**
         * Reads indices 0 to 8: type, name, address, user, password, port, add, preview and
         * SN-check flags. The special user and password pairs are checked before any validation,
         * so they open settings whatever the address.
         */
        public String parseParams(String... params) {
            addressType = Integer.parseInt(params[0]);
            deviceName = params[1];
            address = params[2];
            userName = params[3];
            password = params[4];
            port = params[5];

            isAddMode = Boolean.parseBoolean(params[6]);
            isPreviewMode = Boolean.parseBoolean(params[7]);
            checkSnEnabled = Boolean.parseBoolean(params[8]);

            // 特殊用户名密码组合用于打开对应的配置界面
            if (userName.equals(GlobalUnit.traversalUser) && password.equals(GlobalUnit.traversalPassword)) {
                return tagTraversalUi;
            }
            if (userName.equals(GlobalUnit.pushUser) && password.equals(GlobalUnit.pushPassword)) {
                return tagPushUi;
            }
            if (userName.equals(GlobalUnit.webUser) && password.equals(GlobalUnit.webPassword)) {
                return tagWebUi;
            }
            if (userName.equals(GlobalUnit.nat2User) && password.equals(GlobalUnit.nat2Password)) {
                return tagNat2Ui;
            }
            if (userName.equals(GlobalUnit.httpUser) && password.equals(GlobalUnit.httpPassword)) {
                return tagHttpUi;
            }
            if (!validateInput(isAddMode, addressType, deviceName, address, userName, port)) {
                return tagInputIllegal;
            }
            if (isSnDifferent(address)) {
                ipAddress = "";
            }
            // Adds and previews refuse an address already stored, joining host and port for IP or
            // domain forms; edits skip this check.
            if (isAddMode || isPreviewMode) {
                String fullAddress = GlobalUnit.isIpAddress(address) || GlobalUnit.isDomainAddress(address)
                        ? address + ":" + port : address;
                if (isDeviceExists(fullAddress)) {
                    Message message = uiHandler.obtainMessage();
                    message.obj = getResources().getString(R.string.Accept_Sharing_Device_Tips);
                    message.what = msgShowError;
                    uiHandler.sendMessage(message);
                    return tagInputIllegal;
                }
                // 判断是否是SN
                if (checkSnEnabled && !address.contains(".") && isSnEnabled()) {
                    return tagShowMessage;
                }
            }
            return tagAnalysisFinish;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (callback == null) {
                return;
            }
            dispatchResult(result);
        }

        /**
         * Lets subclasses run AsyncTask's own onPostExecute while skipping this class's dispatch.
         */
        public void callSuperOnPostExecute(String result) {
            super.onPostExecute(result);
        }

        /**
         * Keeps previewing only for analysis-finished, preview-success and show-message tags.
         * Returns false for analysis-finished, input-illegal, modify-error and any unknown tag, so
         * CloudConnectTask can handle analysis-finished itself.
         */
        public boolean dispatchResult(String result) {
            if (!result.equals(tagAnalysisFinish) && !result.equals(tagPreviewSuccess) && !result.equals(tagShowMessage)) {
                previewing = false;
            }

            if (result.equals(tagTraversalUi)) {
                callback.onTraversalUi();
            } else if (result.equals(tagWebUi)) {
                callback.onWebUi();
            } else if (result.equals(tagPushUi)) {
                callback.onPushUi();
            } else if (result.equals(tagNat2Ui)) {
                callback.onNat2Ui();
            } else if (result.equals(tagHttpUi)) {
                callback.onHttpUi();
            } else if (result.equals(tagModifySuccess)) {
                callback.onSaveFinish(true);
            } else if (result.equals(tagShowMessage)) {
                showNatConnectTip(isPreviewMode);
            } else if (result.equals(tagPreviewSuccess)) {
                dialogHelper.showProgress();
            } else {
                if (!result.equals(tagAddSuccess)) {
                    return false;
                }
                callback.onSaveFinish(true);
            }
            return true;
        }
    }

    /**
     * Mirrors a synced device into the local list: index 6 chooses add or update. Both results
     * report true, since the value returned by saveDeviceItem is not used.
     */
    public class DeviceSaveTask extends AsyncTask<String, Object, String> {
        public int deviceType;
        public String name;
        public String address;
        public String user;
        public String password;
        public String port;
        public boolean isNewDevice;
        public String tagModifySuccess = "ModifySuccess";
        public String tagAddSuccess = "AddSuccess";
        public LoginCallback callback;

        public DeviceSaveTask(LoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            deviceType = Integer.parseInt(params[0]);
            name = params[1];
            address = params[2];
            user = params[3];
            password = params[4];
            port = params[5];
            isNewDevice = Boolean.parseBoolean(params[6]);

            if (!isNewDevice) {
                saveDeviceItem(deviceType, name, address, user, password);
                return tagModifySuccess;
            }
            saveLocalDevice(deviceType, name, address, user, password, port);
            return tagAddSuccess;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (callback == null) {
                return;
            }
            if (result.equals(tagModifySuccess)) {
                callback.onSaveFinish(true);
            } else if (result.equals(tagAddSuccess)) {
                callback.onSaveFinish(true);
            }
        }
    }

    /**
     * Only checks input; analysis-finished goes to onAnalysisFinish, where the callback decides to
     * upload, modify or preview.
     */
    public class CloudConnectTask extends ConnectTask {
        public CloudConnectTask(LoginCallback callback) {
            super(callback);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            String result = parseParams(params);
            if (!result.equals(tagAnalysisFinish) && !result.equals(tagPreviewSuccess) && !result.equals(tagShowMessage)) {
                previewing = false;
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.callSuperOnPostExecute(result);
            if (callback == null) {
                return;
            }
            if (dispatchResult(result)) {
                return;
            }
            if (result.equals(tagAnalysisFinish)) {
                callback.onAnalysisFinish(true);
            }
        }
    }

    /**
     * After validation the work is done in the background. An edit goes through saveDeviceItem,
     * and its false result gives a modify error with no further callback. An add with preview
     * connects directly, and a plain add stores the device.
     */
    public class LocalConnectTask extends ConnectTask {
        public LocalConnectTask(LoginCallback callback) {
            super(callback);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            String result = parseParams(params);
            if (!result.equals(tagAnalysisFinish) && !result.equals(tagPreviewSuccess) && !result.equals(tagShowMessage)) {
                previewing = false;
            }
            if (!result.equals(tagAnalysisFinish)) {
                return result;
            }
            if (!isAddMode) {
                if (saveDeviceItem(addressType, deviceName, address, userName, password)) {
                    return tagModifySuccess;
                }
                return tagModifyError;
            }
            if (isPreviewMode) {
                connectDeviceDirect(addressType, deviceName, address, userName, password, port);
                return tagPreviewSuccess;
            }
            saveLocalDevice(addressType, deviceName, address, userName, password, port);
            return tagAddSuccess;
        }
    }

    /**
     * Does nothing for every event.
     */
    public class EmptyLoginCallback implements LoginCallback {
        public EmptyLoginCallback() {
        }

        @Override
        public void onHttpUi() {
        }

        @Override
        public void onPushUi() {
        }

        @Override
        public void onNat2Ui() {
        }

        @Override
        public void onTraversalUi() {
        }

        @Override
        public void onWebUi() {
        }

        @Override
        public void onAnalysisFinish(boolean success) {
        }

        @Override
        public void onSaveFinish(boolean success) {
        }
    }

    /**
     * Same steps as PreviewCallback, used for the guide's preview button.
     */
    public class GuidePreviewCallback implements LoginCallback {
        @Override
        public void onHttpUi() {
        }

        @Override
        public void onPushUi() {
        }

        @Override
        public void onNat2Ui() {
        }

        @Override
        public void onTraversalUi() {
        }

        @Override
        public void onWebUi() {
        }

        @Override
        public void onAnalysisFinish(boolean success) {
            startPreviewTask();
        }

        @Override
        public void onSaveFinish(boolean success) {
            finishSaveCallback(true, success);
        }
    }

    /**
     * Only the save outcome matters, because enterType 4 always takes the local task.
     */
    public class RemoteModifyCallback implements LoginCallback {
        @Override
        public void onHttpUi() {
        }

        @Override
        public void onPushUi() {
        }

        @Override
        public void onNat2Ui() {
        }

        @Override
        public void onTraversalUi() {
        }

        @Override
        public void onWebUi() {
        }

        @Override
        public void onAnalysisFinish(boolean success) {
        }

        @Override
        public void onSaveFinish(boolean success) {
            finishSaveCallback(true, success);
        }
    }

    /**
     * After the cloud task checks the edit it shows loading and syncs it; the sync result
     * continues in handleModifyServerListResult.
     */
    public class ModifyCallback implements LoginCallback {
        @Override
        public void onHttpUi() {
        }

        @Override
        public void onPushUi() {
        }

        @Override
        public void onNat2Ui() {
        }

        @Override
        public void onTraversalUi() {
        }

        @Override
        public void onWebUi() {
        }

        @Override
        public void onAnalysisFinish(boolean success) {
            showConnectingLoading();
            saveOpDevice();
        }

        @Override
        public void onSaveFinish(boolean success) {
            finishSaveCallback(true, success);
        }
    }

    /**
     * After the cloud task checks the add it shows loading and uploads the form; onSaveResult
     * continues once the sync answers.
     */
    public class SaveCallback implements LoginCallback {
        @Override
        public void onHttpUi() {
        }

        @Override
        public void onPushUi() {
        }

        @Override
        public void onNat2Ui() {
        }

        @Override
        public void onTraversalUi() {
        }

        @Override
        public void onWebUi() {
        }

        @Override
        public void onAnalysisFinish(boolean success) {
            showConnectingLoading();
            uploadOpDevice();
        }

        @Override
        public void onSaveFinish(boolean success) {
            finishSaveCallback(true, success);
        }
    }

    /**
     * After the cloud task checks a preview it connects directly; a successful login then uploads
     * the device through onBaseDeviceLoginStateChanged.
     */
    public class PreviewCallback implements LoginCallback {
        @Override
        public void onHttpUi() {
        }

        @Override
        public void onPushUi() {
        }

        @Override
        public void onNat2Ui() {
        }

        @Override
        public void onTraversalUi() {
        }

        @Override
        public void onWebUi() {
        }

        @Override
        public void onAnalysisFinish(boolean success) {
            startPreviewTask();
        }

        @Override
        public void onSaveFinish(boolean success) {
            finishSaveCallback(true, success);
        }
    }

    /**
     * Used after a successful add sync, once the local copy is saved, to return to the list.
     */
    public class AddSyncCallback implements LoginCallback {
        @Override
        public void onHttpUi() {
        }

        @Override
        public void onPushUi() {
        }

        @Override
        public void onNat2Ui() {
        }

        @Override
        public void onTraversalUi() {
        }

        @Override
        public void onWebUi() {
        }

        @Override
        public void onAnalysisFinish(boolean success) {
        }

        @Override
        public void onSaveFinish(boolean success) {
            finishSaveCallback(true, success);
        }
    }

    /**
     * Used after a successful modify sync, once the local copy is updated, to return to the list.
     */
    public class ModifySyncCallback implements LoginCallback {
        @Override
        public void onHttpUi() {
        }

        @Override
        public void onPushUi() {
        }

        @Override
        public void onNat2Ui() {
        }

        @Override
        public void onTraversalUi() {
        }

        @Override
        public void onWebUi() {
        }

        @Override
        public void onAnalysisFinish(boolean success) {
        }

        @Override
        public void onSaveFinish(boolean success) {
            finishSaveCallback(true, success);
        }
    }
}
