/*
 * Shows read-only profile details for one contact. initParms takes lxrid and phone from the
 * intent. doBusiness then looks up the views, disables the four detail rows, wires the back button
 * and calls startConn, which shows a spinner and sends the user id and lxrid as JSON through
 * PersonalInfoConnection with the inherited handler. widgetHandle stops the spinner and, for the
 * success code, fills the views from the PersonalInfo carried in msg.obj.
 */
package com.garvanix.qfsdfx.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.bean.PersonalInfo;
import com.garvanix.qfsdfx.bean.Personal_Get;
import com.garvanix.qfsdfx.connection.PersonalInfoConnection;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.RoundImageView;
import com.garvanix.qfsdfx.utils.StartProgress;

import java.text.MessageFormat;

/**
 * 联系人详细信息页面
 */

public class PersonalInfoActivity extends BaseActivity {

    private TextView title;
    private ImageView back;
    private TextView myName;
    private TextView myBumen;
    private TextView myDanwei;
    private TextView myZhiwu;
    private TextView gerentouxiang;
    private TextView myXingbie;
    private TextView myCsrq;
    private TextView sexLabel;
    private TextView birthdayLabel;
    private TextView phoneLabel;
    private TextView emailLabel;
    private LinearLayout myXingbieLayout;
    private LinearLayout myCsrqLayout;
    private LinearLayout myPhoneLayout;
    private LinearLayout myYouxiangLayout;
    private EditText myPhone;
    private EditText myYouxiang;

    private String name;
    private String department;
    private String job;
    private String email;
    private String sex;
    private String birthday;
    /**
     * Comes from the launching intent, not from the server reply, and is shown as given.
     */
    private String phone;
    private PersonalInfo mPersonalInfo;
    /**
     * Set to this in doBusiness; used for the spinner and for Glide.
     */
    private Context context;
    private RoundImageView head_img;
    private StartProgress sp;
    private Bundle bundle;
    private String lxrid;
    private ScrollView scrollView;
    private String touxiang;
    private String unit;


    @Override
    public void _onEventMainThread(AppEvent event) {

    }

    @Override
    public int initLayout() {

        return R.layout.activity_personal_info;
    }

    @Override
    public void widgetHandle(Message msg) {

        // The spinner is stopped for every message code; codes other than 1, 2 and 3 change
        // nothing else.
        sp.stopProgress();
        bundle = msg.getData();
        // The msg text is read before the switch but shown only for codes 1 and 3.
        String info = bundle.getString("msg");
        switch (msg.what){
            case 2:
                mPersonalInfo= (PersonalInfo) msg.obj;
                System.out.print("========================================"+mPersonalInfo);
                name = mPersonalInfo.getName();
                department = mPersonalInfo.getDepartment();
                unit = mPersonalInfo.getUnit();
                job = mPersonalInfo.getJob();
                email = mPersonalInfo.getEmail();
                sex = mPersonalInfo.getSex();
                birthday = mPersonalInfo.getBirthday();
                touxiang = mPersonalInfo.getTximage();

                myName.setText(name);
                myBumen.setText(department);
                myDanwei.setText(unit);
                myZhiwu.setText(job);
                // phone is the intent value from initParms, not a field of the reply.
                myPhone.setText(phone);
                myYouxiang.setText(email);
                // The avatar URL is General.format_img with the server address filled in by
                // MessageFormat, followed by the image name from the reply; Glide shows headimage
                // while loading and when the load fails.
                String image_head = MessageFormat.format(General.format_img, Contact.SERVER_ADDRESS) + touxiang;

                Glide.with(context).load(image_head).
                        apply(new RequestOptions().placeholder(R.drawable.headimage).
                                error(R.drawable.headimage)).into(head_img);
                // Only "1" maps to 男; any other value, including null, shows 女.
                if ("1".equals(sex)) {
                    myXingbie.setText("男");
                } else {
                    myXingbie.setText("女");
                }
                myCsrq.setText(birthday);
                break;
            case 1:
                Toast.makeText(cont,info,Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(cont,info,Toast.LENGTH_SHORT).show();
                break;
        }


    }

    @Override
    public void initParms(Bundle bundle) {
        lxrid = getIntent().getStringExtra("lxrid");
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        context = this;
        sp = new StartProgress(context);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        myName = findViewById(R.id.name_tv1);
        myDanwei = findViewById(R.id.danwei_tv2);
        myBumen = findViewById(R.id.bumen_tv3);
        myZhiwu = findViewById(R.id.zhiwu_tv4);
        gerentouxiang = findViewById(R.id.gerentouxiang);
        myXingbie = findViewById(R.id.xingbie_tv5);
        myCsrq = findViewById(R.id.csrq_tv5);
        sexLabel = findViewById(R.id.sex_tv);
        birthdayLabel = findViewById(R.id.bithday_tv);
        phoneLabel = findViewById(R.id.phone_tv);
        emailLabel = findViewById(R.id.emial_tv);
        myXingbieLayout = findViewById(R.id.xingbie_layout);
        myCsrqLayout = findViewById(R.id.csrq_layout);
        myPhoneLayout = findViewById(R.id.phone_layout);
        myYouxiangLayout = findViewById(R.id.youxiang_layout);
        myPhone = findViewById(R.id.phone_tv5);
        myYouxiang = findViewById(R.id.youxiang_tv5);

        head_img = findViewById(R.id.mine_head);
        scrollView = findViewById(R.id.mine_scrollview);

        // Disabling the row layouts keeps them from reacting to taps, as this page only displays
        // data.
        myXingbieLayout.setEnabled(false);
        myCsrqLayout.setEnabled(false);
        myPhoneLayout.setEnabled(false);
        myYouxiangLayout.setEnabled(false);

        title.setText("个人信息");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        startConn();
    }

    private void startConn() {
        sp.startProgress();
        Personal_Get bean = new Personal_Get();
        bean.setUserId(General.userId);
        bean.setLxrid(lxrid);
        PersonalInfoConnection connection = new PersonalInfoConnection(new Gson().toJson(bean), handler, TAG);
        connection.start();
    }
    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {

        // Any key, not only back, closes the page, and false is returned in every case.
        finish();
        return false;
    }
}
