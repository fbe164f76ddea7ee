/*
 * Shows the user's profile and lets them edit phone, home address, email and sex. doBusiness opens
 * the progress dialog and builds a GrxxConnection with the user id; its reply on grxxhandler fills
 * every field from the first GrxxModel. btn2 toggles between view and edit mode through isxiugai.
 * In edit mode a second press runs panduan, which validates the fields, locks them again and sends
 * an XgGrxxBean through XgGrxxConnection, whose reply comes to widgetHandle.
 */
package com.garvanix.qfsdfx.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.bean.GrxxBean;
import com.garvanix.qfsdfx.bean.XgGrxxBean;
import com.garvanix.qfsdfx.connection.GrxxConnection;
import com.garvanix.qfsdfx.connection.XgGrxxConnection;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.model.GrxxModel;
import com.garvanix.qfsdfx.utils.KL;
import com.garvanix.qfsdfx.utils.customprogressdialog.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GrxxActivity extends BaseActivity
{
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn2)
    Button xiugai;
    @BindView(R.id.grxx_name)
    TextView name;
    @BindView(R.id.grxx_sex)
    TextView sex;
    @BindView(R.id.grxx_gonghao)
    TextView gonghao;
    @BindView(R.id.grxx_department)
    TextView department;
    @BindView(R.id.grxx_minzu)
    TextView minzu;
    @BindView(R.id.grxx_sfzhm)
    TextView sfzhm;
    @BindView(R.id.grxx_phone)
    EditText phone;
    @BindView(R.id.grxx_jtzz)
    EditText jtzz;
    @BindView(R.id.grxx_email)
    EditText email;

    /**
     * True means view mode, so the next btn2 press unlocks editing; false means edit mode, so the
     * next press tries to save.
     */
    private boolean isxiugai = true;
    private GrxxConnection grxxConnection;
    private CustomProgressDialog progressDialog = null;
    private Bundle bundle;
    private XgGrxxConnection xgGrxxConnection;



    @Override
    public void _onEventMainThread(AppEvent appEvent)
    {

    }

    @Override
    public int initLayout()
    {
        return R.layout.activity_grxx;
    }

    /**
     * Handles the XgGrxxConnection reply; every what value just shows the server's msg text after
     * the dialog is closed.
     */
    @Override
    public void widgetHandle(Message msg)
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        bundle = new Bundle();
        // The fresh Bundle is immediately replaced by the message's own data.
        bundle = msg.getData();
        String info = bundle.getString("msg");
        if (msg.what == 1)
        {
            Toast.makeText(cont, info, Toast.LENGTH_LONG).show();

        } else if (msg.what == 2)
        {
            Toast.makeText(cont, info, Toast.LENGTH_LONG).show();
        } else
        {
            Toast.makeText(cont, info, Toast.LENGTH_LONG).show();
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
        title.setText("个人信息");
        xiugai.setVisibility(View.VISIBLE);
        xiugai.setText("修改");
        startProgress("请稍后....");
        startGrxxConn();
    }

    //动态获取个人信息数据
    private void startGrxxConn()
    {
        // The request body is only the user id serialized to JSON.
        GrxxBean bean = new GrxxBean();
        bean.setUserId(General.userId);
        String json = new Gson().toJson(bean);
        grxxConnection = new GrxxConnection(json, grxxhandler, TAG);

    }

    /**
     * A field initializer, so it is created while the activity is constructed and runs its
     * callbacks on that thread's looper. On what 2, msg.obj must be a non-empty List<GrxxModel>,
     * since only element 0 is read; other codes show the msg text.
     */
    private Handler grxxhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            if (msg.what == 2)
            {
                list = (List<GrxxModel>) msg.obj;
                GrxxModel gm = list.get(0);
                name.setText(gm.getName());
                sex.setText(gm.getSex());
                gonghao.setText(gm.getGonghao());
                department.setText(gm.getDepartment());
                minzu.setText(gm.getMinzu());
                sfzhm.setText(gm.getSfzhm());
                phone.setText(gm.getPhone());
                jtzz.setText(gm.getJtzz());
                email.setText(gm.getEmail());
            }
            else
            {
                Toast.makeText(cont, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
            }
        }
    };
    private List<GrxxModel> list = new ArrayList<>();

    //键盘按键监听
    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent)
    {
        // Back closes the screen, and returning true marks every key as handled here.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;

        }
        return true;
    }

    //动态监听按钮的方法
    @OnClick({R.id.back, R.id.btn2, R.id.grxx_sex})
    public void OnClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.btn2:
                // The first press unlocks and recolors the three EditTexts. Later presses go
                // through panduan, which returns to view mode only when validation passes.
                if (isxiugai)
                {
                    xiugai.setText("保存");
                    isxiugai = false;
                    phone.setEnabled(true);
                    phone.setTextColor(getResources().getColor(R.color.colorPrimary));
                    jtzz.setEnabled(true);
                    jtzz.setTextColor(getResources().getColor(R.color.colorPrimary));
                    email.setEnabled(true);
                    email.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else
                {
                    panduan();

                }
                break;
            case R.id.grxx_sex:
                // Sex can be changed whether or not edit mode is on, and the choice always starts
                // preselected at index 0. The chosen text is sent with the next save.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请选择您的性别");
                final String[] arr = {"男", "女"};
                builder.setSingleChoiceItems(arr, 0, new
                        DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                sex.setText(arr[which]);
                                dialog.dismiss();
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
                break;
        }
    }

    private void panduan()
    {
        // Checks run in order: phone, then address, then email. The first failure shows a toast
        // and leaves the screen in edit mode.
        if (!isMobile(phone.getText().toString()))
        {
            Toast.makeText(cont, "手机号码输入错误", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(jtzz.getText().toString()))
        {
            Toast.makeText(cont, "家庭住址不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(email.getText().toString()))
        {
            Toast.makeText(cont, "邮箱不能为空", Toast.LENGTH_SHORT).show();
        } else
        {
            xiugai.setText("修改");
            isxiugai = true;
            phone.setEnabled(false);
            phone.setTextColor(Color.BLACK);
            jtzz.setEnabled(false);
            jtzz.setTextColor(Color.BLACK);
            email.setEnabled(false);
            email.setTextColor(Color.BLACK);
            // The dialog opens before the save request is built, so widgetHandle can dismiss it
            // when the reply arrives.
            startProgress("请稍后....");
            startXgGrxxConn();
        }
    }

    private void startXgGrxxConn()
    {
        XgGrxxBean bean = new XgGrxxBean();
        bean.setUserId(General.userId);
        bean.setPhone(phone.getText().toString());
        bean.setJtzz(jtzz.getText().toString());
        bean.setEmail(email.getText().toString());
        // Sex is read from the TextView set by the sex dialog, or from the loaded profile if it
        // was never changed.
        bean.setSex(sex.getText().toString());
        String json = new Gson().toJson(bean);
        KL.e(json);
        xgGrxxConnection = new XgGrxxConnection(json, handler, TAG);
    }

    private void startProgress(String s)
    {
        // Any previous dialog is closed first so two dialogs never stack.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        progressDialog = new CustomProgressDialog(cont);
        // The dialog from createDialog replaces the one built on the line above.
        progressDialog = CustomProgressDialog.createDialog(cont);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Back dismisses the dialog; returning true consumes every key while it is shown.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    progressDialog.dismiss();
                }

                return true;
            }
        });
        progressDialog.setMessage(s);
        progressDialog.show();
    }
    //验证手机格式
    public static boolean isMobile(String mobile)
    {
        // Matches exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more. For
        // example "13812345678" passes, "12812345678" fails on its second digit, and a 10-digit
        // number fails on length. CASE_INSENSITIVE changes nothing for digits.
        String regex = "^1[3-9]\\d{9}$";


        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

}
