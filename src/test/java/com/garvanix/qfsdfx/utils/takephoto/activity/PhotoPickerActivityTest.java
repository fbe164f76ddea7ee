package com.garvanix.qfsdfx.utils.takephoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerActivityTest extends AppTest {
    private File a, b, c;

    @Before
    public void pictures() throws Exception {
        Pictures.install();
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        Pictures.add(a = Pictures.jpeg(new File(dcim, "a.jpg"), 8, 8, Color.RED, Color.RED), "image/jpeg", 100);
        Pictures.add(b = Pictures.jpeg(new File(dcim, "b.jpg"), 8, 8, Color.GREEN, Color.GREEN), "image/jpeg", 300);
        Pictures.add(c = Pictures.jpeg(new File(shots, "c.jpg"), 8, 8, Color.BLUE, Color.BLUE), "image/png", 200);
        Pictures.add(Pictures.jpeg(new File(shots, "d.gif"), 8, 8, Color.BLUE, Color.BLUE), "image/gif", 400);
        Pictures.add(new File(dcim, "gone.jpg"), "image/jpeg", 500);
    }

    private static PhotoPickerActivity open(int mode, int count, boolean camera, String... selected) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class)
                .putExtra("select_count_mode", mode).putExtra("max_select_count", count).putExtra("show_camera", camera)
                .putStringArrayListExtra("default_result", new ArrayList<>(Arrays.asList(selected)));
        final PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        waitFor("the album", () -> grid(picker).getAdapter().getItemCount() > (camera ? 1 : 0));
        return picker;
    }

    private static RecyclerView grid(Activity picker) {
        return (RecyclerView) picker.findViewById(R.id.photo_picker_grid);
    }

    private static void tap(Activity picker, int position) {
        RecyclerView grid = grid(picker);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        click(grid.findViewHolderForAdapterPosition(position).itemView);
    }

    private static ArrayList<String> result(Activity picker) {
        ShadowActivity s = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        return s.getResultIntent().getStringArrayListExtra("select_result");
    }

    @Test
    public void listsPicturesByFolderAndSelectsUpToTheCount() throws Exception {
        PhotoPickerActivity picker = open(PhotoPickerActivity.MODE_MULTI, 2, false, a.getPath());
        TextView folder = (TextView) picker.findViewById(R.id.photo_picker_folder);
        TextView done = (TextView) picker.findViewById(R.id.photo_picker_done);
        assertEquals("所有图片", folder.getText().toString());
        assertEquals(3, grid(picker).getAdapter().getItemCount());
        assertEquals("完成(1/2)", done.getText().toString());

        tap(picker, 0); // b, the newest
        assertEquals("完成(2/2)", done.getText().toString());
        tap(picker, 1); // c
        assertEquals("最多只能选择2张图片", toast());
        tap(picker, 2); // a: unselected
        assertEquals("完成(1/2)", done.getText().toString());

        click(folder);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(3, list.getCount());
        assertEquals("所有图片（3张）", list.getItemAtPosition(0));
        assertEquals("Camera（2张）", list.getItemAtPosition(1));
        assertEquals("Screenshots（1张）", list.getItemAtPosition(2));
        list.performItemClick(null, 2, 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Screenshots", folder.getText().toString());
        assertEquals(1, grid(picker).getAdapter().getItemCount());
        tap(picker, 0);
        click(done);
        assertEquals(Arrays.asList(b.getPath(), c.getPath()), result(picker));
    }

    @Test
    public void cameraCellTakesAPictureAndReturnsIt() throws Exception {
        PhotoPickerActivity picker = open(PhotoPickerActivity.MODE_SINGLE, 1, true);
        assertEquals(4, grid(picker).getAdapter().getItemCount());
        tap(picker, 0);
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("file", out.getScheme());
        File photo = new File(out.getPath());
        assertTrue(photo.getName(), photo.getName().matches("JPEG_\\d{8}_\\d{6}_.*\\.jpg") && photo.exists());

        Pictures.jpeg(photo, 8, 8, Color.GRAY, Color.GRAY);
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(photo).equals(i.getData())));
        assertEquals(Arrays.asList(photo.getPath()), result(picker));
    }
}
