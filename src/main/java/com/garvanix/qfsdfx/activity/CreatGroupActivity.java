/*
 * Builds a new group from a typed name, a member id string and an optional avatar image, then
 * posts it to the server. The avatar comes from TakePhoto and returns through onActivityResult,
 * sometimes after a cut step and a filter step, and ends up in imagePaths via loadAdpater. On
 * confirmation, if an image was picked, it is uploaded first with TxImageUploadConnection;
 * imghandler receives the uploaded name and only then calls startConn. startConn serializes a
 * Group_M with Gson and sends it through CreateGroupConnection, whose replies arrive in
 * widgetHandle. doBusiness must run before any click, since it creates sp, the adapter, imghandler
 * and the click listener.
 */
package com.garvanix.qfsdfx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.adapter.NoAdapter;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.bean.ChooseCy_M_New;
import com.garvanix.qfsdfx.bean.Group_M;
import com.garvanix.qfsdfx.connection.CreateGroupConnection;
import com.garvanix.qfsdfx.connection.TxImageUploadConnection;
import com.garvanix.qfsdfx.fragment.QunZuFragment;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.dialog.AlertDialog;
import com.garvanix.qfsdfx.utils.RoundImageView;
import com.garvanix.qfsdfx.utils.StartProgress;
import com.garvanix.qfsdfx.utils.ToastUtils;
import com.garvanix.qfsdfx.utils.Validate;
import com.garvanix.qfsdfx.utils.customprogressdialog.CustomProgressDialog;
import com.garvanix.qfsdfx.utils.takephoto.ChoosePhotoTools.ImageCaptureManager;
import com.garvanix.qfsdfx.utils.takephoto.TakePhoto;
import com.garvanix.qfsdfx.utils.takephoto.activity.CutImageActivity;
import com.garvanix.qfsdfx.utils.takephoto.activity.ImgFliterActivity;

import java.util.ArrayList;
import java.util.List;

public class CreatGroupActivity extends BaseActivity
{
	@BindView(R.id.back)
	ImageView back;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.btn2)
	Button qd_btn;
	@BindView(R.id.group_name_edt)
	EditText group_name_edt;
	@BindView(R.id.group_name_img)
	RoundImageView group_name_img;
	@BindView(R.id.qzcy)
	LinearLayout qzcy;
	@BindView(R.id.recycleview)
	RecyclerView recycleview;
	@BindView(R.id.people_add)
	ImageView people_add;
	/**
	 * Request codes checked in onActivityResult to tell which launched step is returning.
	 */
	private static final int REQUEST_CAMERA_CODE = 11;
	private static final int REQUEST_PREVIEW_CODE = 22;
	private static final int REQUEST_IMAGE_CUT = 33;
	private static final int REQUEST_IMAGE_Filiter = 44;
	private ImageCaptureManager captureManager;
	/**
	 * Only index 0 is ever read, because loadAdpater replaces the whole list each time, so it
	 * holds the latest chosen picture.
	 */
	private ArrayList<String> imagePaths = new ArrayList<>();
	private View.OnClickListener listener;
	private StartProgress sp;
	/**
	 * These three members are static, so they outlive this instance; doBusiness clears list_cy and
	 * resets allid to "" so each new screen starts with no members.
	 */
	public static NoAdapter adapter;
	public static List<ChooseCy_M_New> list_cy = new ArrayList<>();
	public static String allid = "";
	public CustomProgressDialog progressDialog = null;
	/**
	 * Receives the avatar upload result: what 0 means success, with msg.obj holding the uploaded
	 * name.
	 */
	private Handler imghandler;
	/**
	 * Stays null until an upload succeeds; startConn then sends "" as the avatar.
	 */
	private String touxiangname;
	private TxImageUploadConnection upload;

	@Override
	public void _onEventMainThread(AppEvent appEvent)
	{

	}

	@Override
	public int initLayout()
	{
		return R.layout.activity_creat_group;
	}

	/**
	 * Handles CreateGroupConnection replies. The spinner is stopped first so it closes on every
	 * outcome. On what 2 the group list in QunZuFragment is reloaded through its static field and
	 * this screen closes; on 1 and 3 only the message is shown.
	 */
	@Override
	public void widgetHandle(Message msg)
	{
		sp.stopProgress();
		switch (msg.what)
		{
			case 1:
				Toast.makeText(cont, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(cont, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				QunZuFragment.fragment.startConn();
				finish();
				break;
			case 3:
				Toast.makeText(cont, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				break;
		}
	}

	@Override
	public void initParms(Bundle bundle)
	{

	}

	@Override
	public void initQtData()
	{

	}

	@Override
	public void doBusiness(Context mContext)
	{
		sp = new StartProgress(mContext);
		list_cy.clear();
		allid = "";
		recycleview.setLayoutManager(new LinearLayoutManager(cont));
		adapter = new NoAdapter(cont, list_cy);
		recycleview.setAdapter(adapter);
		qd_btn.setVisibility(View.VISIBLE);
		captureManager = new ImageCaptureManager(mContext);
		title.setText("创建群组");
		// Created inside doBusiness, so it is bound to the looper of the thread running doBusiness
		// and can touch views in its callbacks.
		imghandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				// On success the upload chains straight into group creation, so the request always
				// carries the uploaded name; sp keeps spinning until widgetHandle stops it.
				if (msg.what == 0)
				{
					touxiangname = msg.obj.toString();
					Log.e("", "handleMessage: name===" + touxiangname);
					startConn();
				}
				else
				{
					// On failure the spinner is stopped here and no group request is sent.
					sp.stopProgress();
					Toast.makeText(cont, "头像上传失败！", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// Must come before the setOnClickListener calls below, because listener is null until
		// initClick assigns it.
		initClick();
		qd_btn.setOnClickListener(listener);
		back.setOnClickListener(listener);
		group_name_img.setOnClickListener(listener);
		people_add.setOnClickListener(listener);
	}

	private void initClick()
	{
		listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.back:
						finish();
						break;
					case R.id.group_name_img:
						new TakePhoto(cont, TakePhoto.TYPE_CUT_LVJING, captureManager,1);
						break;
					case R.id.people_add:
						Intent intent = new Intent(cont, ChooseCy_groupActivity.class);
						startActivity(intent);
						break;
					case R.id.btn2:
						// Checks run in order: name first, then members. Appending "" turns the
						// Editable into a String.
						if (Validate.isNull(group_name_edt.getText() + ""))
						{
							ToastUtils.showShort(cont, "请填写群组名称");
						}
						else
						{
							// An empty allid means no member was chosen.
							if (Validate.isNull(allid))
							{
								ToastUtils.showShort(cont, "请选择群组人员");
							}
							else
							{
								AlertDialog builder = new AlertDialog(cont).builder();
								builder.setMsg("确定要提交吗？");
								builder.setTitle("提示");
								builder.setPositiveButton("确定", new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										// This spinner is stopped either by imghandler on upload
										// failure or by widgetHandle once the create request
										// answers.
										sp.startProgress();
										if (imagePaths.size() != 0)
										{
											Log.e(TAG, "onClick: 开始上传图片");
											// Only the first path is uploaded; the upload's result
											// continues the flow in imghandler.
											upimg_onebyone(imagePaths.get(0));
										}
										else
										{
											startConn();
										}
									}
								});
								builder.setNegativeButton("取消", new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
									}
								});
								builder.show();
							}
						}
						break;
				}
			}
		};
	}

	private void startConn()
	{
		Group_M gm = new Group_M();
		if (touxiangname == null)
		{
			gm.setGrouptx("");
		}
		else
		{
			gm.setGrouptx(touxiangname);
		}
		gm.setGroupmc(group_name_edt.getText() + "");
		gm.setGroupryid(allid);
		gm.setUserId(General.userId);
		// The base class handler is passed rather than imghandler, which is why the replies land
		// in widgetHandle.
		CreateGroupConnection cg = new CreateGroupConnection(new Gson().toJson(gm), handler, cont, TAG);
		cg.start();
	}

	@Override
	public boolean widgetOnKey(int i, KeyEvent keyEvent)
	{
		// Back closes the screen; returning false leaves the event unconsumed.
		if (i == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results are ignored in every case.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case TakePhoto.REQUEST_TAKE_PHOTO:
					if (captureManager.getCurrentPhotoPath() != null)
					{
						captureManager.galleryAddPic();
						ArrayList<String> paths =new ArrayList<String>();
						paths.add(captureManager.getCurrentPhotoPath());
						loadAdpater(paths);
					}
					break;
				case REQUEST_CAMERA_CODE:
					// These flags set the chain: with cut, the first selected image goes to
					// CutImageActivity, and the filter flag is passed along so the cut result can
					// continue to ImgFliterActivity.
					boolean isNeedCut = data.getBooleanExtra("result_img_cut", false);
					boolean isNeedCutLvJing = data.getBooleanExtra("result_img_cut_lvjing", false);
					if (isNeedCut)
					{
						if (data.getStringArrayListExtra("select_result") != null
								&& data.getStringArrayListExtra("select_result").size() > 0)
						{
							Intent intent = new Intent(cont, CutImageActivity.class);
							intent.putExtra("old_image_path", data.getStringArrayListExtra("select_result").get(0));
							intent.putExtra("result_img_cut_lvjing", isNeedCutLvJing);
							startActivityForResult(intent, REQUEST_IMAGE_CUT);
						}
					}
					else
					{
						loadAdpater(data.getStringArrayListExtra("select_result"));
					}
					break;
				case REQUEST_IMAGE_CUT:
					ArrayList<String> cut_pathList = new ArrayList<>();
					// The cut result comes back as a list; its first entry is either sent on to
					// the filter step or used directly as the avatar.
					cut_pathList.addAll(data.getStringArrayListExtra("cut_result_image_path"));
					boolean isNeedLvJing = data.getBooleanExtra("result_img_cut_lvjing", false);
					if (isNeedLvJing)
					{
						Intent intent_filiter = new Intent(cont, ImgFliterActivity.class);
						intent_filiter.putExtra("imgPath", cut_pathList.get(0));
						startActivityForResult(intent_filiter, REQUEST_IMAGE_Filiter);
					}
					else
					{
						// The current photo path is set before galleryAddPic so the gallery
						// registers the cut image rather than the earlier photo.
						captureManager.setCurrentPhotoPath(cut_pathList.get(0));
						captureManager.galleryAddPic();
						loadAdpater(cut_pathList);
					}
					break;
				case REQUEST_PREVIEW_CODE:
					loadAdpater(data.getStringArrayListExtra("preview_result"));
					break;
				case REQUEST_IMAGE_Filiter:
					ArrayList<String> filiter_pathList = new ArrayList<>();
					filiter_pathList.addAll(data.getStringArrayListExtra("filiter_imgPath"));
					// Same order as the cut branch: point captureManager at the filtered file,
					// register it, then show it.
					captureManager.setCurrentPhotoPath(filiter_pathList.get(0));
					captureManager.galleryAddPic();
					loadAdpater(filiter_pathList);
					break;
			}
		}
	}
	/**
	 * Replaces imagePaths with the given paths and shows the first one in the avatar view, with
	 * the default head image as placeholder and on error. paths must hold at least one entry,
	 * since get(0) is read.
	 */
	private void loadAdpater(ArrayList<String> paths)
	{
		if (imagePaths == null)
		{
			imagePaths = new ArrayList<>();
		}
		imagePaths.clear();
		imagePaths.addAll(paths);
		//这里是更改录入头像的地方
		Glide.with(cont).load(imagePaths.get(0)).apply(new RequestOptions().placeholder(R.drawable.headimage).error(R.drawable.headimage)).into(group_name_img);
		Log.d("头像路径！！！", "loadAdpater: =======这个是啥？" + imagePaths);
	}
	/**
	 * Starts an upload of one file tagged "qz"; the result is delivered to imghandler.
	 */
	public void upimg_onebyone(String _path)
	{
		System.out.println("上传路径=====" + _path);
		upload = new TxImageUploadConnection(_path, imghandler, cont, TAG, "qz");
		upload.start();
	}
}
