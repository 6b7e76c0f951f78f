package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

/**
 * Stand-in for the phone's camera app (a device, not rebuilt here): it answers a photo request
 * (MediaStore.ACTION_IMAGE_CAPTURE, without an output file) at once with a plain 320x240 picture in the
 * result's "data" extra, as a camera gives its preview photo.
 */
public class StandInCamera extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(0x2E, 0x7D, 0x32));
        setResult(RESULT_OK, new Intent().putExtra("data", photo));
        finish();
    }
}
