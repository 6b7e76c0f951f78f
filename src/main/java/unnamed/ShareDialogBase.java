package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * A request to another app's platform service: the request and reply message codes, the protocol
 * version and the application id it runs under; a subclass fills the request bundle.
 */
public abstract class ShareDialogBase {
    protected final Context context;
    protected final int requestMessage;
    protected final int replyMessage;
    protected final int protocolVersion;
    protected final String applicationId;

    protected ShareDialogBase(Context context, int requestMessage, int replyMessage, int protocolVersion,
                              String applicationId) {
        this.context = context;
        this.requestMessage = requestMessage;
        this.replyMessage = replyMessage;
        this.protocolVersion = protocolVersion;
        this.applicationId = applicationId;
    }

    public abstract void putShareParams(Bundle parameters);
}
