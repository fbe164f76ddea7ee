/*
 * Tests the chat screen against the backend's seeded conversations. open logs in, taps a row of
 * the conversation list and waits for the first page. The helpers read rows through the ListView,
 * drive touches with MotionEvents followed by idling the main looper, and read the messages the
 * backend stored. A page holds the 20 newest messages and a pull down adds the 5 older ones; the
 * tests cover sending text, emoji, voice and pictures, playback, long-press menus, calls, and
 * pushes that reload the chat. Tests that edit backend data, or hold back its first page,
 * synchronize on backend.
 */
package com.garvanix.qfsdfx.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.bean.Sms;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.Event.EventSourceCatch;
import com.garvanix.qfsdfx.utils.takephoto.activity.PhotoPickerActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionActivityTest extends AppTest {

    /** Logs in, opens the conversation list, taps the row and waits for the chat's first page. */
    private static SessionActivity open(String user, String pwd, String row) throws Exception {
        MainActivity main = login(user, pwd);
        click(main.findViewById(R.id.tab_radiobutton_1));
        View root = main.getWindow().getDecorView();
        waitFor("row " + row, () -> findText(root, row) != null);
        View v = findText(root, row);
        while (v.getId() != R.id.content) v = (View) v.getParent();
        click(v);
        SessionActivity sa = next(main, SessionActivity.class);
        // The adapter may still be null before the first page arrives, so it is checked before the
        // count.
        waitFor("chat", () -> list(sa).getAdapter() != null && list(sa).getCount() > 0);
        return sa;
    }

    private static ListView list(Activity sa) {
        return sa.findViewById(R.id.session_listview);
    }

    private static Sms sms(Activity sa, int position) {
        return (Sms) list(sa).getItemAtPosition(position);
    }

    /** The bubble of the message at position, scrolled into view. */
    private static View bubble(Activity sa, int position) {
        ListView list = list(sa);
        list.setSelection(position);
        // Idling lets the ListView lay out the rows it scrolled to before a child is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A ListView keeps views only for visible rows, so the child index is relative: for
        // position 19 with first visible position 5, it is child 14.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View bubble, int id) {
        return ((TextView) bubble.findViewById(id)).getText().toString();
    }

    /** A picture Glide loaded (not the 1x1 placeholder): the avatars are cropped to the view's size. */
    private static boolean loaded(ImageView iv) {
        return iv.getDrawable() instanceof BitmapDrawable && iv.getDrawable().getIntrinsicWidth() > 1;
    }

    private static List<Map<String, Object>> sent(String hhid) {
        // Returns just the newest stored message as a one-element list; subList needs at least one
        // stored message in the conversation.
        List<Map<String, Object>> all = backend.messages(hhid);
        return all.subList(all.size() - 1, all.size());
    }

    private static void sendText(SessionActivity sa, int count) throws Exception {
        click(sa.findViewById(R.id.btn_send));
        // Sending adds the bubble asynchronously; count is the expected list size afterwards.
        waitFor("sent bubble", () -> list(sa).getCount() == count);
    }

    /** A gesture on the voice button: press (dy 0) or finger moved dy from where it was pressed. */
    private static void touchVoice(SessionActivity sa, int action, float dy) {
        View rcd = sa.findViewById(R.id.btn_rcd);
        int[] at = new int[2];
        // The event lands at the centre of btn_rcd in window coordinates, shifted by dy; a
        // negative dy moves up. Dispatching through the activity routes it like a real touch.
        rcd.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        sa.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + rcd.getWidth() / 2f, at[1] + rcd.getHeight() / 2f + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps the finger down (SessionActivity times the recording with System.currentTimeMillis, the real clock). */
    private static void hold(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the chat's list down (dy > 0) or up (dy < 0) and lets go. */
    private static void pull(SessionActivity sa, float dy) {
        View layout = sa.findViewById(R.id.refresh_layout);
        // The press starts near the top edge for a pull down and near the bottom for a pull up.
        float y = dy > 0 ? 10 : layout.getHeight() - 10;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The gesture is press, move halfway, move the full distance, then release there: for dy
        // 300 from y 10 that is 10, 160, 310, 310.
        float[] ys = {y, y + dy / 2, y + dy, y + dy};
        for (int i = 0; i < actions.length; i++) {
            long now = SystemClock.uptimeMillis();
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 100, ys[i], 0));
        }
        // All events share one timestamp; idling afterwards lets the layout handle the release
        // before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View spinner(SessionActivity sa) {
        // The second child of the refresh layout is its spinner, which the tests expect to be gone
        // once a pull has finished.
        return ((ViewGroup) sa.findViewById(R.id.refresh_layout)).getChildAt(1);
    }

    private static View popupItem(String text) {
        // Long-press menus show as popup windows; the item is found by its text in the latest one.
        return findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the button labelled 确定 in the latest dialog.
        click(findText(dialog.getWindow().getDecorView(), "确定"));
    }

    @Test
    public void opensWithTitleAvatarsAndNewestPageLeftAndRight() throws Exception {
        SessionActivity sa = open("wangfang", "123456", "李军");
        assertEquals("李军", ((TextView) sa.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, sa.findViewById(R.id.grxx_iv).getVisibility());
        // The first page is the 20 newest messages, with m06 the oldest, scrolled to the last row.
        assertEquals(20, list(sa).getCount());
        assertEquals("m06", sms(sa, 0).getXxid());
        assertEquals(19, list(sa).getLastVisiblePosition());
        // Row 19 is the partner's message on the left, and row 18 is the user's own message on the
        // right.
        View theirs = bubble(sa, 19);
        assertEquals("已经打印好了", text(theirs, R.id.tv_chatcontent_l));
        View mine = bubble(sa, 18);
        assertEquals("下午见，别忘了进度表", text(mine, R.id.tv_chatcontent_r));
        assertEquals(General.tb_format_img + "images/u002.png", sa.getIntent().getStringExtra("tximage"));
        // The user's own avatar is requested from the backend; then both avatars must load rather
        // than stay as placeholders.
        waitFor("own avatar", () -> backend.asked().contains("/app_rz/images/u001.png"));
        waitFor("avatars", () -> loaded(bubble(sa, 18).findViewById(R.id.img_head_right))
                && loaded(bubble(sa, 19).findViewById(R.id.img_head)));
    }

    @Test
    public void pullDownLoadsOlderPageAboveWhereTheReaderWasAfterAPullUp() throws Exception {
        SessionActivity sa = open("wangfang", "123456", "李军");
        // Pulling up at the bottom loads nothing and leaves the spinner hidden.
        pull(sa, -300);
        assertEquals(View.GONE, spinner(sa).getVisibility());
        bubble(sa, 0);
        pull(sa, 300);
        // The older page adds 5 rows above: m01 lands at 0 and the former first row m06 at 5. Row
        // 5 stays the first visible row, so the reader keeps their place.
        waitFor("older page", () -> list(sa).getCount() == 25);
        assertEquals("m01", sms(sa, 0).getXxid());
        assertEquals("m06", sms(sa, 5).getXxid());
        assertEquals(5, list(sa).getFirstVisiblePosition());
        assertEquals(View.GONE, spinner(sa).getVisibility());
    }

    @Test
    public void sendsTextAndTextTypedAroundAnEmoji() throws Exception {
        SessionActivity sa = open("wangfang", "123456", "李军");
        EditText et = sa.findViewById(R.id.et_sendmessage);
        et.setText("下午三点见");
        // Typed text shows btn_send, so sendText can click it.
        assertEquals(View.VISIBLE, sa.findViewById(R.id.btn_send).getVisibility());
        sendText(sa, 21);
        assertEquals("下午三点见", text(bubble(sa, 20), R.id.tv_chatcontent_r));
        click(sa.findViewById(R.id.bq));
        AdapterView<?> faces = (AdapterView<?>) ((ViewGroup) sa.findViewById(R.id.Container)).getChildAt(0);
        // Face 0 of the grid in Container inserts its bracketed tag, and the text appended after
        // it goes into the same message.
        faces.performItemClick(null, 0, 0);
        et.getText().append("明天见");
        sendText(sa, 22);
        assertEquals("[微笑]明天见", sms(sa, 21).getContent());
        assertEquals("[微笑]明天见", text(bubble(sa, 21), R.id.tv_chatcontent_r));
        // The backend stores the tag text as typed, and the input box is emptied after sending.
        assertEquals("[微笑]明天见", sent("h01").get(0).get("content"));
        assertEquals("", et.getText().toString());
    }

    @Test
    public void emojiDeleteTakesTheWholeEmojiThenOneCharacter() throws Exception {
        SessionActivity sa = open("wangfang", "123456", "李军");
        EditText et = sa.findViewById(R.id.et_sendmessage);
        et.append("好的");
        click(sa.findViewById(R.id.bq));
        AdapterView<?> faces = (AdapterView<?>) ((ViewGroup) sa.findViewById(R.id.Container)).getChildAt(0);
        // Face 5 appends its tag after the typed text.
        faces.performItemClick(null, 5, 5);
        assertEquals("好的[赞]", et.getText().toString());
        // The last grid item is delete: the first press removes the whole four-character tag, and
        // the next press removes one character.
        int delete = faces.getAdapter().getCount() - 1;
        faces.performItemClick(null, delete, delete);
        assertEquals("好的", et.getText().toString());
        faces.performItemClick(null, delete, delete);
        assertEquals("好", et.getText().toString());
    }

    @Test
    public void heldVoiceIsSentToTheGroupWithIsdrhhAndPlaysTheFileItSent() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer the code creates is collected, so the one started by the tap can be
        // checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SessionActivity sa = open("wangfang", "123456", "语文教研组(3)");
        // The group chat hides the partner details button.
        assertEquals(View.GONE, sa.findViewById(R.id.grxx_iv).getVisibility());
        click(sa.findViewById(R.id.btn_yuyin));
        assertEquals(View.VISIBLE, sa.findViewById(R.id.btn_rcd).getVisibility());
        touchVoice(sa, MotionEvent.ACTION_DOWN, 0);
        assertEquals(View.VISIBLE, sa.findViewById(R.id.start_luyin).getVisibility());
        // The recording is timed with the real clock, so the finger stays down for 2.1 s; the
        // stored recordtime and the bubble then show 2 seconds.
        hold(2100);
        touchVoice(sa, MotionEvent.ACTION_UP, 0);
        // The group had 4 messages, so the sent voice becomes row 4.
        waitFor("voice bubble", () -> list(sa).getCount() == 5);
        Map<String, Object> kept = sent("h03").get(0);
        assertEquals("2", kept.get("sms_type"));
        assertEquals("2", kept.get("recordtime"));
        assertEquals("1", kept.get("isdrhh"));
        String voice = (String) kept.get("voice");
        assertTrue(voice, voice.startsWith("upload/") && voice.endsWith(".mp3"));
        View mine = bubble(sa, 4);
        assertEquals("2''", text(mine, R.id.recorder_time_r));
        String played = new File(sa.getFilesDir(), "voicedate.mp3").getPath();
        // The shadow player needs media info for the path it is given; the tap plays the sent
        // voice from voicedate.mp3 in the files dir.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new ShadowMediaPlayer.MediaInfo(3000, 0));
        click(mine.findViewById(R.id.recorder_length_r));
        MediaPlayer player = players.get(players.size() - 1);
        waitFor("playing", () -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
        // Playing fetches the uploaded file back from the backend under its stored path.
        assertTrue(backend.asked().contains("/app_rz/" + voice));
        assertEquals(DataSource.toDataSource(played), shadowOf(player).getDataSource());
        connectionsEnded();
    }

    @Test
    public void tooShortOrSlidUpVoiceIsNotSent() throws Exception {
        SessionActivity sa = open("wangfang", "123456", "李军");
        click(sa.findViewById(R.id.btn_yuyin));
        touchVoice(sa, MotionEvent.ACTION_DOWN, 0);
        // Releasing after 0.5 s gives the too-short toast.
        hold(500);
        touchVoice(sa, MotionEvent.ACTION_UP, 0);
        assertEquals("时间太短，无法录制！", toast());
        touchVoice(sa, MotionEvent.ACTION_DOWN, 0);
        hold(2100);
        // Sliding 150 px up while the button is held shows the cancel hint; releasing there drops
        // the recording and hides the hint.
        touchVoice(sa, MotionEvent.ACTION_MOVE, -150);
        assertEquals(View.VISIBLE, sa.findViewById(R.id.stop_luyin).getVisibility());
        touchVoice(sa, MotionEvent.ACTION_UP, -150);
        assertEquals(View.GONE, sa.findViewById(R.id.stop_luyin).getVisibility());
        // The pause gives any upload time to start. Afterwards only the first toast exists, no
        // upload was asked, and the backend and list counts are unchanged.
        hold(500);
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(backend.asked().contains("/app_rz/api/phonerzpt/fileUpload"));
        assertEquals(25, backend.messages("h01").size());
        assertEquals(20, list(sa).getCount());
    }

    @Test
    public void tapVoicePlaysTheDownloadedFile() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SessionActivity sa = open("wangfang", "123456", "陈静");
        View voice = bubble(sa, 1);
        // Row 1 of this chat is the partner's 6-second voice message.
        assertEquals("6''", text(voice, R.id.recorder_time_l));
        String played = new File(sa.getFilesDir(), "voicedate.mp3").getPath();
        // This is registered before the tap so the shadow player can prepare the path the download
        // is written to.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new ShadowMediaPlayer.MediaInfo(6000, 0));
        click(voice.findViewById(R.id.recorder_length_l));
        MediaPlayer player = players.get(players.size() - 1);
        waitFor("playing", () -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
        assertTrue(backend.asked().contains("/app_rz/voice/v01.amr"));
        // The backend's voice/v01.amr is saved as voicedate.mp3, and its length of 7 bytes is
        // checked.
        assertEquals(7, new File(played).length());
    }

    @Test
    public void tapPictureShowsItBig() throws Exception {
        SessionActivity sa = open("wangfang", "123456", "陈静");
        // Row 2 of this chat is a picture from the partner.
        ImageView picture = bubble(sa, 2).findViewById(R.id.iv_chatcontent_l);
        assertEquals(View.VISIBLE, picture.getVisibility());
        click(picture);
        ShowBigActivity big = next(sa, ShowBigActivity.class);
        // ShowBigActivity gets the full image URL and must end up showing a bitmap.
        assertEquals(General.tb_format_img + "images/p01.png", big.getIntent().getStringExtra("imagurl"));
        waitFor("big picture", () -> ((ImageView) big.findViewById(R.id.show_big_image)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Writes a fixed short byte sequence to the file, creating its folders first, so the file can
     * serve as the picture the album or camera returns.
     */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, (byte) 0xFF, (byte) 0xD9});
        }
        return file;
    }

    /**
     * After upload the picture is row 20. The newest stored message has type 3 and an upload/ .jpg
     * url, the same url the row holds, and the row's right-side image is shown.
     */
    private static void pictureSent(SessionActivity sa) throws Exception {
        waitFor("picture bubble", () -> list(sa).getCount() == 21);
        Map<String, Object> kept = sent("h01").get(0);
        assertEquals("3", kept.get("sms_type"));
        String url = (String) kept.get("url");
        assertTrue(url, url.startsWith("upload/") && url.endsWith(".jpg"));
        assertEquals(url, sms(sa, 20).getUrl());
        assertEquals(View.VISIBLE, bubble(sa, 20).findViewById(R.id.iv_chatcontent_r).getVisibility());
    }

    @Test
    public void albumPictureIsUploadedAndSent() throws Exception {
        SessionActivity sa = open("wangfang", "123456", "李军");
        click(sa.findViewById(R.id.add));
        click(sa.findViewById(R.id.zp));
        Intent asked = shadowOf(sa).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), asked.getComponent().getClassName());
        // The default of 1 makes the check fail if the extra is absent: the picker must be asked
        // for mode 0.
        assertEquals(0, asked.getIntExtra("select_count_mode", 1));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture(new File(sa.getExternalFilesDir(null), "DCIM/p.jpg")).getPath());
        // The picker's answer carries the chosen paths under select_result.
        shadowOf(sa).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        pictureSent(sa);
    }

    @Test
    public void cameraPictureIsUploadedAndSent() throws Exception {
        SessionActivity sa = open("wangfang", "123456", "李军");
        click(sa.findViewById(R.id.add));
        click(sa.findViewById(R.id.ps));
        Intent camera = shadowOf(sa).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent names the output file in EXTRA_OUTPUT. The test writes the picture
        // there, then returns RESULT_OK with no data, as a camera app does.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(sa).receiveResult(camera, Activity.RESULT_OK, null);
        pictureSent(sa);
    }

    @Test
    public void cameraWithoutStorageAsksForStorageToo() throws Exception {
        // With storage denied, taking a photo must request storage along with whatever else it
        // asks for.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SessionActivity sa = open("wangfang", "123456", "李军");
        click(sa.findViewById(R.id.add));
        click(sa.findViewById(R.id.ps));
        String[] asked = shadowOf(sa).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void voiceEndMarksTheRowOfThatMessageWhenTheListIsScrolledDown() throws Exception {
        SessionActivity sa = open("wangfang", "123456", "李军");
        // The list is scrolled down, so the view for row 19 sits at index 19 minus the first
        // visible position.
        assertTrue(list(sa).getFirstVisiblePosition() > 0);
        View iv = list(sa).getChildAt(19 - list(sa).getFirstVisiblePosition()).findViewById(R.id.tv_yuyincontent_l);
        iv.setBackgroundResource(R.drawable.play_l); // as while it plays
        // The event carries the row position as text; for a visible row it resets that voice
        // view's background to v_anim3.
        EventSourceCatch.EVENT_YUYIN_CHANGE.TriggerEvent("19");
        assertEquals(R.drawable.v_anim3, shadowOf(iv.getBackground()).getCreatedFromResId());
        EventSourceCatch.EVENT_YUYIN_CHANGE.TriggerEvent("0"); // a row above the screen: no view to mark
    }

    @Test
    public void newMessageBeforeTheFirstPageIsLeftToThatPage() throws Exception {
        login("wangfang", "123456");
        Sms sms = new Sms();
        sms.setContent("会议推迟半小时");
        SessionActivity sa;
        synchronized (backend) { // the first page is still on its way
            sa = Robolectric.buildActivity(SessionActivity.class, new Intent().putExtra("id", "h01").putExtra("lxrid", "u002")
                    .putExtra("lxr", "李军")).setup().get();
            // The notification fires before the first page arrives; idling inside the lock handles
            // it while the page is still held back.
            EventSourceCatch.EVENT_SMS_NOTIFY.TriggerEvent(Collections.singletonList(sms));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the lock is released, the page still has exactly 20 rows, so the early message was
        // not added on top.
        waitFor("first page", () -> list(sa).getAdapter() != null && list(sa).getCount() == 20);
    }

    @Test
    public void longPressDeletesAMessageAndReloads() throws Exception {
        SessionActivity sa = open("wangfang", "123456", "李军");
        bubble(sa, 19).findViewById(R.id.tv_chatcontent_l).performLongClick();
        // A long press on row 19's text opens a popup with a delete item, followed by a
        // confirmation dialog.
        click(popupItem("删除"));
        confirm();
        // After the delete, the chat reloads its newest 20 messages: m24 becomes the last row and
        // m05 the first.
        waitFor("reloaded", () -> "m24".equals(sms(sa, 19).getXxid()));
        assertEquals("删除成功!", toast());
        assertEquals("m05", sms(sa, 0).getXxid());
        // m25, the message shown in row 19 before the delete, is gone from the backend.
        for (Map<String, Object> m : backend.messages("h01")) assertFalse("m25".equals(m.get("xxid")));
    }

    @Test
    public void deletingAMessageGoneFromTheServerShowsItsAnswer() throws Exception {
        SessionActivity sa = open("wangfang", "123456", "陈静");
        // Removes m28 from the backend's data while the chat still shows it.
        synchronized (backend) {
            ((List<?>) backend.data().get("messages")).removeIf(m -> "m28".equals(((Map<?, ?>) m).get("xxid")));
        }
        // A long press on the picture leads straight to the confirmation dialog, with no popup
        // item clicked.
        bubble(sa, 2).findViewById(R.id.iv_chatcontent_l).performLongClick();
        confirm();
        waitFor("answer", () -> "消息不存在".equals(toast()));
        // The backend's answer is shown as a toast, and the 3 rows stay.
        assertEquals(3, list(sa).getCount());
    }

    @Test
    public void longPressCopiesText() throws Exception {
        SessionActivity sa = open("wangfang", "123456", "李军");
        bubble(sa, 18).findViewById(R.id.tv_chatcontent_r).performLongClick();
        click(popupItem("复制"));
        ClipboardManager cm = (ClipboardManager) sa.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("下午见，别忘了进度表", cm.getText().toString());
    }

    @Test
    public void callAndSmsCarryThePartnersPhoneAndAGroupHasNone() throws Exception {
        SessionActivity sa = open("wangfang", "123456", "李军");
        click(sa.findViewById(R.id.add));
        click(sa.findViewById(R.id.dh));
        // The call is confirmed in a dialog before ACTION_CALL starts; the SMS starts without one.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent call = shadowOf(sa).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
        click(sa.findViewById(R.id.add));
        click(sa.findViewById(R.id.dx));
        Intent sms = shadowOf(sa).getNextStartedActivity();
        assertEquals("smsto:13800000002", sms.getDataString());
        SessionActivity group = open("wangfang", "123456", "语文教研组(3)");
        click(group.findViewById(R.id.add));
        click(group.findViewById(R.id.dx));
        // A group has no partner phone, so choosing SMS starts nothing.
        assertNull(shadowOf(group).getNextStartedActivity());
    }

    @Test
    public void partnerDetailsOpenPersonalInfo() throws Exception {
        SessionActivity sa = open("wangfang", "123456", "李军");
        click(sa.findViewById(R.id.grxx_iv));
        PersonalInfoActivity info = next(sa, PersonalInfoActivity.class);
        // PersonalInfoActivity gets the partner id and phone as extras, and its name field fills
        // once the details load.
        assertEquals("u002", info.getIntent().getStringExtra("lxrid"));
        assertEquals("13800000002", info.getIntent().getStringExtra("phone"));
        waitFor("details", () -> "李军".equals(((TextView) info.findViewById(R.id.name_tv1)).getText().toString()));
    }

    /** A new message from 李军 in h01, and the push about it handed to the handler the open chat registered. */
    private static void pushNewMessage(SessionActivity sa) throws Exception {
        // The message is added to the backend's data under the lock, before the push arrives.
        synchronized (backend) {
            Map<String, Object> m = new java.util.LinkedHashMap<>();
            m.put("xxid", "m99");
            m.put("hhid", "h01");
            m.put("userid", "u002");
            m.put("sms_type", "1");
            m.put("stime", "2025-03-03 12:10:00");
            m.put("content", "会议推迟半小时");
            ((List<Object>) backend.data().get("messages")).add(m);
        }
        // The push carries the conversation and partner ids in extra; builder_id is read from the
        // body.
        UMessage push = new UMessage(new JSONObject("{\"msg_id\":\"p1\",\"display_type\":\"notification\",\"body\":{\"builder_id\":1,"
                + "\"ticker\":\"李军\",\"title\":\"李军\",\"text\":\"会议推迟半小时\"},\"extra\":{\"messId\":\"h01\",\"lxrId\":\"u002\"}}"));
        assertEquals(1, push.builder_id);
        UmengMessageHandler handler = (UmengMessageHandler) PushAgent.getInstance(sa).getMessageHandler();
        handler.handleMessage(sa, push);
    }

    @Test
    public void pushForTheOpenChatReloadsIt() throws Exception {
        SessionActivity sa = open("wangfang", "123456", "李军");
        pushNewMessage(sa);
        // The open chat reloads, and the new message becomes its last row.
        waitFor("reloaded", () -> "m99".equals(sms(sa, 19).getXxid()));
        assertEquals("会议推迟半小时", text(bubble(sa, 19), R.id.tv_chatcontent_l));
    }

    @Test
    public void pushAfterAnOlderPageShowsTheNewestPage() throws Exception {
        SessionActivity sa = open("wangfang", "123456", "李军");
        bubble(sa, 0);
        pull(sa, 300);
        waitFor("older page", () -> list(sa).getCount() == 25);
        pushNewMessage(sa);
        // Even after the older page was loaded, the reload returns to the newest 20 messages with
        // m99 last.
        waitFor("newest page", () -> list(sa).getCount() == 20 && "m99".equals(sms(sa, 19).getXxid()));
    }
}
