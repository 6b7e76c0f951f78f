package unnamed;

import android.content.Context;

/**
 * A list of servers to choose one from (an {@link OptionListDialog} with a title).
 */
public class ServerListDialog extends OptionListDialog {
    public ServerListDialog(Context context) {
        super(context);
    }
}
