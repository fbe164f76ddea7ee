package com.garvanix.qfsdfx.utils.takephoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.utils.takephoto.Pictures;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerActivityTest extends AppTest {
    /**
     * a is preselected in one test; all three are compared against result paths.
     */
    private File a, b, c;

    /** Camera/a (oldest), b (newest); Screenshots/c (a png); a gif and a vanished file the album leaves out. */
    @Before
    public void pictures() throws Exception {
        Pictures.install();
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        // The date_added values make b (300) the newest, then c (200), then a (100). The album
        // lists them in that order.
        Pictures.add(a = Pictures.jpeg(new File(dcim, "a.jpg"), 8, 8, Color.RED, Color.RED), "image/jpeg", 100);
        Pictures.add(b = Pictures.jpeg(new File(dcim, "b.jpg"), 8, 8, Color.GREEN, Color.GREEN), "image/jpeg", 300);
        // c holds JPEG data but is recorded as image/png; the album must still list it.
        Pictures.add(c = Pictures.jpeg(new File(shots, "c.jpg"), 8, 8, Color.BLUE, Color.BLUE), "image/png", 200);
        // A gif, which the album leaves out even though it is the second newest.
        Pictures.add(Pictures.jpeg(new File(shots, "d.gif"), 8, 8, Color.BLUE, Color.BLUE), "image/gif", 400);
        // Never written to disk, so it is a row with no file; the album must skip it.
        Pictures.add(new File(dcim, "gone.jpg"), "image/jpeg", 500);
    }

    /**
     * The selected paths arrive as default_result and count toward the selection from the start.
     */
    private static PhotoPickerActivity open(int mode, int count, boolean camera, String... selected) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class)
                .putExtra("select_count_mode", mode).putExtra("max_select_count", count).putExtra("show_camera", camera)
                .putStringArrayListExtra("default_result", new ArrayList<>(Arrays.asList(selected)));
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        // Position -1 only waits for the album to load.
        tap(picker, -1);
        return picker;
    }

    /** Taps a cell of the album grid once the album has loaded (-1: only waits); returns the cells there are. */
    public static int tap(Activity picker, int position) throws Exception {
        final RecyclerView grid = picker.findViewById(R.id.photo_picker_grid);
        // Waits until there is at least one cell and one at position.
        waitFor("the album", () -> grid.getAdapter().getItemCount() > Math.max(position, 0));
        grid.measure(0, 0);
        // Without a layout pass, findViewHolderForAdapterPosition finds no holders and the click
        // below would fail. The size 480 x 2000 fits every cell here.
        grid.layout(0, 0, 480, 2000);
        if (position >= 0) click(grid.findViewHolderForAdapterPosition(position).itemView);
        return grid.getAdapter().getItemCount();
    }

    private static List<String> result(Activity picker) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result");
    }

    @Test
    public void listsPicturesByFolderAndSelectsUpToTheCount() throws Exception {
        PhotoPickerActivity picker = open(PhotoPickerActivity.MODE_MULTI, 2, false, a.getPath());
        TextView folder = picker.findViewById(R.id.photo_picker_folder);
        TextView done = picker.findViewById(R.id.photo_picker_done);
        assertEquals("所有图片", folder.getText().toString());
        assertEquals("完成(1/2)", done.getText().toString());
        // With show_camera off there are only the 3 picture cells.
        assertEquals(3, tap(picker, 0)); // b, the newest
        assertEquals("完成(2/2)", done.getText().toString());
        // Two are already selected (a and b), so c is refused with a toast.
        tap(picker, 1); // c
        assertEquals("最多只能选择2张图片", toast());
        // a, the oldest, is at position 2; tapping a selected cell unselects it.
        tap(picker, 2); // a: unselected
        assertEquals("完成(1/2)", done.getText().toString());

        click(folder);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Folder names carry counts in full-width brackets, and all pictures come first.
        String[] names = {"所有图片（3张）", "Camera（2张）", "Screenshots（1张）"};
        for (int i = 0; i < 3; i++) assertEquals(names[i], list.getItemAtPosition(i));
        // Position 2 is Screenshots, which holds only c.
        list.performItemClick(null, 2, 2);
        assertEquals("Screenshots", folder.getText().toString());
        assertEquals(1, tap(picker, 0));
        click(done);
        // c was picked in the Screenshots folder, yet the result keeps it together with b.
        assertEquals(Arrays.asList(b.getPath(), c.getPath()), result(picker));
    }

    @Test
    public void cameraCellTakesAPictureAndReturnsIt() throws Exception {
        PhotoPickerActivity picker = open(PhotoPickerActivity.MODE_SINGLE, 1, true);
        // With show_camera on, cell 0 is the camera and the 3 pictures follow. Tapping it starts
        // the capture.
        assertEquals(4, tap(picker, 0));
        File photo = Pictures.camera(picker, Pictures.jpeg(File.createTempFile("shot", ".jpg"), 8, 8, Color.GRAY, Color.GRAY));
        // The app names the photo JPEG_ plus date, time and a suffix.
        assertTrue(photo.getName(), photo.getName().matches("JPEG_\\d{8}_\\d{6}_.*\\.jpg"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(photo).equals(i.getData())));
        assertEquals(Arrays.asList(photo.getPath()), result(picker));
    }
}
