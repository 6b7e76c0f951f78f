package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertEquals(1, bundle.size());
        assertEquals(65542, params.requestMessage);
        assertEquals("app-id", params.applicationId);
    }
}
