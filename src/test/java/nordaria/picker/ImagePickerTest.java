package nordaria.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.custom.imagepicker.ImagePicker;
import com.custom.imagepicker.activity.multi.MultiImagePickerActivity;
import com.dalneno.videopaper.photopicker.AcceptAllFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImagePickerTest {

    @Test
    public void pickedFileReachesTheCallbackAsACachedCopy() throws Exception {
        final List<ArrayList<PickedImage>> results = new ArrayList<ArrayList<PickedImage>>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker.with(null).setMaxCount(2).setMultiSelect(true).setFilter(new AcceptAllFilter())
                .show(host, new PickResultCallback() {
                    @Override
                    public void onPicked(ArrayList<PickedImage> images) {
                        results.add(images);
                    }
                });
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MultiImagePickerActivity.class.getName(), started.getComponent().getClassName());

        MultiImagePickerActivity picker = Robolectric.buildActivity(MultiImagePickerActivity.class, started).create().get();
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        assertTrue(request.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(source);
        out.write(new byte[]{1, 2, 3});
        out.close();
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));

        assertEquals(1, results.size());
        assertEquals(1, results.get(0).size());
        byte[] copied = Files.readAllBytes(new File(results.get(0).get(0).path).toPath());
        assertEquals(3, copied.length);
        assertTrue(picker.isFinishing());
    }
}
