/*
 * Robolectric tests of choosing a group avatar on the create-group screen, then creating the
 * group. takePhoto() goes from the Messages tab to that screen, opens the avatar dialog and picks
 * camera or album. started() builds whatever activity the screen launched for a result, and done()
 * returns that activity's result, so the album path runs picker, then crop, then filter, each
 * launched after the previous result. Pictures serves the media store and answers the camera, and
 * avatar() waits until the placeholder is replaced. The album test then picks a member, creates
 * the group and compares the uploaded image with the filtered file.
 */
package com.garvanix.qfsdfx.utils.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.activity.AddXiaoxiActivity;
import com.garvanix.qfsdfx.activity.ChooseCy_groupActivity;
import com.garvanix.qfsdfx.activity.CreatGroupActivity;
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

import static com.garvanix.qfsdfx.utils.takephoto.activity.PhotoPickerActivityTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives real pixels, JPEG encoding and filter output, which the colour checks
 * need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
/** TakePhoto as CreatGroupActivity uses it for the group's avatar: camera, or album → crop → filter. */
public class TakePhotoTest extends AppTest {

    /** 消息 tab's add → 群组 → 创建群组, as wangfang; then the avatar's dialog (TakePhoto): 0 拍照, 1 从相册选择. */
    private static CreatGroupActivity takePhoto(int choice) throws Exception {
        // The media provider is registered before login so every media query the app makes reaches
        // it.
        Pictures.install();
        MainActivity main = login("wangfang", "123456");
        click(main.findViewById(R.id.tab_radiobutton_1));
        click(main.findViewById(R.id.iv_add));
        AddXiaoxiActivity add = next(main, AddXiaoxiActivity.class);
        click(add.findViewById(R.id.add_xiaoxi_qz));
        click(add.findViewById(R.id.create_group_ll));
        CreatGroupActivity cg = next(add, CreatGroupActivity.class);
        click(cg.findViewById(R.id.group_name_img));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        return cg;
    }

    /** Builds the activity cg started for a result; done() hands its result back. */
    private static <T extends Activity> T started(CreatGroupActivity cg, Class<T> type) {
        // The request is removed from the started list and checked against the expected class
        // before the activity is built from it.
        Intent request = shadowOf(cg).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    private static void done(CreatGroupActivity cg, Activity a) {
        // a.getIntent() is the request itself, so the result is matched to the request the screen
        // made.
        shadowOf(cg).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    /** The avatar once Glide has shown the chosen picture in it. */
    private static Bitmap avatar(CreatGroupActivity cg) throws Exception {
        final ImageView img = cg.findViewById(R.id.group_name_img);
        // The drawable shown before loading is kept, so the wait ends only once a different,
        // bitmap-backed drawable is set.
        final Drawable placeholder = img.getDrawable();
        waitFor("the avatar", () -> img.getDrawable() != placeholder && img.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) img.getDrawable()).getBitmap();
    }

    @Test
    public void albumCropAndFilterMakeTheAvatarThatCreatgroupUploads() throws Exception {
        CreatGroupActivity cg = takePhoto(1);
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // A 60 by 40 picture, red on the left and blue on the right, is stored in the camera
        // folder and added to the store so the picker lists it.
        Pictures.add(Pictures.jpeg(new File(dcim, "class.jpg"), 60, 40, Color.RED, Color.BLUE), "image/jpeg", 1);
        PhotoPickerActivity picker = started(cg, PhotoPickerActivity.class);
        assertEquals(0, picker.getIntent().getIntExtra("select_count_mode", -1));
        tap(picker, 0);
        done(cg, picker);
        CutImageActivity cut = started(cg, CutImageActivity.class);
        // The crop is confirmed with its default frame.
        click(cut.findViewById(R.id.activity_cut_image_okBtn));
        done(cg, cut);
        ImgFliterActivity filter = started(cg, ImgFliterActivity.class);
        String path = filter.getIntent().getStringExtra("imgPath");
        // The filter's file sits in the same camera folder and is named with an eight-digit and a
        // six-digit stamp.
        assertTrue(path, path.matches(dcim.getPath() + "/JPEG_Filiter_\\d{8}_\\d{6}\\.jpg"));
        click(filter.findViewById(R.id.activity_img_filiter_item3)); // 黑白
        click(filter.findViewById(R.id.activity_img_filiter_ok));
        done(cg, filter);
        Bitmap shown = avatar(cg); // grey, lighter on the (red) left
        // Pixels are sampled at a quarter and three quarters of the width. Left must be grey (red
        // and blue within 8) and lighter than the right by more than 20, because red turns to a
        // lighter grey than blue.
        int w = shown.getWidth(), left = shown.getPixel(w / 4, w / 2), right = shown.getPixel(w * 3 / 4, w / 2);
        assertTrue(Integer.toHexString(left), Math.abs(Color.red(left) - Color.blue(left)) < 8 && Color.red(left) > Color.red(right) + 20);

        click(cg.findViewById(R.id.people_add));
        ChooseCy_groupActivity choose = next(cg, ChooseCy_groupActivity.class);
        final ExpandableListView people = choose.findViewById(R.id.expandlistview_);
        waitFor("contacts", () -> people.getExpandableListAdapter() != null);
        people.expandGroup(1); // 高一年级: 李军, 陈静
        // Flat position 2 is the first child of group 1: group 0's header at 0 is still collapsed,
        // and group 1's header is at 1.
        people.performItemClick(null, 2, 0);
        click(choose.findViewById(R.id.btn));
        ((TextView) cg.findViewById(R.id.group_name_edt)).setText("高一教研组");
        click(cg.findViewById(R.id.btn2));
        // The confirm dialog's 确定 submits the group.
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        waitFor("the group made", cg::isFinishing);
        assertEquals("群组创建成功", toast());
        List<String> asked = backend.asked();
        // The upload must come before creatgroup, so the group is created with an image already
        // stored.
        assertTrue(asked.toString(), asked.indexOf("/app_rz/api/phonerzpt/fileUpload") < asked.indexOf("/app_rz/api/phonerzpt/creatgroup"));
        List<Map<String, Object>> groups = (List<Map<String, Object>>) backend.data().get("groups");
        Map<String, Object> made = groups.get(groups.size() - 1);
        assertEquals("高一教研组", made.get("name"));
        // The members are the logged-in user u001 plus the one contact picked.
        assertEquals("[u001, u002]", made.get("members").toString());
        // The stored image is fetched back by its img path, and its bytes must equal the filtered
        // file, so that file was the one uploaded.
        try (InputStream in = new URL("http://127.0.0.1:" + backend.port() + "/app_rz/" + made.get("img")).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void cameraPictureIsAddedToTheGalleryAndShownAsTheAvatar() throws Exception {
        CreatGroupActivity cg = takePhoto(0);
        // A solid green 40 by 40 picture is copied to wherever the capture intent's output Uri
        // points.
        File photo = Pictures.camera(cg, Pictures.jpeg(File.createTempFile("shot", ".jpg"), 40, 40, Color.GREEN, Color.GREEN));
        // The app must broadcast a media-scan intent for the photo file.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(photo).equals(i.getData())));
        int c = avatar(cg).getPixel(20, 20);
        // The avatar's centre must be clearly green; the thresholds leave room for JPEG loss.
        assertTrue(Integer.toHexString(c), Color.green(c) > 200 && Color.red(c) < 60);
    }
}
