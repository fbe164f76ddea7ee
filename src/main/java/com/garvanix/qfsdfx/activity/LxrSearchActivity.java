/*
 * Searches the contacts of the current General.userId by keyword and acts on a chosen result. A
 * tap on the search label sends the user id and the query as JSON through LxrSearchConnection.
 * widgetHandle then reads the static result list, binds it to the RecyclerView and wires item
 * clicks. If the screen was opened with from set to "addxiaoxi", a click goes straight to session
 * creation; otherwise an action sheet offers a session, a call, an SMS or saving to the phone's
 * address book. Session creation replies to mHandler, which reads the lxrid, lxr and phone fields
 * stored before the request to open SessionActivity.
 */
package com.garvanix.qfsdfx.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.gson.Gson;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.adapter.LxrSearchAdapter;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.bean.ChooseCy_M;
import com.garvanix.qfsdfx.bean.Fqhh;
import com.garvanix.qfsdfx.bean.User_M;
import com.garvanix.qfsdfx.connection.LxrSearchConnection;
import com.garvanix.qfsdfx.connection.SessionNewConnection;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.KeyBoard;
import com.garvanix.qfsdfx.utils.StartProgress;
import com.garvanix.qfsdfx.utils.Validate;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * 联系人搜索列表
 */

public class LxrSearchActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tv_search)
    TextView tv_search;
    @BindView(R.id.lxr_search)
    EditText lxr_search;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    private Handler mHandler;
    private StartProgress sp;
    /**
     * Rows from the latest search; item click listeners index into this field at click time, so it
     * has to match what the adapter shows.
     */
    private List<ChooseCy_M> list;
    private LxrSearchAdapter mAdapter;
    /**
     * Session id copied from SessionNewConnection.hhid when session creation succeeds.
     */
    private String hhid;
    /**
     * lxr, lxrid and phone hold the contact chosen for a new session; they are set before
     * SessionNewConnection starts and read back in mHandler to fill the SessionActivity intent.
     */
    private String lxr;
    private String lxrid;
    private String phone;
    /**
     * Intent extra read in initParms; the value "addxiaoxi" makes item clicks create a session
     * directly instead of showing the action sheet.
     */
    private String from;

    /**
     * Request codes for the permission prompts; neither is assigned here, so both keep the int
     * default of zero and the prompts share one code.
     */
    private static int CODE_FOR_CALL_PERMISSION;
    private static int CODE_FOR_WRITE_PERMISSION;
    @Override
    public void _onEventMainThread(AppEvent event) {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_lxr_search;
    }

    @Override
    public void widgetHandle(Message msg) {
        // Only what == 2 carries search results; any other code is reported as a bad response.
        if (msg.what == 2) {
            list = LxrSearchConnection.getlist();



            // A null or empty result clears any old rows and detaches the adapter, so matches from
            // an earlier query no longer show.
            if (list != null && list.size() > 0) {
                KeyBoard.closeSoftKeyboard(cont);
                Logger.d("list==============" +list.size());
                // A new adapter is built for each result set, and the click listener is registered
                // again on it.
                mAdapter = new LxrSearchAdapter(cont, list);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(new LxrSearchAdapter.MyItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The row's values are copied into the shared fields first because the
                        // mHandler success branch builds its intent from them; Qf is fixed to "2"
                        // for this request.
                        if ("addxiaoxi".equals(from)) {
                            sp.startProgress();
                            lxrid = list.get(position).getId();
                            lxr = list.get(position).getName();
                            phone = list.get(position).getPhone();
                            Fqhh bean = new Fqhh();
                            bean.setUserId(General.userId);
                            bean.setJsrid(lxrid);
                            bean.setQf("2");
                            SessionNewConnection connection = new SessionNewConnection(new Gson().toJson(bean), mHandler, TAG);
                            connection.start();
                        } else {
                            ActionSheetDialog(list.get(position).getId(),list.get(position).getName(),list.get(position).getPhone(),list.get(position).getImg());
                        }

                    }
                });
            } else {
                if (list != null) {
                    list.clear();
                }
                mRecyclerView.setAdapter(null);
                Toast.makeText(cont, "暂无相关数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(cont, "数据返回异常", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void initParms(Bundle bundle) {
        from = this.getIntent().getStringExtra("from");
    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        sp = new StartProgress(cont);
        title.setText("搜索联系人");
        lxr_search.setFocusable(true);
        KeyBoard.openSoftKeyboard(cont, lxr_search);

        // Handles replies from SessionNewConnection only; search replies go to the inherited
        // handler passed in onClick. Every message stops the progress spinner first, whatever its
        // code.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();
                if (msg.what == 2) {//返回会话ID
                    // hhid is read from a static field of the connection class, and the contact
                    // details come from the fields set just before the request; isdrdh and yemian
                    // are both passed as 0.
                    hhid = SessionNewConnection.hhid;
                    Intent intent = new Intent(cont, SessionActivity.class);
                    intent.putExtra("id", hhid);
                    intent.putExtra("lxrid", lxrid);
                    intent.putExtra("lxr", lxr);
                    intent.putExtra("phone", phone);
                    intent.putExtra("isdrdh",0);
                    intent.putExtra("yemian",0);
                    startActivity(intent);
                } else if(msg.what == 1){
                    // Codes 1 and 3 show the bundle's msg text; any other code only stops the
                    // spinner.
                    Toast.makeText(cont, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 3) {
                    Toast.makeText(cont, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(cont));

    }


    /**
     * The lxr_search id is bound as well, but no case handles it, so taps on the edit text do
     * nothing here.
     */
    @OnClick({R.id.back, R.id.tv_search,R.id.lxr_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_search:
                // A query that Validate.noNull accepts is sent as JSON with the user id; the
                // connection gets the inherited handler, so its reply arrives in widgetHandle.
                if (Validate.noNull(lxr_search.getText().toString())) {
                    User_M bean = new User_M();
                    bean.setUserId(General.userId);
                    bean.setSearch(lxr_search.getText().toString());
                    LxrSearchConnection connection = new LxrSearchConnection(new Gson().toJson(bean), handler, cont);
                    connection.start();
                } else {
                    // An empty query sends no request; it empties the current list in place and
                    // asks the adapter to redraw.
                    if(list!=null){
                        Logger.d("111111111111111" +list.size());
                        list.clear();
                        if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    }
                }
                break;

        }
    }

    /**
     * The parameters shadow the fields of the same names; item 0 copies them over explicitly so
     * mHandler can read them later.
     */
    private void ActionSheetDialog(String lxrid, String lxr,String phone,String touxiang) {
        final String[] stringItems = {"发送消息", "拨号呼叫", "发送短信","添加至通讯录"};
        final ActionSheetDialog dialog = new ActionSheetDialog(cont, stringItems, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow stringItems: 0 session, 1 call, 2 SMS, 3 address book. Case 3
                // runs on into default, which only breaks, and the dialog is dismissed after any
                // choice.
                switch (position) {
                    case 0:
                        sp.startProgress();
                        LxrSearchActivity.this.lxrid = lxrid;
                        LxrSearchActivity.this.lxr = lxr;
                        LxrSearchActivity.this.phone = phone;
                        Fqhh bean = new Fqhh();
                        bean.setUserId(General.userId);
                        bean.setJsrid(LxrSearchActivity.this.lxrid);
                        bean.setQf("2");
                        SessionNewConnection connection = new SessionNewConnection(new Gson().toJson(bean), mHandler, TAG);
                        connection.start();
                        break;

                    case 1:
                        showInfo(phone); //拨打电话
                        Log.e(TAG, "onOperItemClick: 我打的手机号2！" +phone);
                        break;

                    case 2:
                        // No preset text is given, so the sms_body extra is null.
                        doSendSMSTo(phone, null); //发送短信
                        break;

                    case 3:
                        // insert reports true unless an exception is thrown during the inserts.
                        if (insert(lxr,phone)){
                            Toast.makeText(cont,"联系人已添加至手机通讯录！",Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(cont,"由于未获取权限,联系人添加失败！",Toast.LENGTH_LONG).show();
                        }

                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation before dialling t. On confirm, if CALL_PHONE is not yet granted, no
     * call is placed: the permission is requested, and the user has to choose the call again after
     * granting it.
     */
    public void showInfo(final String t) {
        new AlertDialog.Builder(cont)
                .setTitle("提示")
                .setMessage("确定拨打对方电话么？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {//设置确定按钮
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        System.out.println("拨打的电话号码是：" + t);
                        Uri data = Uri.parse("tel:" + t);
                        intent.setData(data);//去拨打电话
                        if (ActivityCompat.checkSelfPermission(cont, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) {
                            // 申请拨打电话的权限
                            ActivityCompat.requestPermissions(LxrSearchActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, CODE_FOR_CALL_PERMISSION);

                        } else {
                            cont.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {//设置取消按钮

                    }
                }).show();

    }
    
    /**
     * Opens the SMS app addressed to phoneNumber with message as draft text; a number that
     * PhoneNumberUtils.isGlobalPhoneNumber rejects does nothing.
     */
    public void doSendSMSTo(String phoneNumber,String message){
        if(PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)){
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phoneNumber));
            intent.putExtra("sms_body", message);
            cont.startActivity(intent);
        }
    }

    /**
     * Creates a device contact from a name and a mobile number, returning false only when an
     * exception escapes. requestPermissions only shows a prompt and returns at once, so the
     * inserts below run in this same call whether or not access is granted; a refused write
     * surfaces as an exception and so as false. Example: insert("Wang", "12345") adds one raw
     * contact and two data rows.
     */
    public boolean insert(String given_name,String mobile_number){
        try{
             //检测是否有写联系人的权限
            if(ActivityCompat.checkSelfPermission(cont,Manifest.permission.WRITE_CONTACTS)!= PackageManager.PERMISSION_GRANTED){
                //如果没有联系人的权限则申请权限
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_CONTACTS},CODE_FOR_WRITE_PERMISSION);
            }
            //检测是否有读取联系人的权限
            if(ActivityCompat.checkSelfPermission(cont,Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED){
                //如果没有联系人的权限则申请权限
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_CONTACTS},CODE_FOR_WRITE_PERMISSION);
            }

           ContentValues values = new ContentValues();
           //首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
           Uri rawContactUri = this.cont.getContentResolver().insert(RawContacts.CONTENT_URI, values);
           // parseId takes the trailing numeric segment of the returned URI; a URI ending in
           // /raw_contacts/57 gives 57, which links both data rows below to this contact.
           long rawContactId = ContentUris.parseId(rawContactUri);

           //往data表加入显示名字
           if(!"".equals(given_name)){
               // values is reused, so it is cleared before each row; an empty name or number skips
               // that row while the raw contact still exists.
               values.clear();
               values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);         //该字段用于标识是哪个联系人，一个rawContactId字段代表着一个联系人
               values.put(ContactsContract.Data.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE);
               values.put(StructuredName.GIVEN_NAME,given_name);
               this.cont.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

        //往data表中插入联系人的电话号码
        if(!"".equals(mobile_number)){
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, mobile_number);
            // TYPE_MOBILE labels the number as a mobile line in the address book.
            values.put(Phone.TYPE,Phone.TYPE_MOBILE);
            this.cont.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        }catch (Exception e){
            return false;
        }
        return true;
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {
        // Back finishes the screen; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
        }
        return false;
    }
}
