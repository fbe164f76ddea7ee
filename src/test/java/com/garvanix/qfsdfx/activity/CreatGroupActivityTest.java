/*
 * Tests group creation from the new-conversation screen's groups tab: members picked in
 * ChooseCy_groupActivity's department tree and by its search, an avatar chosen through picker, cut
 * and filter screens, then submitting. Those photo screens are never built; answer takes each
 * startActivityForResult the activity made and feeds a result back, so every answer has to follow
 * the step that started that screen. Outcomes are checked against the backend's recorded requests
 * and data. The fields keep the screen openCreateGroup left open, so a test can still see the
 * group list refresh after creating.
 */
package com.garvanix.qfsdfx.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.google.gson.Gson;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.bean.ChooseCy_M_New;
import com.garvanix.qfsdfx.utils.takephoto.activity.CutImageActivity;
import com.garvanix.qfsdfx.utils.takephoto.activity.ImgFliterActivity;
import com.garvanix.qfsdfx.utils.takephoto.activity.PhotoPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreatGroupActivityTest extends AppTest {

    private AddXiaoxiActivity add;
    private RecyclerView sections;

    /** The groups tab of the new-conversation screen, and its "创建群组". */
    private CreatGroupActivity openCreateGroup() throws Exception {
        add = addXiaoxi("wangfang", "123456");
        click(add.findViewById(R.id.add_xiaoxi_qz));
        sections = add.findViewById(R.id.qz_recycler);
        // Waits for the groups list first, so its later refresh can be told apart.
        waitFor("groups", () -> findText(sections, "教研组") != null);
        click(add.findViewById(R.id.create_group_ll));
        return next(add, CreatGroupActivity.class);
    }

    private static void text(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Answers the activity's latest startActivityForResult, checking what was started. */
    private static Intent answer(Activity a, Class<?> started, int request, Intent data) {
        // Takes the next unanswered startActivityForResult; the asserts check that the right
        // screen was asked with the right request code.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(started.getName(), asked.intent.getComponent().getClassName());
        assertEquals(request, asked.requestCode);
        // Delivers RESULT_OK with the given data to the activity's onActivityResult; the started
        // intent is returned so the caller can check what it asked for.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
        return asked.intent;
    }

    private static ArrayList<String> paths(File f) {
        // One path in an ArrayList, the shape the photo screens' string-array-list extras take.
        return new ArrayList<>(Arrays.asList(f.getPath()));
    }

    @Test
    public void createGroupWithMembersFromTreeAndSearchAndAnAvatar() throws Exception {
        final CreatGroupActivity cg = openCreateGroup();
        assertEquals("创建群组", ((TextView) cg.findViewById(R.id.title)).getText().toString());
        text(cg, R.id.group_name_edt, "高一备课群");

        click(cg.findViewById(R.id.people_add));
        ChooseCy_groupActivity tree = next(cg, ChooseCy_groupActivity.class);
        final ExpandableListView depts = tree.findViewById(R.id.expandlistview_);
        waitFor("departments", () -> findText(depts, "家长委员会") != null);
        // Tapping a department row expands it, and its people load from the backend.
        tapRow(depts, "高一年级");
        waitFor("people of 高一年级", () -> findText(depts, "李军") != null);
        tapRow(depts, "李军");
        // findText returns the TextView; its parent is the class row holding the group check box,
        // which selects the whole class.
        View classRow = (View) findText(depts, "高一(1)班").getParent();
        click(classRow.findViewById(R.id.elist_group_check));
        click(tree.findViewById(R.id.btn));
        assertTrue(tree.isFinishing());

        click(cg.findViewById(R.id.people_add));
        ChooseCy_groupActivity search = next(cg, ChooseCy_groupActivity.class);
        text(search, R.id.tongxunlu_search, "张敏");
        // The cancel button runs the search with the text typed in the box.
        click(search.findViewById(R.id.cancel));
        final RecyclerView found = search.findViewById(R.id.recycle);
        waitFor("search result", () -> findText(found, "张敏") != null);
        // Three parents up from the name is the result row that holds the check box, which depends
        // on that item layout's nesting.
        click(((View) findText(found, "张敏").getParent().getParent().getParent()).findViewById(R.id.cheak));
        click(search.findViewById(R.id.btn_two));
        assertTrue(search.isFinishing());

        final RecyclerView members = cg.findViewById(R.id.recycleview);
        waitFor("member list", () -> findText(members, "李军") != null && findText(members, "张晓") != null && findText(members, "张敏") != null);
        // Only people picked in the two pickers are added; others from the same lists stay out.
        assertFalse(findText(members, "陈静") != null);

        click(cg.findViewById(R.id.group_name_img));
        final AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        waitFor("photo choices", () -> findText(pick.getListView(), "从相册选择") != null);
        tapRow(pick.getListView(), "从相册选择");
        File photo = File.createTempFile("avatar", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Request codes chain the screens: 11 picker, 33 cut, 44 filter; the cut and filter flags
        // in each result decide whether the next screen is started.
        Intent picker = answer(cg, PhotoPickerActivity.class, 11, new Intent().putStringArrayListExtra("select_result", paths(photo))
                .putExtra("result_img_cut", true).putExtra("result_img_cut_lvjing", true));
        // Checks the activity asked the picker for both cutting and the filter.
        assertTrue(picker.getBooleanExtra("result_img_cut", false) && picker.getBooleanExtra("result_img_cut_lvjing", false));
        answer(cg, CutImageActivity.class, 33, new Intent().putStringArrayListExtra("cut_result_image_path", paths(photo))
                .putExtra("result_img_cut_lvjing", true));
        answer(cg, ImgFliterActivity.class, 44, new Intent().putStringArrayListExtra("filiter_imgPath", paths(photo)));

        click(cg.findViewById(R.id.btn2));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(findText(confirm.getWindow().getDecorView(), "确定要提交吗？"));
        click(findText(confirm.getWindow().getDecorView(), "确定"));
        waitFor("group created", cg::isFinishing);
        assertEquals("群组创建成功", toast());
        // The avatar is sent through fileUpload before the group is created.
        assertTrue(backend.asked().contains("/app_rz/api/phonerzpt/fileUpload"));
        Map<String, Object> group = null;
        for (Map<String, Object> g : (List<Map<String, Object>>) backend.data().get("groups")) if ("高一备课群".equals(g.get("name"))) group = g;
        // Members in this order, including the creator, are what the backend stored.
        assertEquals(Arrays.asList("u001", "u002", "u004", "u005"), group.get("members"));
        // The stored image is a path the upload produced under upload/ with a .jpg name.
        assertTrue(((String) group.get("img")).matches("upload/\\w+\\.jpg"));
        // Back on the new-conversation screen the groups list now has the "我的群组" section.
        waitFor("group list refreshed", () -> findText(sections, "我的群组") != null);
        // Lets no connection thread outlive this test and answer into the next test's backend.
        connectionsEnded();
    }

    @Test
    public void confirmBeforeTheListArrivesOrWithNoSearchResultAsksForSomeone() throws Exception {
        CreatGroupActivity cg = openCreateGroup();
        ChooseCy_groupActivity picker;
        // Inside this block the department list has not arrived, so confirming runs on an empty
        // selection.
        synchronized (backend) { // the list is still on its way
            click(cg.findViewById(R.id.people_add));
            picker = next(cg, ChooseCy_groupActivity.class);
            click(picker.findViewById(R.id.btn));
            assertEquals("请至少选一个人员！", toast());
        }
        // The text alone can't prove a new toast, as it matches the one above; the count rises by
        // exactly one.
        int toasts = ShadowToast.shownToastCount();
        click(picker.findViewById(R.id.cancel)); // search with the box empty
        click(picker.findViewById(R.id.btn_two));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请至少选一个人员！", toast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void failedAvatarUploadTakesTheProgressAway() throws Exception {
        CreatGroupActivity cg = openCreateGroup();
        text(cg, R.id.group_name_edt, "高一备课群");
        click(cg.findViewById(R.id.people_add));
        ChooseCy_groupActivity tree = next(cg, ChooseCy_groupActivity.class);
        final ExpandableListView depts = tree.findViewById(R.id.expandlistview_);
        waitFor("departments", () -> findText(depts, "高一(1)班") != null);
        click(((View) findText(depts, "高一(1)班").getParent()).findViewById(R.id.elist_group_check));
        click(tree.findViewById(R.id.btn));
        click(cg.findViewById(R.id.group_name_img));
        final AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        waitFor("photo choices", () -> findText(pick.getListView(), "从相册选择") != null);
        tapRow(pick.getListView(), "从相册选择");
        File gone = File.createTempFile("avatar", ".jpg");
        assertTrue(gone.delete()); // the picture is no longer there when it is sent
        // Only the picker is answered, with no cut flags, so no cut or filter screen follows.
        answer(cg, PhotoPickerActivity.class, 11, new Intent().putStringArrayListExtra("select_result", paths(gone)));
        click(cg.findViewById(R.id.btn2));
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        waitFor("upload failed", () -> "头像上传失败！".equals(toast()));
        // The progress dialog is gone after the failure, and the screen stays open for another
        // try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(cg.isFinishing());
    }

    @Test
    public void missingNameOrMembersIsRefusedAndNothingSent() throws Exception {
        CreatGroupActivity cg = openCreateGroup();
        // With neither name nor members, the name is the first thing checked.
        click(cg.findViewById(R.id.btn2));
        assertEquals("请填写群组名称", toast());

        text(cg, R.id.group_name_edt, "空群");
        click(cg.findViewById(R.id.people_add));
        final ChooseCy_groupActivity tree = next(cg, ChooseCy_groupActivity.class);
        waitFor("departments", () -> findText(tree.findViewById(R.id.expandlistview_), "教务处") != null);
        // No one checked in the tree is refused there, and the picker stays open.
        click(tree.findViewById(R.id.btn));
        assertEquals("请至少选一个人员！", toast());
        assertFalse(tree.isFinishing());
        click(tree.findViewById(R.id.back));

        // Back on the form with a name but no members, submitting is refused with its own toast.
        click(cg.findViewById(R.id.btn2));
        assertEquals("请选择群组人员", toast());
        assertFalse(backend.asked().contains("/app_rz/api/phonerzpt/creatgroup"));
        // Nothing was sent, so the backend still holds its two starting groups.
        assertEquals(2, ((List<?>) backend.data().get("groups")).size());
    }

    @Test
    public void memberRowTellsTheAdaptersListeners() {
        // Built directly without a login; list_cy and adapter are static on CreatGroupActivity, so
        // the test fills them from here.
        CreatGroupActivity cg = Robolectric.buildActivity(CreatGroupActivity.class).setup().get();
        CreatGroupActivity.list_cy.add(new Gson().fromJson("{id:'u002', name:'李军', bm:'高一年级'}", ChooseCy_M_New.class));
        CreatGroupActivity.adapter.notifyDataSetChanged();
        List<String> told = new ArrayList<>();
        CreatGroupActivity.adapter.setOnItemClickListener((v, i) -> told.add("tap " + i));
        CreatGroupActivity.adapter.setOnItemLongClickListener((v, i) -> told.add("hold " + i));
        // Running the main looper lays out the new row before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((RecyclerView) cg.findViewById(R.id.recycleview)).getChildAt(0);
        click(row);
        row.performLongClick();
        // Both listeners report the same position 0, in the order tap then hold.
        assertEquals(Arrays.asList("tap 0", "hold 0"), told);
    }
}
