/*
 * Supplies an Open Graph object id to a share dialog: it passes fixed numbers and the action type
 * to ShareDialogBase, then writes the id into the share Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

@Deprecated
public final class OpenGraphObjectParams extends ShareDialogBase {
    public String objectId;

    public OpenGraphObjectParams(
            Context context,
            String actionType,
            String objectId) {
        super(
                context,
                65542,
                65543,
                20141001,
                actionType);
        this.objectId = objectId;
    }

    @Override
    public void putShareParams(Bundle parameters) {
        parameters.putString("com.facebook.platform.extra.OBJECT_ID", objectId);
    }
}
