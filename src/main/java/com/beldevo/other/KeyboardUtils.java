/*
 * Static helpers for the soft keyboard: one reads the window insets to tell whether the input
 * method is showing, and the others ask the system input method service to show, hide or toggle it
 * for a view or for the whole app.
 */
package com.beldevo.other;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.beldevo.launch.LaunchApplication;

/**
 * The soft keyboard.
 */
public class KeyboardUtils {
    public static boolean isSoftInputVisible(Activity activity) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        // Null insets count as hidden; otherwise the visibility of the IME inset type decides.
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    /** Shows the keyboard when it is hidden, hides it when it shows. */
    public static void toggleSoftInput() {
        // Uses the application context, so it needs no activity or view.
        InputMethodManager manager = (InputMethodManager) LaunchApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(0, 0);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for the window that the view's token names.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(View view) {
        // The service shows the keyboard for the view that has input focus, so the view takes
        // focus first.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
