/*
 * Lets the user preview an image under one of seven filters, rotate it, and then either write the
 * filtered result back over the source file or leave without saving. doBusiness loads the file
 * named by the "imgPath" intent extra into the shared bitmap field. initViews then fills the large
 * preview and seven small samples, and setViewClickListener wires one listener to every control.
 * The chosen filter is kept as a label string in resultType, and each label maps to a type number
 * that getBitfromBitmap applies to the full-size bitmap whenever the preview is redrawn or saved.
 * Every way out clears the views that may show the bitmap, recycles it, and finishes with
 * RESULT_CANCELED or RESULT_OK.
 */
package com.garvanix.qfsdfx.utils.takephoto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.utils.takephoto.Tools.ImageChangeTool;
import com.garvanix.qfsdfx.utils.takephoto.Tools.ImgFiliterTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 类描述：滤镜
 */

public class ImgFliterActivity extends BaseActivity {

    /**
     * Seven tappable sample tiles, each with the image inside it. Tile N selects the filter with
     * type number N in getBitfromBitmap, so tile 3 leads to convertToBlackWhite.
     */
    private FrameLayout activity_img_filiter_item1;
    private ImageView activity_img_filiter_item_img1;
    private FrameLayout activity_img_filiter_item2;
    private ImageView activity_img_filiter_item_img2;
    private FrameLayout activity_img_filiter_item3;
    private ImageView activity_img_filiter_item_img3;
    private FrameLayout activity_img_filiter_item4;
    private ImageView activity_img_filiter_item_img4;
    private FrameLayout activity_img_filiter_item5;
    private ImageView activity_img_filiter_item_img5;
    private FrameLayout activity_img_filiter_item6;
    private ImageView activity_img_filiter_item_img6;
    private FrameLayout activity_img_filiter_item7;
    private ImageView activity_img_filiter_item_img7;

    /**
     * Selection marks, one per tile. Each tile click makes exactly one of these seven visible: the
     * mark for the tile last tapped.
     */
    private ImageView activity_img_filiter_item_img_selected1;
    private ImageView activity_img_filiter_item_img_selected2;
    private ImageView activity_img_filiter_item_img_selected3;
    private ImageView activity_img_filiter_item_img_selected4;
    private ImageView activity_img_filiter_item_img_selected5;
    private ImageView activity_img_filiter_item_img_selected6;
    private ImageView activity_img_filiter_item_img_selected7;

    /**
     * Large preview, showing the full-size bitmap with the current filter applied.
     */
    private ImageView activity_img_filiter_img;
    private Button activity_img_filiter_cancle;
    private Button activity_img_filiter_ok;
    private ImageView img_filiter_toplayout_back;
    private ImageView img_filiter_toplayout_rotation;

    private View.OnClickListener clickListener;

    /**
     * Full-size image loaded in doBusiness. Rotation replaces it, and every way out recycles it
     * and sets it to null, so no code may read it once the screen is finishing.
     */
    private Bitmap bitmap;

    /**
     * Paths returned to the caller under "filiter_imgPath". The OK handler adds imgPath once,
     * right before finishing, so the caller normally gets a one-entry list.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    /**
     * Source file path taken from the "imgPath" extra. The OK handler also writes the filtered
     * image back to this same path.
     */
    private String imgPath;
    /**
     * Label of the selected filter. It starts empty, initViews sets it to "默认", and afterwards it
     * only holds one of the seven labels that the rotation and OK switches test. Any other label
     * would make both of those switches do nothing.
     */
    private String resultType = "";

    @Override
    public int initLayout() {
        // Every view id looked up in initViews must exist in this layout, or the lookups return
        // null and the later calls on those fields fail.
        return R.layout.activity_img_fliter;
    }

    /**
     * Left empty, because the only input, the image path, is read from the launching intent in
     * doBusiness.
     */
    @Override
    public void initParms(Bundle parms) {

    }

    /**
     * Binds all views and then fills them from bitmap, so it must run after doBusiness has loaded
     * the image.
     */
    public void initViews() {
        img_filiter_toplayout_back= findViewById(R.id.img_filiter_toplayout_back);
        img_filiter_toplayout_rotation= findViewById(R.id.img_filiter_toplayout_rotation);
        activity_img_filiter_cancle = findViewById(R.id.activity_img_filiter_cancle);
        activity_img_filiter_ok = findViewById(R.id.activity_img_filiter_ok);
        activity_img_filiter_img = findViewById(R.id.activity_img_filiter_img);

        activity_img_filiter_item1 = findViewById(R.id.activity_img_filiter_item1);
        activity_img_filiter_item2 = findViewById(R.id.activity_img_filiter_item2);
        activity_img_filiter_item3 = findViewById(R.id.activity_img_filiter_item3);
        activity_img_filiter_item4 = findViewById(R.id.activity_img_filiter_item4);
        activity_img_filiter_item5 = findViewById(R.id.activity_img_filiter_item5);
        activity_img_filiter_item6 = findViewById(R.id.activity_img_filiter_item6);
        activity_img_filiter_item7 = findViewById(R.id.activity_img_filiter_item7);

        activity_img_filiter_item_img1 = findViewById(R.id.activity_img_filiter_item_img1);
        activity_img_filiter_item_img_selected1 = findViewById(R.id.activity_img_filiter_item_img_selected1);
        activity_img_filiter_item_img2 = findViewById(R.id.activity_img_filiter_item_img2);
        activity_img_filiter_item_img_selected2 = findViewById(R.id.activity_img_filiter_item_img_selected2);
        activity_img_filiter_item_img3 = findViewById(R.id.activity_img_filiter_item_img3);
        activity_img_filiter_item_img_selected3 = findViewById(R.id.activity_img_filiter_item_img_selected3);
        activity_img_filiter_item_img4 = findViewById(R.id.activity_img_filiter_item_img4);
        activity_img_filiter_item_img_selected4 = findViewById(R.id.activity_img_filiter_item_img_selected4);
        activity_img_filiter_item_img5 = findViewById(R.id.activity_img_filiter_item_img5);
        activity_img_filiter_item_img_selected5 = findViewById(R.id.activity_img_filiter_item_img_selected5);
        activity_img_filiter_item_img6 = findViewById(R.id.activity_img_filiter_item_img6);
        activity_img_filiter_item_img_selected6 = findViewById(R.id.activity_img_filiter_item_img_selected6);
        activity_img_filiter_item_img7 = findViewById(R.id.activity_img_filiter_item_img7);
        activity_img_filiter_item_img_selected7 = findViewById(R.id.activity_img_filiter_item_img_selected7);

        // The preview starts with no filter, which matches the "默认" label set at the end of this
        // method.
        activity_img_filiter_img.setImageBitmap(bitmap);

        // Builds the source for the seven samples by calling zoomBitmap(…, 150, 150) repeatedly
        // until bitmapIsLarge returns false. If the first check is already false, _smallbitmap is
        // the full-size bitmap itself, which is why the release code also clears item image 1
        // before recycling.
        Bitmap _smallbitmap = bitmap;
        while (ImageChangeTool.bitmapIsLarge(_smallbitmap)) {
            _smallbitmap = ImageChangeTool.zoomBitmap(_smallbitmap, 150, 150);
        }
        activity_img_filiter_item_img1.setImageBitmap(_smallbitmap);
        // Samples 2 to 7 use the same filter calls, in the same order, as getBitfromBitmap types 2
        // to 7, so each tile shows a small version of what tapping it puts in the preview.
        activity_img_filiter_item_img2.setImageBitmap(ImgFiliterTool.lomoFilter(_smallbitmap));
        activity_img_filiter_item_img3.setImageBitmap(ImgFiliterTool.convertToBlackWhite(_smallbitmap));
        activity_img_filiter_item_img4.setImageBitmap(ImgFiliterTool.changeToIce(_smallbitmap));
        activity_img_filiter_item_img5.setImageBitmap(ImgFiliterTool.changeToSoftness(_smallbitmap));
        activity_img_filiter_item_img6.setImageBitmap(ImgFiliterTool.changeToLight(_smallbitmap));
        activity_img_filiter_item_img7.setImageBitmap(ImgFiliterTool.changeToOld(_smallbitmap));

        // Default selection. The rotation and OK handlers rely on resultType holding one of the
        // seven labels.
        resultType = "默认";
    }

    /**
     * Builds one shared listener that switches on the view id. This must run after initViews,
     * because it registers on the fields that method fills.
     */
    public void setViewClickListener() {
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch(id){
                    case R.id.img_filiter_toplayout_back:
                        // Release before leaving. Both image views that may reference bitmap are
                        // cleared first, so neither tries to draw a recycled bitmap, and then the
                        // bitmap is recycled and nulled. The null and isRecycled check keeps a
                        // second tap from recycling it twice.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            activity_img_filiter_img.setImageBitmap(null);
                            activity_img_filiter_item_img1.setImageBitmap(null);
                            bitmap.recycle();
                            bitmap = null;
                        }

                        // Cancelling returns no data and leaves the source file untouched.
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        break;
                    case R.id.img_filiter_toplayout_rotation:
                        // Passes 90 to rotateBitmap and keeps the result in bitmap, so each tap
                        // builds on the previous rotation. The preview is rebuilt from the rotated
                        // image with the current filter. The seven samples are not rebuilt and
                        // keep the orientation they had when initViews ran.
                        bitmap = ImageChangeTool.rotateBitmap(90, bitmap);
                        // Maps the label back to its type number. For example, "黑白" gives 3, so
                        // getBitfromBitmap reapplies convertToBlackWhite to the newly rotated full
                        // image.
                        switch (resultType) {
                            case "默认":
                                activity_img_filiter_img.setImageBitmap(getBitfromBitmap(bitmap, 1));
                                break;
                            case "LOMO":
                                activity_img_filiter_img.setImageBitmap(getBitfromBitmap(bitmap, 2));
                                break;
                            case "黑白":
                                activity_img_filiter_img.setImageBitmap(getBitfromBitmap(bitmap, 3));
                                break;
                            case "冰冻":
                                activity_img_filiter_img.setImageBitmap(getBitfromBitmap(bitmap, 4));
                                break;
                            case "夕阳红":
                                activity_img_filiter_img.setImageBitmap(getBitfromBitmap(bitmap, 5));
                                break;
                            case "光照":
                                activity_img_filiter_img.setImageBitmap(getBitfromBitmap(bitmap, 6));
                                break;
                            case "怀旧":
                                activity_img_filiter_img.setImageBitmap(getBitfromBitmap(bitmap, 7));
                                break;
                        }
                        break;

                    // Each tile handler records its label, redraws the preview with the matching
                    // type number, and shows only its own selection mark. The label-to-number
                    // pairs here must stay the same as those in the rotation and OK switches.
                    case R.id.activity_img_filiter_item1:
                        resultType = "默认";
                        activity_img_filiter_img.setImageBitmap(getBitfromBitmap(bitmap, 1));
                        activity_img_filiter_item_img_selected1.setVisibility(View.VISIBLE);
                        activity_img_filiter_item_img_selected2.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected3.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected4.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected5.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected6.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected7.setVisibility(View.GONE);
                        break;
                    case R.id.activity_img_filiter_item2:
                        resultType = "LOMO";
                        activity_img_filiter_img.setImageBitmap(getBitfromBitmap(bitmap, 2));
                        activity_img_filiter_item_img_selected1.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected2.setVisibility(View.VISIBLE);
                        activity_img_filiter_item_img_selected3.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected4.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected5.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected6.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected7.setVisibility(View.GONE);
                        break;
                    case R.id.activity_img_filiter_item3:
                        resultType = "黑白";
                        activity_img_filiter_img.setImageBitmap(getBitfromBitmap(bitmap, 3));
                        activity_img_filiter_item_img_selected1.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected2.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected3.setVisibility(View.VISIBLE);
                        activity_img_filiter_item_img_selected4.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected5.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected6.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected7.setVisibility(View.GONE);
                        break;
                    case R.id.activity_img_filiter_item4:
                        resultType = "冰冻";
                        activity_img_filiter_img.setImageBitmap(getBitfromBitmap(bitmap, 4));
                        activity_img_filiter_item_img_selected1.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected2.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected3.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected4.setVisibility(View.VISIBLE);
                        activity_img_filiter_item_img_selected5.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected6.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected7.setVisibility(View.GONE);
                        break;
                    case R.id.activity_img_filiter_item5:
                        // The "夕阳红" label pairs with type 5, which getBitfromBitmap maps to
                        // changeToSoftness, the same call used for sample 5.
                        resultType = "夕阳红";
                        activity_img_filiter_img.setImageBitmap(getBitfromBitmap(bitmap, 5));
                        activity_img_filiter_item_img_selected1.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected2.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected3.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected4.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected5.setVisibility(View.VISIBLE);
                        activity_img_filiter_item_img_selected6.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected7.setVisibility(View.GONE);
                        break;
                    case R.id.activity_img_filiter_item6:
                        resultType = "光照";
                        activity_img_filiter_img.setImageBitmap(getBitfromBitmap(bitmap, 6));
                        activity_img_filiter_item_img_selected1.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected2.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected3.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected4.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected5.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected6.setVisibility(View.VISIBLE);
                        activity_img_filiter_item_img_selected7.setVisibility(View.GONE);
                        break;
                    case R.id.activity_img_filiter_item7:
                        resultType = "怀旧";
                        activity_img_filiter_img.setImageBitmap(getBitfromBitmap(bitmap, 7));
                        activity_img_filiter_item_img_selected1.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected2.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected3.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected4.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected5.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected6.setVisibility(View.GONE);
                        activity_img_filiter_item_img_selected7.setVisibility(View.VISIBLE);
                        break;

                    case R.id.activity_img_filiter_cancle:
                        // Same release-and-cancel steps as the top back button.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            activity_img_filiter_img.setImageBitmap(null);
                            activity_img_filiter_item_img1.setImageBitmap(null);
                            bitmap.recycle();
                            bitmap = null;
                        }

                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        break;
                    case R.id.activity_img_filiter_ok:
                        // The result overwrites the source file at imgPath instead of being
                        // written to a new file.
                        String path = imgPath;
                        // The filter is applied again to the full-size bitmap rather than taken
                        // from the preview. The saved file therefore reflects every rotation so
                        // far and the current selection, at full size.
                        switch (resultType) {
                            case "默认":
                                ImageChangeTool.saveBitmap(getBitfromBitmap(bitmap, 1), path);
                                break;
                            case "LOMO":
                                ImageChangeTool.saveBitmap(getBitfromBitmap(bitmap, 2), path);
                                break;
                            case "黑白":
                                ImageChangeTool.saveBitmap(getBitfromBitmap(bitmap, 3), path);
                                break;
                            case "冰冻":
                                ImageChangeTool.saveBitmap(getBitfromBitmap(bitmap, 4), path);
                                break;
                            case "夕阳红":
                                ImageChangeTool.saveBitmap(getBitfromBitmap(bitmap, 5), path);
                                break;
                            case "光照":
                                ImageChangeTool.saveBitmap(getBitfromBitmap(bitmap, 6), path);
                                break;
                            case "怀旧":
                                ImageChangeTool.saveBitmap(getBitfromBitmap(bitmap, 7), path);
                                break;
                        }
                        // Recycling must come after saving, because the save reads bitmap. With
                        // the "默认" label, the object passed to saveBitmap is bitmap itself.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            activity_img_filiter_img.setImageBitmap(null);
                            activity_img_filiter_item_img1.setImageBitmap(null);
                            bitmap.recycle();
                            bitmap = null;
                        }
                        // The caller gets the saved path in a list under "filiter_imgPath",
                        // together with RESULT_OK.
                        Intent data = new Intent();
                        resultList.add(path);
                        data.putStringArrayListExtra("filiter_imgPath", resultList);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                        break;
                }
            }
        };

        // The seven tile containers are registered, not the images inside them, and all eleven
        // controls share the same listener.
        img_filiter_toplayout_back.setOnClickListener(clickListener);
        img_filiter_toplayout_rotation.setOnClickListener(clickListener);
        activity_img_filiter_cancle.setOnClickListener(clickListener);
        activity_img_filiter_ok.setOnClickListener(clickListener);
        activity_img_filiter_item1.setOnClickListener(clickListener);
        activity_img_filiter_item2.setOnClickListener(clickListener);
        activity_img_filiter_item3.setOnClickListener(clickListener);
        activity_img_filiter_item4.setOnClickListener(clickListener);
        activity_img_filiter_item5.setOnClickListener(clickListener);
        activity_img_filiter_item6.setOnClickListener(clickListener);
        activity_img_filiter_item7.setOnClickListener(clickListener);
    }

    /**
     * Returns the image with the filter for type 1 to 7 applied. Type 1 returns photo itself
     * rather than a new bitmap, so recycling bitmap also recycles that result. Types 2 to 7 return
     * whatever the matching ImgFiliterTool call returns, and any other number returns null.
     * Example: type 4 passes photo to changeToIce and returns its result.
     */
    private Bitmap getBitfromBitmap(Bitmap photo, int type) {
        switch (type) {
            case 1://默认
                break;
            case 2://LOMO
                photo = ImgFiliterTool.lomoFilter(photo);
                break;
            case 3://黑白
                photo = ImgFiliterTool.convertToBlackWhite(photo);
                break;
            case 4://冰冻
                photo = ImgFiliterTool.changeToIce(photo);
                break;
            case 5://夕阳红
                photo = ImgFiliterTool.changeToSoftness(photo);
                break;
            case 6://光照
                photo = ImgFiliterTool.changeToLight(photo);
                break;
            case 7://怀旧
                photo = ImgFiliterTool.changeToOld(photo);
                break;
            // Every caller in this class passes a number from 1 to 7, so this branch is not
            // reached from here.
            default:
                photo = null;
                break;
        }
        return photo;
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // The hardware back key follows the same release-and-cancel path as the cancel button and
        // returns true. Any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bitmap != null && !bitmap.isRecycled()) {
                activity_img_filiter_img.setImageBitmap(null);
                activity_img_filiter_item_img1.setImageBitmap(null);
                bitmap.recycle();
                bitmap = null;
            }

            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }
        return false;
    }

    /**
     * Left empty, because this screen reacts to no app events.
     */
    @Override
    public void _onEventMainThread(AppEvent event) {

    }

    /**
     * Left empty, because this screen sends itself no handler messages.
     */
    @Override
    public void widgetHandle(Message msg) {

    }

    /**
     * Left empty, because all loading happens in doBusiness.
     */
    @Override
    public void initQtData() {

    }

    /**
     * Runs the setup in a fixed order: set up the image loader, read the path, load the image,
     * then build the views and listeners. The order matters because each step uses what the step
     * before it produced.
     */
    @Override
    public void doBusiness(Context mContext) {
        // The loader is set up with default settings before the synchronous load below, which
        // blocks the calling thread until the file is decoded.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(config);
        imgPath = getIntent().getStringExtra("imgPath");
        bitmap = ImageLoader.getInstance().loadImageSync("file://" + imgPath);
        initViews();
        setViewClickListener();
    }

}
