/*
 * Shows the signed-in user's message session list, loaded from the server page by page and
 * refreshed from several triggers. Every list request goes through startConn, which records the
 * requested page in index and posts its reply to xxhandler. That handler replaces the list when
 * index is 1 and appends otherwise, so index must be set before each request. Deleting or pinning
 * a session sends its own request, and a success reply reloads page 1, as do onResume,
 * pull-to-refresh and a push message with builder id 1. Pulling from the bottom increments index
 * to fetch the next page.
 */
package com.garvanix.qfsdfx.fragment;

import android.app.Notification;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.activity.AddXiaoxiActivity;
import com.garvanix.qfsdfx.activity.XiaoxiSearchActivity;
import com.garvanix.qfsdfx.adapter.MessageRecyclerAdapter;
import com.garvanix.qfsdfx.base.LazyFragment;
import com.garvanix.qfsdfx.bean.BaseBean;
import com.garvanix.qfsdfx.bean.HhidBean;
import com.garvanix.qfsdfx.bean.MessageItemBean;
import com.garvanix.qfsdfx.bean.Zd_Sub;
import com.garvanix.qfsdfx.connection.Message_Connection;
import com.garvanix.qfsdfx.connection.SessionlbDeleteConnection;
import com.garvanix.qfsdfx.connection.SetTopConnection;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.customprogressdialog.CustomProgressDialog;
import com.garvanix.qfsdfx.utils.swipyrefresh.SwipyRefreshLayout;
import com.orhanobut.logger.Logger;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息首页
 */
public class Tab1Fragment extends LazyFragment implements SwipyRefreshLayout.OnRefreshListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.iv_add)
    ImageView iv_add;
    @BindView(R.id.receive_recycler)
    RecyclerView receiveRecycler;
    @BindView(R.id.refresh_layout_receive)
    SwipyRefreshLayout refreshLayoutReceive;
    private Context cont;
    private Tab1Fragment fragment;
    private Bundle bundle;
    private CustomProgressDialog progressDialog = null;
    private Message_Connection connection;
    private Handler xxhandler;
    private List<MessageItemBean> list;
    private List<MessageItemBean> morelist;
    private MessageRecyclerAdapter adapter;
    /**
     * Current page number. startConn overwrites it with each requested page, and xxhandler reads
     * it when the reply arrives to choose between replacing and appending.
     */
    private int index = 1;
    /**
     * Option codes for dataOption: TOP_REFRESH reloads from page 1, and BOTTOM_REFRESH fetches the
     * page after index.
     */
    private final int TOP_REFRESH = 1;
    private final int BOTTOM_REFRESH = 2;
    private boolean isPrepared = true;
    private SessionlbDeleteConnection deleteConnection;
    private Handler deletHandler;
    private int sum = 0;
    private int deleteposition;
    private Handler zhidingHandler;
    private PushAgent mPushAgent;


    @Override
    public int initLayout() {
        return R.layout.fragment_tab1;
    }

    @Override
    public void doBusiness(Context mContext) {
        cont = getActivity();
        // fragment is kept so that initView, which runs inside xxhandler where this is the
        // handler, can pass the fragment itself to the adapter.
        fragment = this;
        // The push handler is registered here and again in onResume, so a push with builder id 1
        // reloads the first page.
        mPushAgent = PushAgent.getInstance(getActivity());
        //设置友盟推送自定义处理器
        mPushAgent.setMessageHandler(messageHandler);
        // The handlers must exist before lazyLoad runs, since every request posts its reply to one
        // of them.
        initHandler();
        back.setVisibility(View.GONE);
        title.setText("消息");
        iv_add.setVisibility(View.VISIBLE);
        list = new ArrayList<>();
        morelist = new ArrayList<>();
        refreshLayoutReceive.setOnRefreshListener(this);
        receiveRecycler.setLayoutManager(new LinearLayoutManager(cont));
        // Starting at page 1 makes the first reply replace the list and build the adapter.
        index = 1;
        isPrepared = true;
        lazyLoad();
    }

    private void initHandler() {
        // Receives list replies: codes 1 and 3 show the message text, and code 2 carries the page
        // in msg.obj. Every reply, whatever its code, dismisses the progress dialog if there is
        // one and stops the refresh spinner.
        xxhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                bundle = msg.getData();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                String info = bundle.getString("msg");
                refreshLayoutReceive.setRefreshing(false);
                switch (msg.what) {
                    case 1:
                        Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        // Page 1 replaces the list and builds a new adapter. Any later page, e.g.
                        // page 3 after two bottom pulls, is appended to the existing list and the
                        // adapter is notified.
                        if (index == 1) {
                            if (list != null) {
                                list.clear();
                            }
                            list = (List<MessageItemBean>) msg.obj;
                            initView();
                        } else {
                            if (morelist != null) {
                                morelist.clear();
                            }
                            morelist = (List<MessageItemBean>) msg.obj;
                            // Appending relies on adapter already existing from an earlier page-1
                            // reply.
                            list.addAll(morelist);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 3:
                        Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        };

        // Receives delete replies. Code 0 reloads page 1 so the removed session disappears, codes
        // 1 and 3 only show the message, and any other code is ignored.
        deletHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    /**
                     * 数据删除成功
                     */
                    case 0:
                        Toast.makeText(cont, bundle.getString("msg"), Toast.LENGTH_SHORT).show();
                        startConn(1);
                        break;

                    /**
                     * 数据删除失败
                     */
                    case 1:
                        Toast.makeText(cont, bundle.getString("msg"), Toast.LENGTH_SHORT).show();
                        break;

                    /**
                     * 服务器无响应
                     */
                    case 3:
                        Toast.makeText(cont, bundle.getString("msg"), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // Handles pin replies the same way as deletHandler: success reloads page 1 so the new
        // order shows.
        zhidingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    /**
                     * 置顶成功
                     */
                    case 0:
                        Toast.makeText(cont, bundle.getString("msg"), Toast.LENGTH_SHORT).show();
                        startConn(1);
                        break;
                    /**
                     * 置顶失败
                     */
                    case 1:
                        Toast.makeText(cont, bundle.getString("msg"), Toast.LENGTH_SHORT).show();
                        break;
                    /**
                     * 服务器无响应
                     */
                    case 3:
                        Toast.makeText(cont, bundle.getString("msg"), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     * 请求消息列表
     */
    public void startConn(int index) {
        // Recording the page before the request lets xxhandler interpret the reply. The page is
        // sent as a string together with the user id, e.g. 2 becomes "2".
        this.index = index;
        BaseBean bean = new BaseBean();
        bean.setUserId(General.userId);
        bean.setIndex(index + "");
        connection = new Message_Connection(new Gson().toJson(bean), xxhandler, TAG);
        connection.start();
    }

    @Override
    protected void lazyLoad() {
        Logger.d("isPrepared===========" + isPrepared + "isVisible============" + isVisible);
        // Requests only while isPrepared is true and isVisible is false, and keeps the current
        // page.
        if (isPrepared && !isVisible) {
            startConn(index);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering the push handler again and reloading page 1 brings the list up to date each
        // time the fragment resumes, dropping any extra pages already loaded.
        mPushAgent.setMessageHandler(messageHandler);
        index = 1;
        startConn(index);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    private void initView() {
        if (list != null) {
            // The adapter gets the list instance and this fragment. Each page-1 reply builds a new
            // adapter around the freshly received list.
            adapter = new MessageRecyclerAdapter(cont, list, fragment);
            receiveRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * 删除对话
     */
    public void delete(String bh, int position, int isdrdh) {
        // Stores the position, then sends hhid, the isdrhh flag as a string (e.g. 1 becomes "1")
        // and the user id. The outcome arrives at deletHandler.
        deleteposition = position;
        Logger.d("deleteposition===============" + deleteposition);
        HhidBean bean = new HhidBean();
        bean.setHhid(bh);
        bean.setIsdrhh(isdrdh + "");
        bean.setUserid(General.userId);
        deleteConnection = new SessionlbDeleteConnection(new Gson().toJson(bean), deletHandler, TAG);
        Log.e("delete: ", new Gson().toJson(bean));
        deleteConnection.start();
    }

    /**
     * 聊天置顶
     */
    public void zhiding(String bh, String iszd) {
        // Sends the user id, the session id and the iszd value as given. zhidingHandler reloads
        // page 1 on success.
        Zd_Sub sub = new Zd_Sub();
        sub.setUserId(General.userId);
        sub.setHhid(bh);
        sub.setIsZd(iszd);
        SetTopConnection connection = new SetTopConnection(new Gson().toJson(sub), zhidingHandler, TAG);
        connection.start();

    }

    @Override
    public void onRefresh(int index) {
        // The toast shows as soon as the request is sent, before any reply arrives.
        dataOption(TOP_REFRESH);
        Toast.makeText(getActivity(), "已经是最新数据", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoad(int index) {
        // A bottom pull loads the next page, which xxhandler appends.
        dataOption(BOTTOM_REFRESH);
    }

    private void dataOption(int option) {
        switch (option) {
            case TOP_REFRESH:
                index = 1;
                // Clears the recycler's child views before requesting page 1 again.
                receiveRecycler.removeAllViews();
                startConn(index);
                break;
            case BOTTOM_REFRESH:
                // Incrementing before the request means index 2, for example, fetches page 3.
                // startConn then stores the same value back.
                index++;
                startConn(index);
                break;
        }
    }

    @OnClick({R.id.search_iv_center, R.id.search_center_rl, R.id.xiaoxi_search, R.id.tv_search, R.id.lxr_search_fram, R.id.iv_add})
    public void onClick(View view) {
        switch (view.getId()) {
            // The add button opens AddXiaoxiActivity, and all five search views open
            // XiaoxiSearchActivity.
            case R.id.iv_add:
                Intent intent = new Intent(getContext(), AddXiaoxiActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.search_iv_center:
            case R.id.search_center_rl:
            case R.id.xiaoxi_search:
            case R.id.tv_search:
            case R.id.lxr_search_fram:
                intent = new Intent(getContext(), XiaoxiSearchActivity.class);
                getContext().startActivity(intent);
                break;
        }
    }



    /**
     * 接收友盟推送的消息，刷新消息列表
     */
    UmengMessageHandler messageHandler = new UmengMessageHandler() {
        @Override
        public Notification getNotification(Context context, UMessage uMessage) {
            // Only builder id 1 reloads page 1. The notification itself is always built by the
            // superclass, so how it displays is unchanged.
            switch (uMessage.builder_id) {
                case 1:

                    /**
                     * 这里可以根据消息具体格式进行处理
                     */
                    final int PUSH_XXLB = 1;
                    startConn(PUSH_XXLB);
                    break;
                default:
                    break;
            }
            return super.getNotification(context, uMessage);
        }
    };

}
