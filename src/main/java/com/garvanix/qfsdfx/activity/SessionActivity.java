/*
 * Runs a one-to-one chat screen. It loads a conversation from the server page by page, shows it in
 * a ListView through ChatAdapter, and sends text, emoji, picture and voice messages. Each network
 * call runs on a connection object that reports back through one of the Handlers built in
 * initHandler and initData, and the list and views are updated inside those Handlers. doBusiness
 * sets the start order: views, then Handlers, then the first page request, because the connections
 * are given Handler references when they are created. The sendsms field is shared by the send
 * paths and sendHandler, and the index page counter is shared by startConn, the pull-to-refresh
 * callback and the list Handler.
 */
package com.garvanix.qfsdfx.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.adapter.ChatAdapter;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.bean.HhidBean;
import com.garvanix.qfsdfx.bean.HuiHuaBean;
import com.garvanix.qfsdfx.bean.Sms;
import com.garvanix.qfsdfx.bean.SmsType;
import com.garvanix.qfsdfx.connection.FirstGetDataConnection;
import com.garvanix.qfsdfx.connection.SendVoice_Connection;
import com.garvanix.qfsdfx.connection.SessionSendConnection;
import com.garvanix.qfsdfx.connection.TxImageUploadConnection;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.AppContext;
import com.garvanix.qfsdfx.utils.DateCleanUtils;
import com.garvanix.qfsdfx.utils.DialogTools;
import com.garvanix.qfsdfx.utils.Event.Event;
import com.garvanix.qfsdfx.utils.Event.EventSource;
import com.garvanix.qfsdfx.utils.Event.EventSourceCatch;
import com.garvanix.qfsdfx.utils.Event.EventSourceListener;
import com.garvanix.qfsdfx.utils.KeyBoard;
import com.garvanix.qfsdfx.utils.ToastUtils;
import com.garvanix.qfsdfx.utils.Validate;
import com.garvanix.qfsdfx.utils.customprogressdialog.CustomProgressDialog;
import com.garvanix.qfsdfx.utils.swipyrefresh.SwipyRefreshLayout;
import com.garvanix.qfsdfx.utils.takephoto.ChoosePhotoTools.ImageCaptureManager;
import com.garvanix.qfsdfx.utils.takephoto.TakePhoto;
import com.garvanix.qfsdfx.utils.takephoto.activity.PhotoPickerActivity;
import com.orhanobut.logger.Logger;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class SessionActivity extends BaseActivity implements View.OnClickListener, TextWatcher, SwipyRefreshLayout.OnRefreshListener, FaceFragment.OnEmojiClickListener {
    /**
     * Passed as the request code when asking for CALL_PHONE. It holds the int default of zero
     * unless something assigns it.
     */
    private static int CODE_FOR_CALL_PERMISSION;
    private static int CODE_FOR_WRITE_PERMISSION;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.grxx_iv)
    ImageView grxx_iv;
    @BindView(R.id.session_listview)
    ListView sessionListview;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_yuyin)
    ImageView btnYuyin;
    @BindView(R.id.btn_rcd)
    TextView btnRcd;
    @BindView(R.id.et_sendmessage)
    EditText etSendmessage;
    @BindView(R.id.keyboard)
    ImageView keyboard;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.add_ll)
    LinearLayout add_ll;
    @BindView(R.id.bq_id)
    TextView bq_id;
    @BindView(R.id.bq)
    ImageView bq;
    @BindView(R.id.btn_send)
    TextView btnSend;
    @BindView(R.id.line_chat)
    View lineChat;
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar1;
    @BindView(R.id.sc_img1)
    ImageView scImg1;
    @BindView(R.id.iv_image)
    LinearLayout ivImage;
    @BindView(R.id.start_luyin)
    LinearLayout start_luyin;
    @BindView(R.id.volume_now)
    ImageView volume;
    @BindView(R.id.stop_luyin)
    RelativeLayout stop_luyin;
    @BindView(R.id.voice_rcd_hint_tooshort)
    LinearLayout voiceRcdHintTooshort;
    @BindView(R.id.voice_rcd_hint_rcding)
    LinearLayout voiceRcdHintRcding;
    @BindView(R.id.voice_rcd_hint_loading)
    LinearLayout voiceRcdHintLoading;
    @BindView(R.id.rcChat_popup)
    LinearLayout rcChatPopup;
    @BindView(R.id.btn_bottom)
    RelativeLayout btnBottom;
    @BindView(R.id.rl_bottom)
    LinearLayout rlBottom;
    @BindView(R.id.imageView1)
    ImageView imageView1;
    @BindView(R.id.rl_input)
    RelativeLayout rlInput;
    @BindView(R.id.Container)
    FrameLayout Container;
    @BindView(R.id.vp_contains)
    ViewPager vpContains;
    @BindView(R.id.FaceRelativeLayout)
    RelativeLayout FaceRelativeLayout;
    @BindView(R.id.ll_facechoose)
    RelativeLayout llFacechoose;
    @BindView(R.id.refresh_layout)
    SwipyRefreshLayout refreshLayout;
    @BindView(R.id.del_re)
    LinearLayout delRe;
    /**
     * context and sActivity are both set to this activity in initView and handed to toasts,
     * dialogs and ChatAdapter.
     */
    private Context context;
    private SessionActivity sActivity;
    /**
     * id is the conversation id sent as hhid, lxr is the title text, and sendText is the payload
     * that send() reads. The picture path overwrites sendText with the uploaded file name before
     * send() runs.
     */
    private String id = null, lxr = null, sendText, lxrid, isdrhh, phone;
    /**
     * Replaced with a fresh recorder on each ACTION_DOWN and set to null after release. Code that
     * touches it checks for null or catches IllegalStateException.
     */
    private MediaRecorder mMediaRecorder = new MediaRecorder();
    /**
     * Y coordinate of the last ACTION_DOWN. A later vertical move of more than 100 px from it
     * switches to the cancel hint, and lifting there discards the recording.
     */
    private float DOWNY = 0;
    /**
     * Delay in milliseconds between microphone level polls made by mPollTask.
     */
    private static final int POLL_INTERVAL = 300;
    private ChatAdapter adapter;
    private String recordername = "";
    private List<Sms> itemlist = new ArrayList<>();
    private List<Sms> morelist = new ArrayList<>();
    /**
     * The message list shown by the adapter. Page 1 replaces it with the server's item list, and
     * sendHandler appends each sent message to it.
     */
    private List<Sms> mDataArrays = new ArrayList<>();
    private File file;
    /**
     * True while the input bar is in voice mode. Only then does onTouchEvent drive the recorder.
     */
    private boolean btn_vocie = false;
    private Handler handler, sendHandler, notifyHandler = null, toasthandler = null;
    public Handler deletHandler = null;
    /**
     * Millisecond timestamps of touch down and touch up. Their difference decides whether a
     * recording is sent or discarded.
     */
    private long starttime, endtime;
    private String recordpath;
    /**
     * Length in whole seconds of the last recording that was sent. recordhandler copies it into
     * the voice message.
     */
    private int time;
    private Handler mHandler = new Handler();
    private SessionSendConnection sendconn;
    private FirstGetDataConnection firstconn;
    private HuiHuaBean info;
    /**
     * Flag read from the intent, defaulting to 0. A value of 1 hides the profile icon, marks sent
     * text as isdrhh "1", and makes deletHandler reuse id as lxrid.
     */
    private int isdrdh = 0;
    private ArrayList<String> imagePaths = null;
    private final int REQUEST_CAMERA_CODE = 11;
    private final int REQUEST_PREVIEW_CODE = 22;
    private ImageCaptureManager captureManager;
    private Sms sendsms;
    private TxImageUploadConnection upload;
    private Handler imghandler, recordhandler;
    private String touxiangname, tximage;
    private CustomProgressDialog progressDialog;
    /**
     * Page number sent to the server, starting at 1 with 20 items per page. Each pull from the top
     * increments it, and a value of 1 tells the list Handler to replace the list rather than
     * prepend to it.
     */
    private int index = 1;
    private final int TOP_REFRESH = 1;
    private final int BOTTOM_REFRESH = 2;

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the current activity in AppContext. onPause and onDestroy clear
        // it again.
        AppContext.getInstance().setCurrentActivity(this);
        if (AppContext.getInstance().isInChatActivity()) {
            System.out.println("判断当前Activity是否为ChatActivity------------------");
        }
    }

    @Override
    protected void onPause() {
        AppContext.getInstance().setCurrentActivity(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        AppContext.getInstance().setCurrentActivity(null);
        // Cancels the level polling and stops and releases any recorder that is still active. A
        // RuntimeException from stopping is caught and logged.
        stop();//录音中关闭：停下录音并停止音量轮询
        super.onDestroy();
    }


    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_session;
    }

    @Override
    public void widgetHandle(Message message) {

    }

    @Override
    public void initParms(Bundle parms) {
        // When an extra is absent, isdrdh falls back to 0 and the string extras fall back to null.
        isdrdh = getIntent().getIntExtra("isdrdh", 0);
        id = getIntent().getStringExtra("id");
        lxr = getIntent().getStringExtra("lxr");
        lxrid = getIntent().getStringExtra("lxrid");
        phone = getIntent().getStringExtra("phone");
        Logger.d("lxrid================" + lxrid);
        tximage = getIntent().getStringExtra("tximage");
        Log.e(TAG, "initParms: 111111" + tximage);
    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        // The order matters: initView binds listeners, initHandler creates the Handlers the
        // connections report to, and initData creates the list Handler and then issues the first
        // request.
        initView();
        initHandler();
        initData();
    }

    //服務器連接
    private void send(String type) {
        try {
            // Builds the outgoing message from sendText. For a picture, sendText holds the
            // uploaded file name, so it is stored both as content and as url.
            String content = sendText;
            sendsms = new Sms();
            sendsms.setContent(content);
            if (SmsType.SMS_PICTURE == type) {
                sendsms.setUrl(content);
            }
            sendsms.setHhid(id);
            sendsms.setUserid(General.userId);
            // "1" marks the message as sent by this user. Incoming messages are marked "0" in
            // notifyHandler.
            sendsms.setIsComMsg("1");
            sendsms.setSms_type(type);
            sendsms.setQzid(lxrid);
            // The server flag isdrhh is derived from isdrdh: 1 becomes "1", and any other value
            // becomes "0".
            if (isdrdh == 1) {
                sendsms.setIsdrhh("1");
            } else {
                sendsms.setIsdrhh("0");
            }
            // The dialog stays up until sendHandler receives the connection's reply and dismisses
            // it.
            startProgress();
            // sendsms is kept in a field because sendHandler stamps the server's message id and
            // time onto whichever Sms sendsms holds when the reply arrives.
            sendconn = new SessionSendConnection(new Gson().toJson(sendsms), sendHandler, TAG);
            sendconn.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startProgress() {
        // Any earlier dialog is dismissed first, so at most one dialog started here is showing at
        // a time.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new CustomProgressDialog(cont);
        // The instance returned by createDialog replaces the one built on the line above, and it
        // is the one that gets shown.
        progressDialog = CustomProgressDialog.createDialog(cont);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back dismisses the dialog. Returning true consumes every key, so no other key
                // reaches the activity while the dialog is up.
                if (keyCode == event.KEYCODE_BACK) {
                    progressDialog.dismiss();
                }
                return true;
            }
        });
        progressDialog.setMessage("请稍后...");
        progressDialog.show();
    }

    private void initView() {
        sActivity = this;
        context = this;
        captureManager = new ImageCaptureManager(this);
        // The profile button shows only when isdrdh is 0.
        if (isdrdh == 0) {
            grxx_iv.setVisibility(View.VISIBLE);
        } else {
            grxx_iv.setVisibility(View.GONE);
        }
        // Root of external storage. Each recording is written there as a file named from the
        // current time.
        recordpath = Environment.getExternalStorageDirectory().getPath();
        // On releases before M, a full recorder cycle runs once at startup. A timestamped file is
        // created, the recorder is prepared and started, and then stop() releases it right away,
        // which also removes the poll task that start() posted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mMediaRecorder = new MediaRecorder();
            recordername = "";
            // Time-based name such as 20240101_120000.mp3. Two recordings started within the same
            // second would get the same name.
            recordername = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".mp3";
            start(recordername);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            file = new File(recordpath + "/" + recordername);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            mMediaRecorder.setOutputFile(file.getAbsolutePath());
            // Caps a recording at 10 * 60 * 1000 = 600000 ms, which is ten minutes.
            mMediaRecorder.setMaxDuration(10 * 60 * 1000);
            try {
                mMediaRecorder.prepare();
                Log.i("---", "recorder.prepare()");
            } catch (IllegalStateException e1) {
                Log.i("---", e1.getMessage());
                e1.printStackTrace();
            } catch (IOException e1) {
                Log.i("---", e1.getMessage());
                e1.printStackTrace();
            }
            try {
                mMediaRecorder.start();
                // 延迟通知
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 500);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            stop();


        }
        // Falls back to an empty title when no contact name was passed in. The list Handler may
        // set it later from the server's reply.
        if (Validate.noNull(lxr)) {
            title.setText(lxr);
        } else {
            title.setText("");
        }
        refreshLayout.setOnRefreshListener(this);
        title.setSelected(true);
        etSendmessage.addTextChangedListener(this);
        // 最初的时候不获取焦点，但是点击时弹出软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        btnRcd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves this touch unconsumed by the listener, so it can reach
                // the activity's onTouchEvent, where recording is handled.
                return false;
            }
        });
    }

    private void initHandler() {
        imghandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 0 means the image upload succeeded, and obj holds the server-side name.
                // That name becomes the picture message's content through sendText.
                if (msg.what == 0) {
                    touxiangname = msg.obj.toString();
                    Log.e("", "handleMessage: name===" + touxiangname);
                    sendText = touxiangname;
                    send(SmsType.SMS_PICTURE);
                } else {
                    Toast.makeText(cont, "上传失败！", Toast.LENGTH_SHORT).show();
                }

            }
        };
        // Public so other code holding this activity can post results to it. Case 0 shows the
        // message and then reloads from page 1, because the list must be rebuilt from the server.
        deletHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(context, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                        HhidBean bean = new HhidBean();
                        bean.setHhid(id);
                        // Resetting index to 1 makes the list Handler replace the whole list
                        // instead of prepending a page.
                        index = 1;
                        bean.setIndex(index + "");
                        bean.setPagenumber("20");
                        bean.setUserid(General.userId);
                        // When isdrdh is 1, the conversation id also serves as the contact id in
                        // this request.
                        if (isdrdh == 1) {
                            bean.setLxrid(id);
                        }
                        firstconn = new FirstGetDataConnection(new Gson().toJson(bean), handler, TAG);
                        firstconn.start();
                        break;
                    case 1:
                        Toast.makeText(context, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(context, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }

        };
        sendHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every reply closes the progress dialog, whether the send succeeded or not.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // what 2 is success. The server's time and xxid are copied onto sendsms, and the
                // message is appended locally without reloading the conversation.
                if (msg.what == 2) {
                    String lasttime = msg.getData().getString("time");
                    String lastxxid = msg.getData().getString("xxid");
                    etSendmessage.setText("");
                    bq_id.setText("");
                    // 获取当前服务器最后一条消息的时间yyyy-MM-dd
                    // HH:mm:ss，将消息立即显示到界面
                    sendsms.setXxid(lastxxid);
                    sendsms.setStime(lasttime);

                    mDataArrays.add(sendsms);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // No page has loaded yet, so an adapter is built around mDataArrays, which
                        // now holds the sent message.
                        adapter = new ChatAdapter(sActivity, context, mDataArrays, isdrdh + "", tximage, TAG);
                        sessionListview.setAdapter(adapter);
                    }
                    System.out.println("=========" + (sessionListview.getCount() - 1));
                    // Scrolls to the last row so the new message is visible. For example, with 21
                    // rows it selects position 20.
                    sessionListview.setSelection(sessionListview.getCount() - 1);
                } else {
                    Toast.makeText(context, msg.getData().getString("msg") + "", Toast.LENGTH_LONG).show();
                }
            }
        };
        notifyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // what 4 refetches the current page index without lxrid. The result goes to
                    // the list Handler.
                    case 4:
                        HhidBean bean = new HhidBean();
                        bean.setHhid(id);
                        bean.setIndex(index + "");
                        bean.setPagenumber("20");
                        bean.setUserid(General.userId);
                        firstconn = new FirstGetDataConnection(new Gson().toJson(bean), handler, TAG);
                        firstconn.start();
                        break;
                    default:
                        // Any other what, including the 2 posted by EVENT_SMS_NOTIFY, carries a
                        // List<Sms> of new messages in obj.
                        List<Sms> _list = (List<Sms>) msg.obj;
                        List<Sms> _incoming = new ArrayList<Sms>();
                        for (int i = 0; i < _list.size(); i++) {
                            Sms u = _list.get(i);
                            // Each pushed message is marked "0", meaning incoming, so the adapter
                            // draws it on the left side.
                            u.setIsComMsg("0");// 0是方向
                            _incoming.add(u);
                        }
                        // New messages are dropped when no adapter exists yet, that is, before the
                        // first page has loaded.
                        if (_incoming.size() > 0 && adapter != null) {
                            System.out.println("-------------------Adapter已经有数据---------------------------");
                            adapter.addMessages(_incoming);
                        }
                        break;
                }
            }
        };
        toasthandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Posted by the EVENT_SMS_END listener. It always shows the same fixed failure
                // toast and ignores the message contents.
                Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
            }
        };
        recordhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 2 means the voice upload succeeded, and obj is the stored file name. A
                // voice Sms is then built and sent through the same connection and Handler as text
                // messages.
                if (msg.what == 2) {
                    String returnfilename = (String) msg.obj;
                    Log.e(TAG, "handleMessage: 录音上传成功！！！！！！1");
                    sendsms = new Sms();
                    sendsms.setHhid(id);
                    sendsms.setQzid(lxrid);
                    sendsms.setUserid(General.userId);
                    sendsms.setContent(returnfilename);
                    sendsms.setVoice(returnfilename);
                    sendsms.setSms_type(SmsType.SMS_VOICE);
                    // Duration in whole seconds, taken from time, which record() computed when the
                    // touch ended.
                    sendsms.setRecordtime(time + "");
                    sendsms.setIsComMsg("1");
                    // Unlike send(), this passes the raw isdrdh value as text instead of mapping
                    // it to "0" or "1".
                    sendsms.setIsdrhh(isdrdh + "");
                    sendconn = new SessionSendConnection(new Gson().toJson(sendsms), sendHandler, TAG);
                    sendconn.start();
                    rcChatPopup.setVisibility(View.GONE);

                } else {
                    DialogTools.dialog_alertString(context, msg.getData().getString("msg"));
                }
            }
        };
        // These EventSource fields are static and are replaced each time initHandler runs, so only
        // this instance's listeners receive later events.
        EventSourceCatch.EVENT_MSG_TOAST = new EventSource();
        EventSourceCatch.EVENT_MSG_TOAST.addEventSourceListener(new EventSourceListener() {
            @Override
            public void TriggerEvent(Event e) {
                // Shows the toast directly from the listener rather than through a Handler, so it
                // runs on whichever thread triggers the event.
                Toast.makeText(context, e.getSource().toString(), Toast.LENGTH_LONG).show();
            }
        });
        EventSourceCatch.EVENT_SMS_END = new EventSource();// 消息无更新
        EventSourceCatch.EVENT_SMS_END.addEventSourceListener(new EventSourceListener() {
            @Override
            public void TriggerEvent(Event e) {
                // The SMS end and notify events are relayed through Handlers created in this
                // method, so the views are touched in those Handlers and not in the listener.
                toasthandler.sendEmptyMessage(0);
            }
        });
        EventSourceCatch.EVENT_SMS_NOTIFY = new EventSource();// 消息有更新
        EventSourceCatch.EVENT_SMS_NOTIFY.addEventSourceListener(new EventSourceListener() {

            @Override
            public void TriggerEvent(Event e) {
                Message msgMessage = new Message();
                msgMessage.what = 2;
                msgMessage.obj = e.getSource();
                notifyHandler.sendMessage(msgMessage);
            }
        });
        EventSourceCatch.EVENT_YUYIN_CHANGE = new EventSource();
        EventSourceCatch.EVENT_YUYIN_CHANGE.addEventSourceListener(new EventSourceListener() {

            @Override
            public void TriggerEvent(Event e) {
                // The event source is a list position as text, used as an index into mDataArrays.
                int position = Integer.parseInt(e.getSource().toString());
                // Rows outside the visible range have no child view to update. The adapter draws
                // them again when they scroll back into view.
                if (position < sessionListview.getFirstVisiblePosition() || position > sessionListview.getLastVisiblePosition()) {
                    return;// 这一行不在屏幕上，滑回时由适配器重画
                }
                // Incoming rows ("0") keep their voice icon in the left bubble views, and outgoing
                // rows keep it in the right bubble views. Each branch resets that icon's
                // background.
                if ("0".equals(mDataArrays.get(position).getIsComMsg())) {
                    // Child views are numbered from the first visible row. For example, position
                    // 12 with first visible position 9 is child 3.
                    LinearLayout _listItemView = (LinearLayout) sessionListview.getChildAt(position - sessionListview.getFirstVisiblePosition());
                    RelativeLayout re = _listItemView.findViewById(R.id.chat_rel1);
                    RelativeLayout re2 = re.findViewById(R.id.recorder_length_l);
                    ImageView iv = re2.findViewById(R.id.tv_yuyincontent_l);
                    iv.setBackgroundResource(R.drawable.v_anim3);
                } else {
                    LinearLayout _listItemView = (LinearLayout) sessionListview.getChildAt(position - sessionListview.getFirstVisiblePosition());
                    RelativeLayout re = _listItemView.findViewById(R.id.chat_rel2);
                    RelativeLayout re2 = re.findViewById(R.id.recorder_length_r);
                    ImageView iv = re2.findViewById(R.id.tv_yuyincontent_r);
                    iv.setBackgroundResource(R.drawable.v_anim6);
                }
            }
        });

    }

    private void initData() {
        // ---------------------------------我获取的消息的Handler---------------------------------------------------------------------
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any reply ends the pull-to-refresh spinner, including a failed one.
                refreshLayout.setRefreshing(false);
                // what 2 carries a HuiHuaBean. Its contact name, isdrhh and phone replace the
                // values that came from the intent.
                if (msg.what == 2) {
                    info = (HuiHuaBean) msg.obj;
                    if (itemlist != null) {
                        lxr = info.getDhrxm();
                    }
                    if (Validate.noNull(lxr)) {
                        title.setText(lxr);
                    }
                    isdrhh = info.getIsdrhh();
                    phone = info.getLxrphone();
                    Logger.d("index========" + index);
                    // Page 1 replaces the whole list and builds a new adapter, then scrolls to the
                    // newest message at the bottom.
                    if (index == 1) {
                        itemlist = info.getItemlist();
                        mDataArrays = itemlist;
                        adapter = new ChatAdapter(sActivity, context, mDataArrays, isdrdh + "", tximage, TAG);
                        sessionListview.setAdapter(adapter);
                        sessionListview.setSelection(adapter.getCount() - 1);
                    } else {
                        if (morelist != null) {
                            morelist.clear();
                        }
                        morelist = info.getItemlist();
                        if (morelist.size() > 0) {
                            adapter.addtopMessages(morelist);
                            sessionListview.setSelection(morelist.size());
                        }
                    }
                }
            }
        };
        // The first request uses page index 1, with the conversation id, the user and the contact
        // id from the intent.
        startConn();
    }

    /**
     * Requests page index with 20 items. The reply goes to the list Handler, which replaces or
     * prepends depending on index.
     */
    private void startConn() {
        HhidBean bean = new HhidBean();
        bean.setHhid(id);
        bean.setUserid(General.userId);
        bean.setLxrid(lxrid);
        bean.setIndex(index + "");
        bean.setPagenumber("20");
        String json = new Gson().toJson(bean);
        firstconn = new FirstGetDataConnection(json, handler, TAG);
        Logger.e(json);
        firstconn.start();
    }

    /**
     * Reloads page 1 for any conversation and contact passed in. It uses a local connection rather
     * than the firstconn field, and the results still go to the list Handler.
     */
    public void getAllData(String hhid, String lxrid) {
        index = 1;
        HhidBean bean = new HhidBean();
        bean.setHhid(hhid);
        bean.setUserid(General.userId);
        bean.setLxrid(lxrid);
        bean.setIndex(index + "");
        bean.setPagenumber("20");
        String json = new Gson().toJson(bean);
        FirstGetDataConnection firstconn = new FirstGetDataConnection(json, handler, TAG);
        firstconn.start();
    }

    @OnClick({R.id.add, R.id.back, R.id.grxx_iv, R.id.btn_yuyin, R.id.et_sendmessage, R.id.bq, R.id.btn_send, R.id.zp, R.id.ps, R.id.dh, R.id.dx, R.id.keyboard})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Shows the soft keyboard and hides the emoji container and the extras panel. The
            // emoji button comes back so the user can switch again.
            case R.id.keyboard:
                bq.setVisibility(View.VISIBLE);
                KeyBoard.openSoftKeyboard(context, etSendmessage);
                keyboard.setVisibility(View.GONE);
                add_ll.setVisibility(View.GONE);
                Container.setVisibility(View.GONE);
                break;
            case R.id.add:
                // Toggles the extras panel. When opening it, the soft keyboard is closed first so
                // the panel is not hidden behind it.
                if (add_ll.getVisibility() == View.VISIBLE) {
                    add_ll.setVisibility(View.GONE);
                } else {
                    KeyBoard.closeSoftKeyboard(context);
                    add_ll.setVisibility(View.VISIBLE);
                }

                if (keyboard.getVisibility() == View.VISIBLE) {
                    keyboard.setVisibility(View.GONE);
                }
                bq.setVisibility(View.VISIBLE);
                Container.setVisibility(View.GONE);
                break;
            case R.id.back:
                this.finish();
                break;
            case R.id.grxx_iv:
                // Opens the contact's profile with the contact id and phone, which may have been
                // replaced by the server's reply.
                Intent intent_grxx = new Intent(this, PersonalInfoActivity.class);
                intent_grxx.putExtra("lxrid", lxrid);
                intent_grxx.putExtra("phone", phone);
                startActivity(intent_grxx);
                break;
            case R.id.btn_yuyin:
                // Toggles between voice mode and text mode. In voice mode, btnRcd replaces the
                // text bar and the icon becomes a keyboard for switching back.
                if (btn_vocie) {
                    KeyBoard.closeSoftKeyboard(context);
                    btnRcd.setVisibility(View.GONE);
                    btnBottom.setVisibility(View.VISIBLE);
                    btn_vocie = false;
                    btnYuyin.setImageResource(R.drawable.xxyy);
                } else {
                    btnRcd.setVisibility(View.VISIBLE);
                    KeyBoard.closeSoftKeyboard(context);
                    btnBottom.setVisibility(View.GONE);
                    btnYuyin.setImageResource(R.drawable.keyboard);
                    btn_vocie = true;
                }
                break;
            case R.id.et_sendmessage:
                add_ll.setVisibility(View.GONE);
                break;
            case R.id.bq:
                KeyBoard.closeSoftKeyboard(context);
                bq.setVisibility(View.GONE);
                keyboard.setVisibility(View.VISIBLE);
                Container.setVisibility(View.VISIBLE);
                add_ll.setVisibility(View.GONE);
                // Each tap adds a FaceFragment instance to Container. Its emoji callbacks arrive
                // in onEmojiClick and onEmojiDelete.
                FaceFragment faceFragment = FaceFragment.Instance();
                getSupportFragmentManager().beginTransaction().add(R.id.Container, faceFragment).commit();
                break;
            case R.id.btn_send:
                String mess;
                // bq_id mirrors the input text through afterTextChanged and displayTextView, and
                // it is used first when it holds text.
                if (Validate.noNull(bq_id.getText().toString())) {
                    mess = bq_id.getText().toString();
                } else {
                    mess = etSendmessage.getText().toString();
                }
                if (Validate.isNull(mess)) {
                    Toast.makeText(context, "请输入要发送的消息", Toast.LENGTH_LONG).show();
                } else {
                    // Both fields are cleared before sending, and sendHandler clears them again on
                    // success.
                    sendText = mess;
                    etSendmessage.setText("");
                    bq_id.setText("");
                    send(SmsType.SMS_TEXT);
                }
                break;
            case R.id.zp:
                add_ll.setVisibility(View.GONE);
                Intent pickIntent = new Intent(this, PhotoPickerActivity.class);
                // Single-select picker without the camera tile. The previous selection, which is
                // null the first time, is passed as the default.
                pickIntent.putExtra("select_count_mode", PhotoPickerActivity.MODE_SINGLE);
                pickIntent.putExtra("show_camera", false);
                pickIntent.putStringArrayListExtra("default_result", imagePaths);

                // The result arrives in onActivityResult under REQUEST_CAMERA_CODE (11) as the
                // "select_result" list.
                startActivityForResult(pickIntent, REQUEST_CAMERA_CODE);
                break;
            case R.id.ps:
                add_ll.setVisibility(View.GONE);
                showCameraAction();
                break;
            case R.id.dh:
                new AlertDialog.Builder(cont).setTitle("提示").setMessage("确定拨打对方电话么？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        add_ll.setVisibility(View.GONE);
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        System.out.println("拨打的电话号码是：" + phone);
                        intent.setData(Uri.parse("tel:" + phone));
                        //检查电话拨打权限
                        if (ActivityCompat.checkSelfPermission(cont, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SessionActivity.this, new String[]{Manifest.permission.CALL_PHONE}, CODE_FOR_CALL_PERMISSION);

                        } else {
                            cont.startActivity(intent);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                break;
            case R.id.dx:
                // SMS is offered only when the phone passes PhoneNumberUtils.isGlobalPhoneNumber.
                // Otherwise the tap does nothing and the panel stays open.
                if (PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
                    add_ll.setVisibility(View.GONE);
                    Uri smsUri = Uri.parse("smsto:" + phone);
                    Intent intentMessage = new Intent(Intent.ACTION_VIEW, smsUri);
                    startActivity(intentMessage);
                }
                break;
            default:
                break;
        }
    }

    private void showCameraAction() {
        try {
            //权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When the system asks for a rationale for CAMERA, READ_EXTERNAL_STORAGE is
                // requested as well.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, TakePhoto.REQUEST_TAKE_PHOTO);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, TakePhoto.REQUEST_TAKE_PHOTO);
                }
            } else {
                // The capture manager records the photo path used by onActivityResult. Any
                // exception here, such as no camera app, ends in the no-camera toast.
                Intent intent = captureManager.dispatchTakePictureIntent();
                startActivityForResult(intent, TakePhoto.REQUEST_TAKE_PHOTO);
            }

        } catch (Exception e) {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Keeps bq_id in step with the input, so the send button reads the same text.
        bq_id.setText(text);
        // The send button and the extras button swap places: send shows only when there is text,
        // and extras shows only when the input is empty.
        if (Validate.isNull(text)) {
            btnSend.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
        } else {
            btnSend.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
        }
    }

    // ------------record----------------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is refused with a dialog when the external storage root does not exist,
        // because recordings are written there.
        if (!Environment.getExternalStorageDirectory().exists()) {
            DialogTools.dialog_alertString(context, "No SDCard");
            return false;
        }
        if (btn_vocie) {
            // From M on, RECORD_AUDIO is checked on every touch. Without it, a toast is shown and
            // nothing is recorded, and no permission request is made here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showLong(context, "本功能需要语音权限，请在权限管理中手动打开，即可使用。");
                } else {
                    record(event);
                }
            } else {
                record(event);
            }

        }

        // Always false, so returning does not mark the touch as handled.
        return false;

    }

    private boolean record(MotionEvent event) {
        // On touch up, the outcome depends on two things. If the finger moved more than 100 px
        // vertically from DOWNY, the recording is discarded. Otherwise a hold longer than 2000 ms
        // is uploaded, and a shorter hold is discarded with a toast.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            stop_luyin.setVisibility(View.GONE);
            start_luyin.setVisibility(View.GONE);
            endtime = System.currentTimeMillis();
            float moveY = Math.abs(event.getY() - DOWNY);
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            // Moved away: the recorder is stopped, polling ends, and the file is deleted, so
            // nothing is sent.
            if (moveY > 100) {
                try {
                    volume.setImageResource(R.drawable.amp1);
                    mMediaRecorder.setOnErrorListener(null);
                    mMediaRecorder.setPreviewDisplay(null);
                    mMediaRecorder.stop();
                    mHandler.removeCallbacks(mPollTask);
                    if (file != null) {
                        DateCleanUtils.deleteFiles(new File[]{file});
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return false;
                }
                mMediaRecorder.release();
                mMediaRecorder = null;
            } else {
                // Only holds longer than 2000 ms are sent.
                if (endtime - starttime > 2000) {
                    Log.e("---", "onTouch: " + (endtime - starttime));
                    // Whole seconds by integer division. For example, 3499 ms gives 3.
                    time = (int) (endtime - starttime) / 1000;
                    // -----------------这里是停止录音语音发送---------------------------------
                    try {
                        mMediaRecorder.setOnErrorListener(null);
                        mMediaRecorder.setPreviewDisplay(null);
                        mMediaRecorder.stop();
                        mMediaRecorder.release();
                        mMediaRecorder = null;

                        mHandler.removeCallbacks(mPollTask);

                        volume.setImageResource(R.drawable.amp1);
                        // Rebuilds the path from recordpath and recordername as they were set on
                        // ACTION_DOWN. SendVoice_Connection uploads that file and reports to
                        // recordhandler.
                        String fileuploadurl = recordpath + "/" + recordername;
                        Log.e(TAG, "onTouchEvent: " + fileuploadurl);
                        SendVoice_Connection sendVoiceConnection = new SendVoice_Connection(fileuploadurl, recordhandler);
                        sendVoiceConnection.start();

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    // Holds of 2000 ms or less are stopped, the file is deleted, and a too-short
                    // toast is shown.
                    try {
                        mMediaRecorder.setOnErrorListener(null);
                        mMediaRecorder.setPreviewDisplay(null);
                        mMediaRecorder.stop();
                        mHandler.removeCallbacks(mPollTask);
                        if (file != null) {
                            DateCleanUtils.deleteFiles(new File[]{file});
                        }

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        return false;
                    }
                    mMediaRecorder.release();
                    volume.setImageResource(R.drawable.amp1);
                    mMediaRecorder = null;
                    Toast.makeText(context, "时间太短，无法录制！", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Touch down starts a new recording. A fresh recorder writes AMR_NB audio to a timestamped
        // file, and start() begins the level polling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            DOWNY = event.getY();
            start_luyin.setVisibility(View.VISIBLE);
            starttime = System.currentTimeMillis();
            // -----------------这里是开始录音---------------------------------
            mMediaRecorder = null;
            mMediaRecorder = new MediaRecorder();
            recordername = "";
            recordername = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".mp3";
            start(recordername);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

            file = new File(recordpath + "/" + recordername);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            mMediaRecorder.setOutputFile(file.getAbsolutePath());
            mMediaRecorder.setMaxDuration(10 * 60 * 1000);
            try {
                mMediaRecorder.prepare();
                Log.i("---", "recorder.prepare()");
            } catch (IllegalStateException e1) {
                Log.i("---", e1.getMessage());
                e1.printStackTrace();
                // If prepare fails, the method returns before start(). The poll task keeps running
                // and reads a level of 0 from the recorder.
                return false;
            } catch (IOException e1) {
                Log.i("---", e1.getMessage());
                e1.printStackTrace();
                return false;
            }
            try {
                mMediaRecorder.start();
                // 延迟通知
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 500);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            }
        }
        // While moving, the hint switches at the same 100 px threshold that ACTION_UP uses to
        // decide whether to cancel.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float moveY = Math.abs(event.getY() - DOWNY);
            if (moveY > 100) {
                start_luyin.setVisibility(View.GONE);
                stop_luyin.setVisibility(View.VISIBLE);
            } else {
                stop_luyin.setVisibility(View.GONE);
                start_luyin.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    private void start(String name) {
        // The name argument is not used. This only schedules the first level poll, and mPollTask
        // then reschedules itself.
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    private void stop() {
        // Removing both tasks first prevents a pending poll from reading the recorder after it is
        // released.
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                mMediaRecorder.stop();
                mMediaRecorder.release();
                mMediaRecorder = null;
            } catch (RuntimeException e) {
                Log.d(TAG, "stop:异常了 ");
            }
        }
        // Resets the level icon to its lowest image.
        volume.setImageResource(R.drawable.amp1);
    }

    /**
     * Maps the level from mPollTask to one of seven images, two whole levels per image. For
     * example, 5.9 truncates to 5 and shows amp3, and any value of 12 or more shows amp7.
     */
    private void updateDisplay(double signalEMA) {
        Log.e(TAG, "updateDisplay: " + (int) signalEMA);
        switch ((int) signalEMA) {
            case 0:
            case 1:
                volume.setImageResource(R.drawable.amp1);
                break;
            case 2:
            case 3:
                volume.setImageResource(R.drawable.amp2);
                break;
            case 4:
            case 5:
                volume.setImageResource(R.drawable.amp3);
                break;
            case 6:
            case 7:
                volume.setImageResource(R.drawable.amp4);
                break;
            case 8:
            case 9:
                volume.setImageResource(R.drawable.amp5);
                break;
            case 10:
            case 11:
                volume.setImageResource(R.drawable.amp6);
                break;
            default:
                volume.setImageResource(R.drawable.amp7);
                break;
        }
    }

    /**
     * Runs stop() when posted. stop() also removes it from mHandler.
     */
    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp;
            if (mMediaRecorder != null) {
                // getMaxAmplitude returns the peak since the last call, from 0 to 32767. Dividing
                // by 2700.0 gives roughly 0 to 12.1. For example, 13500 gives 5.0, which shows
                // amp3.
                amp = mMediaRecorder.getMaxAmplitude() / 2700.0;
            } else {
                amp = 0;
            }
            updateDisplay(amp);
            // Reposts itself every POLL_INTERVAL ms until stop() or a record path removes it, so
            // exactly one chain should be active at a time.
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    @Override
    public boolean widgetOnKey(int i, KeyEvent keyEvent) {
        switch (i){
            // HOME is consumed. BACK finishes the screen but still returns false.
            case KeyEvent.KEYCODE_HOME:
                return true;
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onRefresh(int direction) {
        // A pull from any direction loads the next older page, because the direction argument is
        // not used.
        dataOption(TOP_REFRESH);
    }

    @Override
    public void onLoad(int direction) {
        // Load-more only ends the spinner, since new messages arrive through the notify event
        // instead.
        refreshLayout.setRefreshing(false);
    }

    private void dataOption(int option) {
        switch (option) {
            case TOP_REFRESH:
                // Advances the page before requesting it. For example, the second pull asks for
                // index 3.
                index++;
                startConn();
                break;
            default:
                break;
        }
    }

    //得到图片的集合
    private void loadAdpater(ArrayList<String> paths) {
        // imagePaths is cleared and refilled so the picker gets this selection as its default next
        // time.
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        imagePaths.clear();
        imagePaths.addAll(paths);

        try {
            Log.e("--", new JSONArray(imagePaths).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("imagePaths.get(0)=============" + imagePaths.get(0));
        // Only the first path is uploaded. The list must hold at least one path, because get(0) on
        // an empty list throws IndexOutOfBoundsException.
        sendText = imagePaths.get(0);
        upimg_onebyone(sendText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    Log.d("sss", "onActivityResult: ==========" + data.getStringArrayListExtra("select_result").size());
                    loadAdpater(data.getStringArrayListExtra("select_result"));
                    break;
                case TakePhoto.REQUEST_TAKE_PHOTO:
                    // Proceeds only when the capture manager recorded a photo path. The photo is
                    // added to the gallery, then sent through the same single-path upload as a
                    // picked image.
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        ArrayList<String> paths = new ArrayList<String>();
                        paths.add(captureManager.getCurrentPhotoPath());
                        loadAdpater(paths);
                    }
                    break;
            }
        }
    }

    public void upimg_onebyone(String _path) {
        System.out.println("上传路径=====" + _path);
        // Uploads the file. imghandler then sends the picture message with the returned name, or
        // shows the upload-failure toast.
        upload = new TxImageUploadConnection(_path, imghandler, cont, TAG, "xx");
        upload.start();
    }

    @Override
    public void onEmojiDelete() {
        String text = etSendmessage.getText().toString();
        if (!text.isEmpty()) {
            // When the text ends with "]", everything from the last "[" to the end is deleted as
            // one emoji token. For example, "hi[smile]" has its last "[" at 2, so delete(2, 9)
            // leaves "hi". The cursor position is not used.
            if ("]".equals(text.substring(text.length() - 1, text.length()))){
                int index = text.lastIndexOf("[");
                if (index == -1) {
                    // Without a "[", or when the text does not end in "]", a DEL key event removes
                    // one character, the same as the keyboard's delete key.
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    etSendmessage.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    displayTextView();
                } else {
                    etSendmessage.getText().delete(index, text.length());
                    displayTextView();
                }
            } else {
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etSendmessage.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                displayTextView();
            }

        }
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            int index = etSendmessage.getSelectionStart();
            Editable editable = etSendmessage.getEditableText();
            // A negative selection start means the field has no cursor, so the emoji code is
            // appended at the end instead of inserted.
            if (index < 0) {
                editable.append(emoji.getContent());
            } else {
                editable.insert(index, emoji.getContent());
            }
        }
        displayTextView();
    }

    private void displayTextView() {
        Logger.d("bq_id============" + etSendmessage.getText().toString());
        try {
            // EmojiUtil redraws the input's text with its emoji codes. An IOException from it is
            // caught, and the plain text still gets mirrored below.
            EmojiUtil.handlerEmojiText(etSendmessage, etSendmessage.getText().toString(), this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Keeps bq_id matching the input and moves the cursor to the end, so the next emoji is
        // inserted after the text.
        bq_id.setText(etSendmessage.getText().toString());
        etSendmessage.setSelection(etSendmessage.getText().length());
        Logger.d("bq_id============" + bq_id.getText().toString());
    }


}
