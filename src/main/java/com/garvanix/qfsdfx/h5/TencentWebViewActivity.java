/*
 * Hosts a web page given by the "url" extra in an X5 WebView and connects it to native features.
 * When the page asks for files, the chrome client stores the pending callback and opens
 * LocalFileActivity. onActivityResult then turns the returned paths into file Uris through
 * loadAdpater, or answers null when the user cancels. Page scripts call WebViewInterface to set
 * the picker limit, show toasts, titles and spinners, close the screen or offer a phone call.
 * Location results go back to the page as javascript: calls with escaped arguments. The back key
 * walks the WebView history before finishing, or passes the back action to the page when
 * call_js_back_page is set.
 */
package com.garvanix.qfsdfx.h5;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.gson.Gson;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.utils.StartProgress;
import com.garvanix.qfsdfx.utils.Validate;
import com.garvanix.qfsdfx.utils.takephoto.ChoosePhotoTools.ImageCaptureManager;
import com.garvanix.qfsdfx.utils.takephoto.activity.CutImageActivity;
import com.garvanix.qfsdfx.utils.takephoto.activity.ImgFliterActivity;
import com.orhanobut.logger.Logger;
import com.study.fileselectlibrary.LocalFileActivity;
import com.study.fileselectlibrary.bean.FileItem;
import com.study.fileselectlibrary.utils.PickerConfig;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public class TencentWebViewActivity extends BaseActivity {

    /**
     * Pending callback from onShowFileChooser, which takes a Uri array. The chrome client sets it,
     * and loadAdpater or the cancel methods answer it.
     */
    public ValueCallback mFilePathCallback;
    /**
     * Pending callback from openFileChooser, which takes a single Uri. When both fields are set,
     * the cancel methods answer this one first, while loadAdpater answers mFilePathCallback first.
     */
    public ValueCallback mFilePathCallback4;
    @BindView(R.id.x5webview)
    X5WebView x5webview;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView topTitle;
    private WebViewInterface webviewInterface;
    private ImageCaptureManager captureManager;
    private MyWebChromeClient mWebChromeClient;


    /**
     * Request code for LocalFileActivity. Its selection comes back with resultCode 200 rather than
     * RESULT_OK.
     */
    private static final int FILE_CODE = 100;
    /**
     * Starting value of defaultCount, the number of files the picker may return.
     */
    private static final int FILE_SELECT_MAX_COUNT = 10;
    private static final int REQUEST_CAMERA_CODE = 11;

    /**
     * 动态申请权限
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    /**
     * 预览
     */
    private static final int REQUEST_PREVIEW_CODE = 22;
    /**
     * web页面，定位
     */
    private static final int REQUEST_LOCATION = 111;
    /**
     * web页面，定位设置
     */
    private static final int REQUEST_LOCATIONSETTING = 112;
    /**
     * web页面，扫一扫
     */
    private static final int REQUEST_SCAN = 110;
    /**
     * 剪裁
     */
    private static final int REQUEST_IMAGE_CUT = 33;
    /**
     * 滤镜
     */
    private static final int REQUEST_IMAGE_Filiter = 44;

    /**
     * 文件选择activity请求码
     */
    private final static int REQUEST_FILE = 0X37;

    /**
     * Reused buffer for the latest result paths. It is created on first use and cleared and
     * refilled on every loadAdpater call.
     */
    private ArrayList<String> imagePaths = null;
    private int maxnum = 6;
    private boolean isShowTitle = true;
    private boolean isCallJSBackPage = false;//是否物理返回键，提交JS调用页面返回事件
    private WebViewClient webViewClient;


    /**
     * 传递类型
     */
    private int fileType;
    @BindView(R.id.toptop)
    FrameLayout toptop;
    @BindView(R.id.tencent_web_view)
    LinearLayout tencentWebView;
    /**
     * Page-load spinner driven by onProgressChanged and created on the first progress value below
     * 100.
     */
    private StartProgress startProgress = null;
    /**
     * Spinner the page controls through start_dialog and stop_dialog. It is kept apart from
     * startProgress, so a finished page load never stops it.
     */
    private StartProgress jsDialogProgress = null;

    /**
     * Accept types last sent by the page through chooseFileType.
     */
    private String[] typeArray;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_tencent_web_view;
    }

    @Override
    public void widgetHandle(Message message) {

    }

    @Override
    public void initQtData() {

    }

    /**
     * Setup entry point. It configures the picker library's image loader and Fresco with
     * downsampling, and turns on hardware acceleration. It then builds and loads the WebView in
     * init and finally requests camera and storage permissions.
     */
    @Override
    public void doBusiness(final Context mContext) {
        //图片加载框架
        PickerConfig.checkImageLoaderConfig(mContext);
        //fresco图片加载
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(mContext)
                .setDownsampleEnabled(true)
                .build();

        Fresco.initialize(mContext, config);

        initHardwareAccelerate();

        init();

        initPermissionForCamera();

    }

    /**
     * Reads the show_title and call_js_back_page extras, then wires the chrome client, the script
     * bridge, the URL router and the download listener. The url extra is loaded only after all of
     * these are attached, so the first page already reaches them. A missing url is replaced by the
     * default given to Validate.isNullTodefault.
     */
    public void init() {

        isShowTitle = getIntent().getBooleanExtra("show_title", true);
        isCallJSBackPage = getIntent().getBooleanExtra("call_js_back_page", false);
        if (!isShowTitle) {
            toptop.setVisibility(View.GONE);
        } else {
            toptop.setVisibility(View.VISIBLE);
        }
        this.webviewInterface = new WebViewInterface();
        this.captureManager = new ImageCaptureManager(this);

        mWebChromeClient = new MyWebChromeClient();
        // 允许透明化
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        x5webview.setWebChromeClient(mWebChromeClient);
        // Page scripts reach WebViewInterface as window.webviewInterface, so renaming this string
        // breaks every page call to the bridge.
        x5webview.addJavascriptInterface(webviewInterface, "webviewInterface");
        // getX5WebViewExtension can return null, so the scrollbar setting is applied only when the
        // extension exists.
        final IX5WebViewExtension ix5 = x5webview.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
        webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                boolean result = false;
                if (!url.startsWith("http") && !url.startsWith("https")) { //以其他协议调用的另一页面
                    result = true;
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    //判断是否有应用可以响应按钮点击事件
                    if (in.resolveActivity(getPackageManager()) == null) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TencentWebViewActivity.this, "应用未安装", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return result;

                    }

                    // NEW_TASK is needed because the app is started from a WebView callback, and
                    // RESET_TASK_IF_NEEDED brings an existing task of that app to a fresh state.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    TencentWebViewActivity.this.startActivity(in);
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
                return result;
            }
        };
        x5webview.setWebViewClient(webViewClient);
        // Validate.isNullTodefault guards against a missing extra, so loadUrl never receives null.
        String finalurl = Validate.isNullTodefault(getIntent().getStringExtra("url"), "");
        Logger.d("finalurl===" + finalurl);
        x5webview.loadUrl(finalurl);
        x5webview.setDownloadListener(new MyWebViewDownLoadListener());
    }

    /**
     * Build.VERSION.SDK is a string, so it is parsed before comparing with HONEYCOMB (API 11). Any
     * parse failure is swallowed, and the window then stays without the hardware flag.
     */
    private void initHardwareAccelerate() {
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Title-bar back button. goBack is called first, then the title is copied from the current
     * history item. When there is no history, the activity finishes.
     */
    @OnClick(R.id.back)
    public void onViewClicked() {
        if (x5webview != null && x5webview.canGoBack()) {
            x5webview.goBack();
            WebBackForwardList mWebBackForwardList = x5webview.copyBackForwardList();
            WebHistoryItem backItem = mWebBackForwardList.getCurrentItem();
            if (backItem != null) {
                topTitle.setText(backItem.getTitle());
            }
        } else {
            finish();
        }
    }

    /**
     * Opens LocalFileActivity through jumpActivity with no start path; the result arrives under
     * FILE_CODE.
     */
    public void promptDialog(int fileType) {
        jumpActivity(null, LocalFileActivity.class);
    }

    /**
     * Maximum file count sent to the picker. chooseFileType overwrites it, and after each pick the
     * picker's returned "max" replaces it.
     */
    private int defaultCount = FILE_SELECT_MAX_COUNT;//文件个数


    /**
     * 已经选中的文件集合
     */
    private ArrayList<FileItem> allFileItemList = new ArrayList<>();

    /**
     * 跳转到其他选择界面 LocalFileActivity  PreviewActivity
     *
     * @param path
     * @param clazz
     */
    private void jumpActivity(String path, Class clazz) {
        // Sends the current limit and the current selection so the picker opens with the earlier
        // choices already marked. The result returns to onActivityResult under FILE_CODE.
        Intent intent = new Intent(TencentWebViewActivity.this, clazz);
        if (path != null) {
            intent.putExtra("path", path);
        }
        intent.putExtra("max", defaultCount);
        intent.putParcelableArrayListExtra("file", allFileItemList);
        startActivityForResult(intent, FILE_CODE);
        overridePendingTransition(R.anim.enter, R.anim.exit);//进入动画  退出动画
    }

    /**
     * 回传选中的文件，path为空时取消选择
     *
     * @param path
     */
    public void cancelFilePathCallback(String path) {
        // Answers the pending chooser with one file Uri, trying the single-Uri callback first.
        // Each callback is set to null after it is answered, so it gets only one answer. A null
        // path falls through to the cancelling overload.
        if (path != null) {
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            if (mFilePathCallback4 != null) {
                mFilePathCallback4.onReceiveValue(uri);
                mFilePathCallback4 = null;
            } else if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(new Uri[]{uri});
                mFilePathCallback = null;
            }
        } else {
            cancelFilePathCallback();
        }
    }

    /**
     * 取消选择文件
     */
    private void cancelFilePathCallback() {
        // Answering null ends the pending file request without a selection. Only one of the two
        // callbacks is answered per call.
        if (mFilePathCallback4 != null) {
            mFilePathCallback4.onReceiveValue(null);
            mFilePathCallback4 = null;
        } else if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    /**
     * 动态申请相机和存储权限
     */
    private void initPermissionForCamera() {
        // If either camera or write storage is missing, all three permissions are requested
        // together under REQUEST_CODE_PERMISSION. onRequestPermissionsResult reads the results by
        // position in that array.
        int flag = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);//判断是否有camera权限
        int flagCLB = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);//判断是否有读写权限
        if (flag != PackageManager.PERMISSION_GRANTED || flagCLB != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
        }

        // A second, storage-only request follows when write access is still not granted at this
        // moment. The check runs right after the first request is sent, before the user has
        // answered it.
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Has the same value, 1, as REQUEST_CODE_PERMISSION, so onRequestPermissionsResult handles
     * both requests in one branch.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Positions 0, 1 and 2 are treated as camera, write storage and read storage, as in the
     * three-permission request. A denied permission is asked for again on its own, but only while
     * shouldShowRequestPermissionRationale is true. Once the user has chosen not to be asked
     * again, it stays denied. The length checks guard against a shorter result array, for example
     * an empty one when the request is interrupted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (REQUEST_CODE_PERMISSION == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                if (flag) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION);
                }
            }
            if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (flag) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
                }
            }
            if (grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_DENIED) {
                boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (flag) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
                }
            }
        }
    }

    /**
     * 电话权限
     */
    private static int CODE_FOR_CALL_PERMISSION;

    /**
     * RESULT_OK results are routed by request code, and resultCode 200 carries the file picker's
     * selection. Any other result answers the pending chooser with null, so the page's file input
     * does not stay waiting.
     */
    @SuppressWarnings("NullableProblems")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // Request code 1 is the camera capture by captureManager. The saved photo is added
                // to the gallery before its path goes to the page.
                case 1://拍照
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(captureManager.getCurrentPhotoPath());
                        loadAdpater(paths);
                    }
                    break;

                case REQUEST_PREVIEW_CODE:
                    loadAdpater(data.getStringArrayListExtra("preview_result"));
                    break;
                // Result of the image picker. When cropping is requested, only the first selected
                // image goes to CutImageActivity, and the filter flag is passed along so the crop
                // can continue into ImgFliterActivity.
                case REQUEST_CAMERA_CODE:

                    boolean isNeedCut = data.getBooleanExtra("result_img_cut", false);
                    boolean isNeedCutLvJing = data.getBooleanExtra("result_img_cut_lvjing", false);

                    if (isNeedCut) {
                        if (data.getStringArrayListExtra("select_result") != null && data.getStringArrayListExtra("select_result").size() > 0) {
                            //进入裁剪界面
                            Intent intent = new Intent(TencentWebViewActivity.this, CutImageActivity.class);
                            intent.putExtra("old_image_path", data.getStringArrayListExtra("select_result").get(0));
                            intent.putExtra("result_img_cut_lvjing", isNeedCutLvJing);
                            TencentWebViewActivity.this.startActivityForResult(intent, REQUEST_IMAGE_CUT);
                        }
                    } else {
                        loadAdpater(data.getStringArrayListExtra("select_result"));
                    }
                    break;
                // Crop result. The first cropped path either goes on to the filter screen, or is
                // added to the gallery and returned to the page.
                case REQUEST_IMAGE_CUT:

                    ArrayList<String> cut_pathList = new ArrayList<>();
                    cut_pathList.addAll(data.getStringArrayListExtra("cut_result_image_path"));
                    boolean isNeedLvJing = data.getBooleanExtra("result_img_cut_lvjing", false);
                    if (isNeedLvJing) {
                        Intent intent_filiter = new Intent(cont, ImgFliterActivity.class);
                        intent_filiter.putExtra("imgPath", cut_pathList.get(0));
                        startActivityForResult(intent_filiter, REQUEST_IMAGE_Filiter);
                    } else {
                        captureManager.setCurrentPhotoPath(cut_pathList.get(0));
                        captureManager.galleryAddPic();
                        //重新调用刷新相册接口，拍照后图片不加入图库
                        loadAdpater(cut_pathList);
                    }
                    break;

                // Filter result. The first path is added to the gallery, then the whole list is
                // returned to the page.
                case REQUEST_IMAGE_Filiter:
                    ArrayList<String> filiter_pathList = new ArrayList<>();
                    filiter_pathList.addAll(data.getStringArrayListExtra("filiter_imgPath"));
                    captureManager.setCurrentPhotoPath(filiter_pathList.get(0));
                    captureManager.galleryAddPic();
                    //重新调用刷新相册接口，拍照后图片不加入图库
                    loadAdpater(filiter_pathList);


                    break;

                case REQUEST_FILE:
                    ArrayList<String> filepathList = new ArrayList<>();
                    filepathList.addAll(data.getStringArrayListExtra("filepathList"));
                    loadAdpater(filepathList);
                    break;

                // The three values are escaped and placed inside single-quoted JavaScript strings.
                // A null value becomes the text null inside quotes, so the page receives the
                // string 'null'. This branch reads the place name from "qddd", while the settings
                // branch below reads it from "ddmc".
                case REQUEST_LOCATION:
                    if (data != null) {
                        String jd = data.getStringExtra("jd");
                        String wd = data.getStringExtra("wd");
                        String ddmc = data.getStringExtra("qddd");

                        x5webview.loadUrl("javascript:onLocationResult('" + escapeJs(jd) + "','" + escapeJs(wd) + "','" + escapeJs(ddmc) + "')");
                    }
                    break;
                case REQUEST_LOCATIONSETTING:
                    if (data != null) {
                        String jd = data.getStringExtra("jd");
                        String wd = data.getStringExtra("wd");
                        String ddmc = data.getStringExtra("ddmc");

                        x5webview.loadUrl("javascript:onLocationSettingResult('" + escapeJs(jd) + "','" + escapeJs(wd) + "','" + escapeJs(ddmc) + "')");
                    }
                    break;
                // Scan results are accepted and ignored here.
                case REQUEST_SCAN:


                    break;
                // Any other OK result is expected to carry its paths under "select_result".
                default:
                    loadAdpater(data.getStringArrayListExtra("select_result"));
                    break;
            }
        } else if (resultCode == 200) {
            if (requestCode == FILE_CODE) {
                ArrayList<FileItem> resultFileList = data.getParcelableArrayListExtra("file");
                Log.e(TAG, "onActivityResult: " + new Gson().toJson(resultFileList));
                defaultCount = data.getIntExtra("max", defaultCount);//返回剩余可选的数量
                allFileItemList.clear();
                if (resultFileList != null && resultFileList.size() > 0) {
                    allFileItemList.addAll(resultFileList);
                }
                ArrayList<String> pathList = new ArrayList<>();
                for (FileItem fileItem : allFileItemList) {
                    pathList.add(fileItem.getPath());
                }
                loadAdpater(pathList);
            }
        } else {
            cancelFilePathCallback(null);
        }
    }

    /**
     * 转义单引号字符串中的字符，供拼接到javascript:调用中
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }


    /**
     * 返回数据传给js
     *
     * @param paths
     */
    private void loadAdpater(ArrayList<String> paths) {
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        imagePaths.clear();
        imagePaths.addAll(paths);

        if (mFilePathCallback != null) {
            if (imagePaths.size() > 0) {
                Uri[] uriArray = new Uri[imagePaths.size()];
                for (int i = 0; i < imagePaths.size(); i++) {
                    File file = new File(imagePaths.get(i));
                    Uri uri = Uri.fromFile(file);
                    uriArray[i] = uri;
                }
                mFilePathCallback.onReceiveValue(uriArray);
            } else {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        } else if (mFilePathCallback4 != null) {
            if (imagePaths.size() > 0) {
                Uri[] uriArray = new Uri[imagePaths.size()];
                for (int i = 0; i < imagePaths.size(); i++) {
                    File file = new File(imagePaths.get(i));
                    Uri uri = Uri.fromFile(file);
                    uriArray[i] = uri;
                }
                mFilePathCallback4.onReceiveValue(uriArray[0]);
            } else {
                mFilePathCallback4.onReceiveValue(null);
                mFilePathCallback4 = null;
            }
        }
    }


    /**
     * 页面脚本的调用在 WebView 的后台线程里到来，动界面的交给主线程
     */
    public class WebViewInterface {
        @JavascriptInterface
        public void chooseFileType(int type, int count, String[] typeArray) {
            fileType = type;
            defaultCount = count <= 0 ? 6 : count;
            TencentWebViewActivity.this.typeArray = typeArray;
        }

        @JavascriptInterface
        public void closeWindow() {
            Log.e(TAG, "finish: ");
            TencentWebViewActivity.this.cont.finish();
        }

        @JavascriptInterface
        public void start_dialog() {
            if (jsDialogProgress == null) {
                jsDialogProgress = new StartProgress(TencentWebViewActivity.this.cont);
            }
            jsDialogProgress.startProgress();
        }

        @JavascriptInterface
        public void stop_dialog() {
            if (null != jsDialogProgress) {
                jsDialogProgress.stopProgress();
            }
        }

        @JavascriptInterface
        public void showtoast(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TencentWebViewActivity.this.cont, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TencentWebViewActivity.this.topTitle.setText(title);
                }
            });
        }

        @JavascriptInterface
        public boolean isQfsdfzApp() {
            return true;
        }

        @JavascriptInterface
        public void showInfo(double t) {
            Logger.d("t============" + t);
            final BigDecimal bd = new java.math.BigDecimal(t);
            Logger.d("t============" + bd.toPlainString());
            final AlertDialog.Builder builder = new AlertDialog.Builder(TencentWebViewActivity.this.cont)
                    .setTitle("提示")
                    .setMessage("确定拨打对方电话么？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent_tel = new Intent(Intent.ACTION_CALL);
                            System.out.println("拨打的电话号码是：" + bd.toPlainString());
                            intent_tel.setData(Uri.parse("tel:" + bd.toPlainString()));
                            // Without CALL_PHONE the tap only requests the permission and does not
                            // dial, so the user has to confirm again after granting it.
                            if (ActivityCompat.checkSelfPermission(TencentWebViewActivity.this.cont,
                                    Manifest.permission.CALL_PHONE) !=
                                    PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(TencentWebViewActivity.this,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        CODE_FOR_CALL_PERMISSION);
                            } else {
                                cont.startActivity(intent_tel);
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.show();
                }
            });

        }
    }


    /**
     * Returns true when the back key is handled here. With call_js_back_page set, every back press
     * calls the page's physicalBackPage() and nothing else, so the page itself must navigate or
     * close, for example through closeWindow. Without history the activity finishes and false is
     * returned, as it is for every other key.
     */
    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {

        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            if (isCallJSBackPage && x5webview != null) {
                x5webview.loadUrl("javascript:physicalBackPage()");
            } else if (x5webview != null && x5webview.canGoBack()) {
                x5webview.goBack();
                WebBackForwardList mWebBackForwardList = x5webview.copyBackForwardList();
                WebHistoryItem backItem = mWebBackForwardList.getCurrentItem();
                if (null != backItem) {//返回前一个页面
                    topTitle.setText(backItem.getTitle());
                }
            } else {
                this.finish();
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Downloads are handed to any app that can view the URL. ActivityNotFoundException is caught
     * so a missing handler only shows a toast.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // 这里就是自己选择如何下载了  谷歌有三方也有系统...
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                TencentWebViewActivity.this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(TencentWebViewActivity.this, "应用未安装", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both file-chooser entry points store their callback and open the picker. The result is
     * returned later from onActivityResult, not from these methods.
     */
    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            Log.e(TAG, "onReceivedTitle: " + title);
            //获取到H5页面传过来的title
            topTitle.setText(title);
        }

        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            Log.d(TAG, "openFileChooser: 被调用几次？");
            mFilePathCallback4 = valueCallback;
            promptDialog(fileType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.d(TAG, "onShowFileChooser: 被调用几次？");
            mFilePathCallback = filePathCallback;
            promptDialog(fileType);
            // Returning true tells the WebView that the activity will answer filePathCallback
            // itself.
            return true;
        }


        /**
         * Every progress value below 100 calls startProgress again on the lazily created spinner,
         * and 100 stops it. If loading never reaches 100, the spinner stays visible.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (100 == newProgress) {
                if (startProgress != null) {
                    startProgress.stopProgress();
                }
            } else {
                if (null == startProgress) {
                    startProgress = new StartProgress(TencentWebViewActivity.this.cont);
                }
                startProgress.startProgress();
            }


        }

    }

    @Override
    public void _onEventMainThread(AppEvent evn) {

    }

    public String from = "";
}
