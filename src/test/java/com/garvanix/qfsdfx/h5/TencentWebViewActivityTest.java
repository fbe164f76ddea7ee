/*
 * Robolectric tests of the in-app web view screen opened from Apps tab modules. They cover the URL
 * and settings it loads, the JavaScript bridge the page calls, back-key handling, links with other
 * schemes, downloads and file inputs. open() reaches the screen through a real module tap.
 * system() unwraps the X5WebView so that ShadowWebView can report loaded URLs, history, clients
 * and registered interfaces. The file-input tests run the real picker activity through pick(),
 * pass intents through a Parcel as the system would, and deliver the picker's result back to the
 * web view screen.
 */
package com.garvanix.qfsdfx.h5;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvanix.qfsdfx.AppTest;
import com.garvanix.qfsdfx.MainActivity;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.fragment.Tab2FragmentTest;
import com.study.fileselectlibrary.LocalFileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen keeps every module in the Apps grid laid out, so tapModule can find modules near
 * the end, such as 课题研究 and 校园文库.
 */
@Config(qualifiers = "h1200dp")
public class TencentWebViewActivityTest extends AppTest {

    /** Logs in, taps the module on the Apps tab and opens the web view it starts. */
    private static TencentWebViewActivity open(String module) throws Exception {
        MainActivity main = login("wangfang", "123456");
        Tab2FragmentTest.tapModule(main, module);
        return next(main, TencentWebViewActivity.class);
    }

    /** The system WebView the tbssdk WebView falls back to under Robolectric. */
    private static WebView system(TencentWebViewActivity web) {
        return (WebView) ((X5WebView) web.findViewById(R.id.x5webview)).getView();
    }

    private static TencentWebViewActivity.WebViewInterface bridge(TencentWebViewActivity web) {
        // This is the object registered under the name "webviewInterface", which page script uses
        // to call the app.
        return (TencentWebViewActivity.WebViewInterface) shadowOf(system(web)).getJavascriptInterface("webviewInterface");
    }

    private static void back(TencentWebViewActivity web) {
        // Calling onKeyDown directly with a back key-down runs the activity's own back handling.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void webViewLoadsTheModuleUrlWithItsSettings() throws Exception {
        TencentWebViewActivity web = open("OA系统");
        ShadowWebView shadow = shadowOf(system(web));
        assertEquals("http://127.0.0.1:" + backend.port() + "/app_phone/main/oaSystem/goYingyongOA?userId=u001&saas=00000001",
                shadow.getLastLoadedUrl());
        assertTrue(system(web).getSettings().getJavaScriptEnabled());
        assertTrue(system(web).getSettings().getDomStorageEnabled());
        assertTrue(system(web).getSettings().getUseWideViewPort());
        assertEquals("utf-8", system(web).getSettings().getDefaultTextEncodingName());
        // The top bar is hidden because the OA module's intent carries show_title false.
        assertEquals(View.GONE, web.findViewById(R.id.toptop).getVisibility());
    }

    @Test
    public void pageCallsThroughTheBridge() throws Exception {
        // This module's screen shows its title bar, so the title set by the page is visible.
        TencentWebViewActivity web = open("课题研究");
        TencentWebViewActivity.WebViewInterface page = bridge(web);
        assertTrue(page.isQfsdfzApp());
        page.setTitle("课题列表");
        assertEquals("课题列表", ((TextView) web.findViewById(R.id.title)).getText().toString());
        page.showtoast("保存成功");
        assertEquals("保存成功", toast());
        page.start_dialog();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        page.stop_dialog();
        assertFalse(progress.isShowing());

        // showInfo takes a double. 13800000002d has to come out as the plain digits in
        // tel:13800000002, without a decimal point or exponent.
        page.showInfo(13800000002d);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定拨打对方电话么？", shadowOf(confirm).getMessage().toString());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent call = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        // closeWindow finishes the activity.
        page.closeWindow();
        assertTrue(web.isFinishing());
    }

    @Test
    public void bridgeCalledOnThePagesOwnThreadShowsTitleToastAndDialog() throws Exception {
        TencentWebViewActivity web = open("课题研究");
        TencentWebViewActivity.WebViewInterface page = bridge(web);
        // A lambda can only capture effectively final locals, so a one-slot array carries any
        // Throwable from the bridge thread back to the test thread.
        Throwable[] failed = {null};
        // A real WebView calls the bridge on its own thread, so the same calls are made here off
        // the main thread.
        Thread js = new Thread(() -> {
            try {
                page.setTitle("课题列表");
                page.showtoast("保存成功");
                page.showInfo(13800000002d);
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        js.start();
        js.join();
        assertNull(failed[0]);
        // The bridge posts its UI work to the main looper, and idle runs that work before the
        // title, toast and dialog are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("课题列表", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals("保存成功", toast());
        assertEquals("确定拨打对方电话么？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void backCallsThePageWhenItAsks() throws Exception {
        TencentWebViewActivity web = open("OA系统");
        // The OA module was opened with call_js_back_page true, so back calls the page's
        // physicalBackPage() and neither goes back nor closes the screen.
        back(web);
        assertEquals("javascript:physicalBackPage()", shadowOf(system(web)).getLastLoadedUrl());
        assertFalse(web.isFinishing());
    }

    @Test
    public void backGoesBackInHistoryThenCloses() throws Exception {
        TencentWebViewActivity web = open("课题研究");
        ShadowWebView shadow = shadowOf(system(web));
        // Two history entries make back possible. With call_js_back_page false for this module,
        // back goes one step through history.
        shadow.pushEntryToHistory("http://school.example/LSYJ/account/login");
        shadow.pushEntryToHistory("http://school.example/LSYJ/topic/list");
        back(web);
        assertEquals(1, shadow.getGoBackInvocations());
        // Robolectric's history item has its URL for title
        assertEquals("http://school.example/LSYJ/account/login", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertFalse(web.isFinishing());
        // Clicking the title bar's back view closes the screen here.
        click(web.findViewById(R.id.back));
        assertTrue(web.isFinishing());
    }

    @Test
    public void linkOfAnotherSchemeOpensItsAppOrSaysNoneIsInstalled() throws Exception {
        TencentWebViewActivity web = open("课题研究");
        WebView view = system(web);
        // For http links, false leaves the WebView to load them itself.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://school.example/LSYJ/topic/list"));
        // For another scheme with no app to handle it, the link is still consumed (true). The "not
        // installed" toast is posted to the main looper, so idle runs it, and nothing is started.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/chat"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("应用未安装", toast());
        assertNull(shadowOf(web).getNextStartedActivity());

        // Registering a resolver for the mailto intent makes an app available. The link then
        // starts ACTION_VIEW on that URI with FLAG_ACTIVITY_NEW_TASK set.
        Intent mail = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:office@school.example"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.mail";
        app.activityInfo.name = "com.example.mail.Compose";
        shadowOf(web.getPackageManager()).addResolveInfoForIntent(mail, app);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:office@school.example"));
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("mailto:office@school.example", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void downloadOpensTheFileUrl() throws Exception {
        TencentWebViewActivity web = open("校园文库");
        // The arguments are URL, user agent, content disposition, MIME type and length. The screen
        // hands only the URL to an ACTION_VIEW intent.
        shadowOf(system(web)).getDownloadListener().onDownloadStart("http://school.example/doc/plan.docx", "UA",
                "attachment; filename=plan.docx", "application/msword", 1024);
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://school.example/doc/plan.docx", started.getDataString());
    }

    /** The intent as the system hands it over: through a Parcel (Robolectric hands on the very objects). */
    private static Intent parcelled(Intent intent) {
        // After writing, setDataPosition(0) rewinds the parcel so createFromParcel reads from the
        // start. The copy is built from the bytes, so it shares no extras objects with the
        // original intent.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** Answers the file picker the web view started: picks the named file of external storage and confirms, or goes back. */
    private static void pick(TencentWebViewActivity web, String name) {
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(LocalFileActivity.class.getName(), intent.getComponent().getClassName());
        // The picker is built from a parcelled copy of the request, as it would receive it from
        // the system.
        LocalFileActivity files = Robolectric.buildActivity(LocalFileActivity.class, parcelled(intent)).setup().get();
        // Idling runs the work the picker posted during setup before its screen is searched.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = files.findViewById(android.R.id.content);
        if (name == null) {
            // A null name means cancel, done by pressing the picker's 返回 button.
            click(findText(screen, "返回"));
        } else {
            // The file list is found by position: the second child of the content view's first
            // child.
            ListView list = (ListView) ((ViewGroup) ((ViewGroup) screen).getChildAt(0)).getChildAt(1);
            View row = (View) findText(list, name).getParent();
            // A row click with its adapter position selects the file the way a tap would.
            list.performItemClick(row, list.getPositionForView(row), 0);
            // The confirm label shows the selected count over the request's max. In the OA test,
            // max is 2, so the label reads 确定(1/2).
            click(findText(screen, "确定(1/" + intent.getIntExtra("max", 0) + ")"));
        }
        assertTrue(files.isFinishing());
        Intent result = shadowOf(files).getResultIntent();
        // The result is delivered against the original request intent. A missing result intent
        // stays null, because parcelled needs an intent to write.
        shadowOf(web).receiveResult(intent, shadowOf(files).getResultCode(), result == null ? null : parcelled(result));
    }

    @Test
    public void fileInputGetsTheChosenFiles() throws Exception {
        File doc = new File(Environment.getExternalStorageDirectory(), "plan.docx");
        // createNewFile returns false if the file already exists, so this also checks the storage
        // started empty of it.
        assertTrue(doc.createNewFile());
        TencentWebViewActivity web = open("OA系统");
        // The page sets the next chooser's options first. Its second argument, 2, reappears as the
        // picker's max extra checked further down.
        bridge(web).chooseFileType(0, 2, null);
        // The "nothing" marker tells a callback that was never called apart from one that was
        // called with null.
        final Object[] got = {"nothing"};
        WebView view = system(web);
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
            }
        }, null);
        // The peek leaves the request in place for pick() to take.
        assertEquals(2, shadowOf(web).peekNextStartedActivityForResult().intent.getIntExtra("max", 0));
        pick(web, "plan.docx");
        // On the newer file-input path, the picked file arrives as a one-element array holding its
        // file Uri.
        assertArrayEquals(new Uri[]{Uri.fromFile(doc)}, (Uri[]) got[0]);
    }

    @Test
    public void oldFileInputGetsTheOneFileItTakes() throws Exception {
        File doc = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        assertTrue(doc.createNewFile());
        TencentWebViewActivity web = open("OA系统");
        final Object[] got = {"nothing"};
        // The older file-input path takes a callback for a single Uri rather than an array.
        shadowOf(system(web)).getWebChromeClient().openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                got[0] = value;
            }
        }, "image/*", "");
        pick(web, "photo.jpg");
        assertEquals(Uri.fromFile(doc), got[0]);
    }

    @Test
    public void cancelledFileInputGetsNone() throws Exception {
        TencentWebViewActivity web = open("OA系统");
        final Object[] got = {"nothing"};
        WebView view = system(web);
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
            }
        }, null);
        pick(web, null);
        // After a cancel the callback receives null rather than the marker, so the page's input is
        // still answered.
        assertNull(got[0]);
    }
}
