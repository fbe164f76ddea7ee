package com.garvanix.qfsdfx.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.utils.takephoto.Pictures;
import com.garvanix.qfsdfx.utils.takephoto.activity.CutImageActivity;
import com.garvanix.qfsdfx.utils.takephoto.activity.ImgFliterActivity;
import com.garvanix.qfsdfx.utils.takephoto.activity.PhotoPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatGroupActivityTest extends AppTest {

    /** 消息 tab's add → 群组 → 创建群组, as wangfang. */
    private static CreatGroupActivity openCreatGroup() throws Exception {
        MainActivity main = login("wangfang", "123456");
        click(main.findViewById(R.id.tab_radiobutton_1));
        click(main.findViewById(R.id.iv_add));
        AddXiaoxiActivity add = next(main, AddXiaoxiActivity.class);
        click(add.findViewById(R.id.add_xiaoxi_qz));
        click(add.findViewById(R.id.create_group_ll));
        return next(add, CreatGroupActivity.class);
    }

    /** The dialog TakePhoto shows: 0 拍照, 1 从相册选择; returns the activity it starts for a result. */
    private static Intent takePhoto(CreatGroupActivity cg, int choice) {
        click(cg.findViewById(R.id.group_name_img));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, choice, choice);
        return shadowOf(cg).getNextStartedActivityForResult().intent;
    }

    /** Runs the activity the intent names and hands its result back to cg. */
    private static <T extends Activity> T answer(CreatGroupActivity cg, Intent request, Class<T> type, int button) throws Exception {
        assertEquals(type.getName(), request.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, request).setup().get();
        if (a instanceof PhotoPickerActivity) {
            final RecyclerView grid = (RecyclerView) a.findViewById(R.id.photo_picker_grid);
            waitFor("album", () -> grid.getAdapter().getItemCount() == 1);
            grid.measure(0, 0);
            grid.layout(0, 0, 480, 800);
            click(grid.findViewHolderForAdapterPosition(0).itemView);
        } else {
            click(a.findViewById(button));
        }
        shadowOf(cg).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        return a;
    }

    /** The avatar once Glide has shown the chosen picture in it. */
    private static Bitmap avatar(CreatGroupActivity cg) throws Exception {
        final ImageView img = (ImageView) cg.findViewById(R.id.group_name_img);
        final Drawable placeholder = img.getDrawable();
        waitFor("the avatar", () -> img.getDrawable() != placeholder && img.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) img.getDrawable()).getBitmap();
    }

    @Test
    public void albumCropAndFilterMakeTheAvatarThatCreatgroupUploads() throws Exception {
        Pictures.install();
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        Pictures.add(Pictures.jpeg(new File(dcim, "class.jpg"), 60, 40, Color.RED, Color.BLUE), "image/jpeg", 1);
        CreatGroupActivity cg = openCreatGroup();

        click(cg.findViewById(R.id.people_add));
        ChooseCy_groupActivity choose = next(cg, ChooseCy_groupActivity.class);
        final ExpandableListView people = (ExpandableListView) choose.findViewById(R.id.expandlistview_);
        waitFor("contacts", () -> people.getExpandableListAdapter() != null);
        people.expandGroup(1); // 高一年级: 李军, 陈静
        people.performItemClick(null, 2, 0);
        click(choose.findViewById(R.id.btn));
        ((TextView) cg.findViewById(R.id.group_name_edt)).setText("高一教研组");

        Intent picker = takePhoto(cg, 1);
        assertEquals(0, picker.getIntExtra("select_count_mode", -1));
        answer(cg, picker, PhotoPickerActivity.class, 0);
        answer(cg, shadowOf(cg).getNextStartedActivityForResult().intent, CutImageActivity.class, R.id.activity_cut_image_okBtn);
        Intent filter = shadowOf(cg).getNextStartedActivityForResult().intent;
        String path = filter.getStringExtra("imgPath");
        assertTrue(path, path.matches(dcim.getPath() + "/JPEG_Filiter_\\d{8}_\\d{6}\\.jpg"));
        ImgFliterActivity f = Robolectric.buildActivity(ImgFliterActivity.class, filter).setup().get();
        click(f.findViewById(R.id.activity_img_filiter_item3)); // 黑白
        click(f.findViewById(R.id.activity_img_filiter_ok));
        shadowOf(cg).receiveResult(filter, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());

        Bitmap shown = avatar(cg);
        int left = shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2), right = shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(left), Math.abs(Color.red(left) - Color.blue(left)) < 8 && Color.red(left) > Color.red(right) + 20);

        click(cg.findViewById(R.id.btn2));
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        waitFor("the group made", () -> backend.asked().toString().contains("creatgroup") && cg.isFinishing());
        assertEquals("群组创建成功", toast());
        List<String> asked = backend.asked();
        assertTrue(asked.toString(), asked.indexOf("/app_rz/api/phonerzpt/fileUpload") < asked.indexOf("/app_rz/api/phonerzpt/creatgroup"));
        List<Map<String, Object>> groups = (List<Map<String, Object>>) backend.data().get("groups");
        Map<String, Object> made = groups.get(groups.size() - 1);
        assertEquals("高一教研组", made.get("name"));
        assertEquals("[u001, u002]", made.get("members").toString());
        try (InputStream in = new URL("http://127.0.0.1:" + backend.port() + "/app_rz/" + made.get("img")).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(path).toPath()), readAll(in));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Test
    public void cameraPictureIsAddedToTheGalleryAndShownAsTheAvatar() throws Exception {
        CreatGroupActivity cg = openCreatGroup();
        Intent capture = takePhoto(cg, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(photo.getName(), photo.exists() && photo.getName().matches("JPEG_\\d{8}_\\d{6}_.*\\.jpg"));
        Pictures.jpeg(photo, 40, 40, Color.GREEN, Color.GREEN);
        shadowOf(cg).receiveResult(capture, Activity.RESULT_OK, null);

        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(photo).equals(i.getData())));
        int c = avatar(cg).getPixel(20, 20);
        assertTrue(Integer.toHexString(c), Color.green(c) > 200 && Color.red(c) < 60);
    }
}
