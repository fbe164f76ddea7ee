package com.garvanix.qfsdfx.utils.takephoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.utils.takephoto.Pictures;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgFliterActivityTest extends AppTest {
    /**
     * Kept so the save test can read back the file the filter wrote over.
     */
    private File photo;

    /** The filter screen on a 48 x 32 picture, red on the left, blue on the right. */
    private ImgFliterActivity open() throws Exception {
        // Mid-range channels leave room for the filters to push values both up and down.
        photo = Pictures.jpeg(File.createTempFile("JPEG_Filiter_", ".jpg"), 48, 32, Color.rgb(200, 60, 40), Color.rgb(40, 80, 200));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgFliterActivity.class).putExtra("imgPath", photo.getPath());
        return Robolectric.buildActivity(ImgFliterActivity.class, intent).setup().get();
    }

    /** Clicks a filter (or rotation) and returns the big picture then shown. */
    private static Bitmap pick(Activity a, int id) {
        // Id 0 only reads the picture shown, without clicking.
        if (id != 0) click(a.findViewById(id));
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.activity_img_filiter_img)).getDrawable()).getBitmap();
    }

    private static int sum(int c) {
        return Color.red(c) + Color.green(c) + Color.blue(c);
    }

    @Test
    public void eachFilterChangesThePixelsAsItsNameSays() throws Exception {
        ImgFliterActivity a = open();
        Bitmap src = pick(a, 0);
        // In the 48-wide picture, columns 0–23 are red. Column 12 is in that half, column 20 is
        // red but near the step, and (0, 0) is a corner.
        int left = src.getPixel(12, 16), near = src.getPixel(20, 16), corner = src.getPixel(0, 0);

        Bitmap lomo = pick(a, R.id.activity_img_filiter_item2); // more contrast, dark corners
        assertTrue(Color.red(lomo.getPixel(20, 16)) > Color.red(near) && Color.green(lomo.getPixel(20, 16)) < Color.green(near));
        // Lomo must darken the corner to below half its original brightness.
        assertTrue(sum(lomo.getPixel(0, 0)) < sum(corner) / 2);
        Bitmap bw = pick(a, R.id.activity_img_filiter_item3);
        for (int c : new int[]{bw.getPixel(12, 16), bw.getPixel(36, 16)})
            assertTrue(Integer.toHexString(c), Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
        // The two halves must still be different greys.
        assertTrue(bw.getPixel(12, 16) != bw.getPixel(36, 16));
        int iced = pick(a, R.id.activity_img_filiter_item4).getPixel(12, 16); // the red turns a pale, cold blue
        assertTrue(Integer.toHexString(iced), Color.blue(iced) > Color.red(iced) && sum(iced) > sum(left));
        Bitmap soft = pick(a, R.id.activity_img_filiter_item5); // the step in the middle gets smaller
        // Columns 23 and 24 straddle the colour step at w / 2 = 24.
        assertTrue(Math.abs(Color.red(soft.getPixel(23, 16)) - Color.red(soft.getPixel(24, 16)))
                < Math.abs(Color.red(src.getPixel(23, 16)) - Color.red(src.getPixel(24, 16))));
        Bitmap light = pick(a, R.id.activity_img_filiter_item6); // brighter near the middle, corners as they were
        // The summed channels must rise by more than 150 near the middle.
        assertTrue(sum(light.getPixel(20, 16)) > sum(near) + 150);
        // The light filter must leave the corner pixel exactly as it was.
        assertEquals(corner, light.getPixel(0, 0));
        int brown = pick(a, R.id.activity_img_filiter_item7).getPixel(36, 16); // sepia: even the blue turns brown
        assertTrue(Integer.toHexString(brown), Color.red(brown) > Color.green(brown) && Color.green(brown) > Color.blue(brown));
        // The first item shows the unfiltered picture again.
        assertEquals(src, pick(a, R.id.activity_img_filiter_item1));
    }

    @Test
    public void rotationTurnsThePictureAndOkSavesTheFilteredOne() throws Exception {
        ImgFliterActivity a = open();
        pick(a, R.id.activity_img_filiter_item3);
        Bitmap turned = pick(a, R.id.img_filiter_toplayout_rotation);
        // A quarter turn swaps 48 x 32 into 32 x 48.
        assertEquals(32, turned.getWidth());
        assertEquals(48, turned.getHeight());
        // Rows 12 and 36 fall in the top and bottom halves of the 48 rows.
        assertTrue(Color.red(turned.getPixel(16, 12)) > Color.red(turned.getPixel(16, 36))); // the red (lighter grey) side is on top
        click(a.findViewById(R.id.activity_img_filiter_ok));

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result is the input path: OK writes the filtered picture over the input file.
        assertEquals(Arrays.asList(photo.getPath()), shadowOf(a).getResultIntent().getStringArrayListExtra("filiter_imgPath"));
        Bitmap saved = Pictures.read(photo.getPath());
        // Rows 10 and 38 are checked after a JPEG round trip, so grey is allowed a margin of 8.
        int top = saved.getPixel(16, 10), bottom = saved.getPixel(16, 38);
        assertEquals(32, saved.getWidth());
        assertTrue(Math.abs(Color.red(top) - Color.blue(top)) < 8 && Color.red(top) > Color.red(bottom));
    }

    @Test
    public void okWithTheDefaultFilterLeavesNoRecycledPictureOnScreen() throws Exception {
        ImgFliterActivity a = open();
        click(a.findViewById(R.id.activity_img_filiter_ok));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Drawing these views after finishing would throw if either still held a recycled bitmap.
        for (int id : new int[]{R.id.activity_img_filiter_img, R.id.activity_img_filiter_item_img1}) // redrawn while finishing
            a.findViewById(id).draw(new Canvas(Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888)));
    }
}
