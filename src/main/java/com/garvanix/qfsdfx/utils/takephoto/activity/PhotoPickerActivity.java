/*
 * Lets the user pick photos from the device's images, or take one with the camera, and returns
 * their paths to the caller. doBusiness reads the extras, wires the grid, the selected strip and
 * the buttons, then loads images once READ_EXTERNAL_STORAGE is granted. loadImages queries
 * MediaStore on a background thread and posts the folder list as message 1 on handler;
 * widgetHandle stores it and shows the first folder. resultList is the one selection that both
 * adapters and every click path use, and finishWithResult returns it. In single mode the first tap
 * or photo ends the screen; in multi mode taps toggle paths up to maxCount and Done returns them.
 */
package com.garvanix.qfsdfx.utils.takephoto.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.utils.takephoto.Adapter.PhotoPickerAdapter;
import com.garvanix.qfsdfx.utils.takephoto.Adapter.SelectedPhotoAdapter;
import com.garvanix.qfsdfx.utils.takephoto.ChoosePhotoTools.ImageCaptureManager;
import com.garvanix.qfsdfx.utils.takephoto.Model.Folder_M;
import com.garvanix.qfsdfx.utils.takephoto.Model.Image_M;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图
 * 传入：select_count_mode 0单选（点一张即返回）/1多选，max_select_count 多选时最多几张（默认9），
 * show_camera 是否在第一格显示拍照，default_result 已选中的图片路径，
 * result_img_cut / result_img_cut_lvjing 是否裁剪/滤镜（原样带回给调用者）
 * 返回：RESULT_OK，select_result 选中的图片路径，以及 result_img_cut、result_img_cut_lvjing
 */
public class PhotoPickerActivity extends BaseActivity {

    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_result";
    public static final String EXTRA_IMG_CUT = "result_img_cut";
    public static final String EXTRA_IMG_CUT_LVJING = "result_img_cut_lvjing";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    /**
     * Used when the caller gives no max_select_count.
     */
    private static final int DEFAULT_COUNT = 9;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PERMISSION = 2;

    @BindView(R.id.photo_picker_back)
    TextView back;
    @BindView(R.id.photo_picker_done)
    Button done;
    @BindView(R.id.photo_picker_grid)
    RecyclerView grid;
    @BindView(R.id.photo_picker_selected)
    RecyclerView selected;
    @BindView(R.id.photo_picker_folder)
    TextView folder;

    private int mode;
    private int maxCount;
    private boolean showCamera;
    /**
     * Changed only by selectImage, the single-mode tap and the camera result; the first is always
     * followed by refreshSelected, the other two by finishWithResult.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    private List<Folder_M> folderList = new ArrayList<>();
    private PhotoPickerAdapter photoAdapter;
    private SelectedPhotoAdapter selectedAdapter;
    private ImageCaptureManager captureManager;

    @Override
    public int initLayout() {
        return R.layout.activity_photo_picker;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        // Without extras the screen is in multi mode with a limit of 9 and a camera cell.
        mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_COUNT);
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        // Preselected paths are kept only in multi mode; single mode starts empty.
        if (mode == MODE_MULTI && getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST) != null) {
            resultList.addAll(getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST));
        }
        captureManager = new ImageCaptureManager(this);

        // One third of the screen width per column for the 3-column grid, e.g. 1080px gives 360px.
        int columnWidth = getResources().getDisplayMetrics().widthPixels / 3;
        photoAdapter = new PhotoPickerAdapter(this, showCamera, columnWidth);
        photoAdapter.showSelectIndicator(mode == MODE_MULTI);
        photoAdapter.setOnItemClick(new PhotoPickerAdapter.OnItemClick() {
            @Override
            public void OnItemClick(View v, int position) {
                Image_M image = photoAdapter.getItem(position);
                // A null item is treated as the camera cell and opens the camera.
                if (image == null) {
                    takePhoto();
                } else if (mode == MODE_SINGLE) {
                    // Single mode replaces any selection with this one path and returns at once.
                    resultList.clear();
                    resultList.add(image.path);
                    finishWithResult();
                } else {
                    selectImage(image.path);
                }
            }
        });
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(photoAdapter);

        selectedAdapter = new SelectedPhotoAdapter(this, resultList);
        selectedAdapter.setOnItemClick(new SelectedPhotoAdapter.OnItemClick() {
            @Override
            public void OnItemClick(View v, int position) {
                // Every path in the strip is already in resultList, so tapping it removes it.
                selectImage(resultList.get(position));
            }
        });
        selected.setLayoutManager(new LinearLayoutManager(this));
        selected.setAdapter(selectedAdapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns RESULT_CANCELED with no data.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFolder();
            }
        });
        // Run before images load so preselected counts and the Done state show at once.
        refreshSelected();

        // Images load either here or after the permission answer in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // On denial only a toast shows; folderList stays empty, so chooseFolder does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                Toast.makeText(cont, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 在子线程里查询相册，按文件夹分组，第一个是“所有图片”
     */
    private void loadImages() {
        new Thread() {
            @Override
            public void run() {
                List<Folder_M> folders = new ArrayList<>();
                // The all-images folder is always index 0 and always present, even with no images,
                // so showFolder(0) has a folder to show.
                Folder_M all = new Folder_M();
                all.setName("所有图片");
                all.setPath("");
                all.setImages(new ArrayList<Image_M>());
                folders.add(all);
                // Only JPEG and PNG rows, newest first by DATE_ADDED.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED},
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Rows with no path or whose file no longer exists are skipped.
                        if (path == null || !new File(path).exists()) {
                            continue;
                        }
                        Image_M image = new Image_M(path, cursor.getString(1), cursor.getLong(2));
                        all.getImages().add(image);
                        File dir = new File(path).getParentFile();
                        Folder_M f = new Folder_M();
                        f.setPath(dir.getAbsolutePath());
                        // Finds an existing folder with Folder_M.equals on a probe that has only
                        // the path set; on a miss the probe becomes the new folder, with its
                        // first, newest, image as cover.
                        int index = folders.indexOf(f);
                        if (index < 0) {
                            f.setName(dir.getName());
                            f.setCover(image);
                            f.setImages(new ArrayList<Image_M>());
                            folders.add(f);
                        } else {
                            f = folders.get(index);
                        }
                        f.getImages().add(image);
                    }
                    cursor.close();
                }
                // The all-images cover is the newest image; with none it stays unset.
                if (all.getImages().size() > 0) {
                    all.setCover(all.getImages().get(0));
                }
                // Views can't be touched from this thread, so the list goes back through the
                // handler.
                Message msg = handler.obtainMessage(1, folders);
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void widgetHandle(Message msg) {
        if (msg.what == 1) {
            // Replaces the whole folder list with the one the loader built.
            folderList = (List<Folder_M>) msg.obj;
            showFolder(0);
        }
    }

    private void showFolder(int index) {
        Folder_M f = folderList.get(index);
        folder.setText(f.getName());
        // The camera cell appears only in the all-images folder.
        photoAdapter.setShowCamera(showCamera && index == 0);
        photoAdapter.setData(f.getImages());
        // Reapplied on each folder switch so the grid marks paths already chosen.
        photoAdapter.setDefaultSelected(resultList);
    }

    private void chooseFolder() {
        if (folderList.size() == 0) {
            return;
        }
        String[] names = new String[folderList.size()];
        for (int i = 0; i < folderList.size(); i++) {
            // Label is the folder name plus its image count, e.g. 12 images shows "（12张）" after
            // the name.
            names[i] = folderList.get(i).getName() + "（" + folderList.get(i).getImages().size() + "张）";
        }
        new AlertDialog.Builder(this)
                .setTitle("选择相册")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showFolder(which);
                    }
                })
                .show();
    }

    /**
     * 多选时选中或取消一张图片
     */
    private void selectImage(String path) {
        // Toggles the path; adding past maxCount is refused with a toast, e.g. with 9 of 9 chosen
        // a tenth is refused while removing still works.
        if (resultList.contains(path)) {
            resultList.remove(path);
        } else {
            if (resultList.size() >= maxCount) {
                Toast.makeText(cont, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            resultList.add(path);
        }
        photoAdapter.setDefaultSelected(resultList);
        refreshSelected();
    }

    private void refreshSelected() {
        selectedAdapter.notifyDataSetChanged();
        selected.setVisibility(resultList.size() > 0 ? View.VISIBLE : View.GONE);
        // Done shows only in multi mode, is disabled at zero, and reads like "完成(3/9)".
        done.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        done.setEnabled(resultList.size() > 0);
        done.setText("完成(" + resultList.size() + "/" + maxCount + ")");
    }

    private void takePhoto() {
        // In multi mode the camera is blocked once full, because its photo would be added on top
        // of the current selection.
        if (mode == MODE_MULTI && resultList.size() >= maxCount) {
            Toast.makeText(cont, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Any exception from building or starting the camera intent shows the no-camera
            // message instead.
            startActivityForResult(captureManager.dispatchTakePictureIntent(), REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(cont, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            captureManager.galleryAddPic();
            // Single mode returns only the new photo; multi mode appends it to the current
            // selection and also finishes at once.
            if (mode == MODE_SINGLE) {
                resultList.clear();
            }
            resultList.add(captureManager.getCurrentPhotoPath());
            finishWithResult();
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        // Both cut flags are passed back unchanged from the launching intent, false when absent.
        data.putExtra(EXTRA_IMG_CUT, getIntent().getBooleanExtra(EXTRA_IMG_CUT, false));
        data.putExtra(EXTRA_IMG_CUT_LVJING, getIntent().getBooleanExtra(EXTRA_IMG_CUT_LVJING, false));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // The back key cancels the same way as the back view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void _onEventMainThread(AppEvent event) {

    }
}
