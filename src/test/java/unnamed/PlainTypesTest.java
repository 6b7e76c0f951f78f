/*
 * Robolectric tests for three small types. A package lookup hands back the provider and name it
 * was given and rejects a null name. A share-parameter object writes only its object id into a
 * Bundle. A cloned device item keeps its own channel list and shared-channel permissions apart
 * from the original's.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;

import com.beldevo.other.DeviceItem;
import com.beldevo.server.utils.GUid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlainTypesTest {
    @Test
    public void providerForwardsToTheDefaultLookupAndRefusesNull() {
        PackageProvider provider = name -> PackageProvider.Defaults.getPackage(null, name);
        QualifiedName name = new QualifiedName("com.beldevo.tyco");
        PackageView view = PackageProvider.Defaults.getPackage(provider, name);
        assertSame(provider, view.source);
        assertSame(name, view.fqName);
        assertThrows(NullPointerException.class, () -> PackageProvider.Defaults.getPackage(provider, null));
    }

    @Test
    public void likeStatusRequestCarriesOnlyTheObjectId() {
        OpenGraphObjectParams params = new OpenGraphObjectParams(RuntimeEnvironment.getApplication(), "app-id", "object-1");
        Bundle bundle = new Bundle();
        params.putShareParams(bundle);
        assertEquals("object-1", bundle.getString("com.facebook.platform.extra.OBJECT_ID"));
        // A size of 1 proves that putShareParams adds no key beyond the object id, so any extra
        // entry makes this test fail.
        assertEquals(1, bundle.size());
        assertEquals(65542, params.requestMessage);
        assertEquals("app-id", params.applicationId);
    }

    @Test
    public void clonedDeviceChangesItsOwnChannelsAndPermissions() throws Exception {
        DeviceItem original = new DeviceItem();
        original.getPlayChannelList().add(1);
        DeviceItem clone = original.clone();
        clone.getPlayChannelList().add(2);
        clone.addSharedChlAuthPtz(3);
        GUid channel = GUid.create();
        // This GUid carries the value 3 that was granted to the clone; the original not reporting
        // it shows the permission set is not shared between the two copies.
        channel.Data1 = 3;
        // The original still lists only channel 1, so adding 2 through the clone did not reach the
        // original's list.
        assertEquals(Collections.singletonList(1), original.getPlayChannelList());
        assertFalse(original.hasSharedChlAuthPtz(channel));
    }
}
