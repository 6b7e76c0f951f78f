/*
 * Gives every screen built on it a shared lifecycle: onCreate subscribes the screen to app events,
 * and onDestroy disposes that subscription and dismisses any loading dialog before the window
 * goes. Subclasses must call super.onCreate before anything can reach onDestroy, because the
 * subscription is disposed without a null check. Each screen builds its loading dialog once, on
 * first use, and touches it only on the UI thread, so repeated show and dismiss calls reuse the
 * same instance.
 */
package com.beldevo.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import unnamed.BaseEvent;
import unnamed.EventDispatcher;
import unnamed.ShareItem;

/**
 * Base of the app's screens: app events arrive at {@link #onRxBusEvent}, the back key asks
 * {@link #onKeyReturn} first, and a loading dialog can be shown and dismissed from any thread.
 */
public class BaseActivity extends AppCompatActivity {
    public Activity mActivity;
    /** Hides the soft keyboard when the screen pauses. */
    public boolean hideSoftInput;
    private ShareItem eventSubscription;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The bound method reference sends events to the subclass's override of onRxBusEvent until
        // dispose.
        eventSubscription = EventDispatcher.getInstance().subscribe(BaseEvent.class, this::onRxBusEvent);
    }

    @Override
    protected void onPause() {
        if (hideSoftInput) {
            hideSoftInput();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        eventSubscription.dispose();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    public void onRxBusEvent(BaseEvent event) {
    }

    /**
     * @return true when the screen handled the back key itself
     */
    public boolean onKeyReturn() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true from onKeyReturn consumes the key, so the default back handling, which closes the
        // screen, is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && onKeyReturn()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showLoadingDialog() {
        runOnUiThread(() -> {
            // A closing screen's window may already be gone, so the dialog is not shown.
            if (isFinishing()) {
                return;
            }
            if (loadingDialog == null) {
                // The dialog is not cancelable, so only dismissLoadingDialog or onDestroy closes
                // it.
                loadingDialog = new AlertDialog.Builder(this).setView(new ProgressBar(this)).setCancelable(false).create();
            }
            loadingDialog.show();
        });
    }

    public void dismissLoadingDialog() {
        runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        });
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
