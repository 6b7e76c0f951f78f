/*
 * Gives activity-hosted screens a shared loading spinner, toasts and dialog hooks. The layout
 * hears device login changes from DeviceManager only while it is attached to a window. showLoading
 * posts a timeout on the main-thread handler, and dismissLoading or the timeout itself removes it,
 * so at most one timeout is pending. Subclasses override the empty hooks;
 * onBaseDeviceLoginStateChanged receives every onDeviceLoginStateChanged.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beldevo.network.MainViewActivity;
import com.beldevo.other.DeviceItem;

/**
 * Base of the screens that an activity shows as a layout: dialogs, a loading spinner that times out, toasts,
 * and each device's login state while the layout is attached.
 */
public class BaseLayout extends FrameLayout implements DeviceLoginListener {
    public DialogHelper dialogHelper;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper: it closes the spinner first, then tells the subclass.
     */
    private final Runnable loadingTimeout = () -> {
        dismissLoading(this);
        onLoadingTimeout();
    };
    private Dialog loading;

    public BaseLayout(Context context, MainViewActivity activity) {
        this(context);
    }

    public BaseLayout(Activity activity) {
        this((Context) activity);
    }

    private BaseLayout(Context context) {
        super(context);
        dialogHelper = new DialogHelper(context, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach means a layout that has left the window no
        // longer hears login changes.
        DeviceManager.addDeviceLoginListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        DeviceManager.removeDeviceLoginListener(this);
        super.onDetachedFromWindow();
    }

    /** Shows the spinner; after timeoutMs without {@link #dismissLoading} it closes and calls onLoadingTimeout. */
    public void showLoading(Context context, View owner, int width, int timeoutMs, int x, int y) {
        // The dialog is built once, with the context of the first call, and reused. It cannot be
        // cancelled by the user, so it closes only through dismissLoading or the timeout.
        if (loading == null) {
            loading = new AlertDialog.Builder(context).setView(new ProgressBar(context)).setCancelable(false).create();
        }
        loading.show();
        // Removing first restarts the countdown. For example, showLoading with 5000 ms called 3000
        // ms after an earlier one closes the spinner 5000 ms after the second call.
        handler.removeCallbacks(loadingTimeout);
        handler.postDelayed(loadingTimeout, timeoutMs);
    }

    public void dismissLoading(View owner) {
        handler.removeCallbacks(loadingTimeout);
        if (loading != null) {
            loading.dismiss();
        }
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showTimedToast(Context context, String message, int durationMs) {
        // A toast has only two lengths, so durationMs picks one: above 2000 gives LENGTH_LONG, and
        // 2000 or less gives LENGTH_SHORT.
        Toast.makeText(context, message, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void onDialogConfirm(int type) {
    }

    public void onDialogCancel(int type) {
    }

    public void onLoadingTimeout() {
    }

    public void release() {
    }

    public void onBaseDeviceLoginStateChanged(ServerBase server, DeviceItem deviceItem, int code) {
    }

    @Override
    public void onDeviceLoginStateChanged(ServerBase server, DeviceItem item, int state) {
        onBaseDeviceLoginStateChanged(server, item, state);
    }

    @Override
    public void onDeviceManagerServerUpdate(DeviceItem item, int state) {
    }
}
