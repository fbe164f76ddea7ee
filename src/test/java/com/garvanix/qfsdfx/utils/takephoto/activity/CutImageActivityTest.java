package com.garvanix.qfsdfx.utils.takephoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.utils.takephoto.Pictures;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutImageActivityTest extends AppTest {

    @Test
    public void turnsThePictureUprightAndSavesTheFrame() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File photo = Pictures.jpeg(new File(dir, "side.jpg"), 60, 40, Color.RED, Color.BLUE);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // Rotate-90 makes the stored 60 x 40 picture 40 x 60 when upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutImageActivity.class)
                .putExtra("old_image_path", photo.getPath()).putExtra("result_img_cut_lvjing", false);
        CutImageActivity cut = Robolectric.buildActivity(CutImageActivity.class, intent).setup().get();
        click(cut.findViewById(R.id.activity_cut_image_okBtn));

        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        String path = shadowOf(cut).getResultIntent().getStringArrayListExtra("cut_result_image_path").get(0);
        // The crop is saved beside the source as JPEG_CUT_ plus date and time.
        assertTrue(path, path.matches(dir.getPath() + "/JPEG_CUT_\\d{8}_\\d{6}\\.jpg"));
        Bitmap saved = Pictures.read(path);
        // The frame is the upright width of 40, with a tolerance of 1 pixel.
        assertEquals(40, saved.getWidth(), 1);
        assertEquals(saved.getWidth(), saved.getHeight());
        // upright the left (red) side is on top; the frame keeps the middle 40 of the 60 rows
        int top = saved.getPixel(20, 4), bottom = saved.getPixel(20, 35);
        assertTrue(Integer.toHexString(top), Color.red(top) > 200 && Color.blue(top) < 60);
        assertTrue(Integer.toHexString(bottom), Color.blue(bottom) > 200 && Color.red(bottom) < 60);
    }
}
