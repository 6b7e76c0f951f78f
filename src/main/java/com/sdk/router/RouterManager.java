package com.sdk.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens web pages in the app's web page screen ({@link WebPageActivity}).
 */
public class RouterManager {
    private static final RouterManager INSTANCE = new RouterManager();

    public static RouterManager getInstance() {
        return INSTANCE;
    }

    public void open(Context context, String url) {
        Intent intent = new Intent(context, WebPageActivity.class).putExtra(WebPageActivity.EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The page's screen answers requestCode; showTitle: with its title bar (back button). */
    public void open(Activity activity, String url, int requestCode, boolean showTitle) {
        activity.startActivityForResult(new Intent(activity, WebPageActivity.class)
                .putExtra(WebPageActivity.EXTRA_URL, url)
                .putExtra(WebPageActivity.EXTRA_SHOW_TITLE, showTitle), requestCode);
    }
}
