/*
 * Shows the contact list as an expandable list grouped by School_M entries, and opens a one-to-one
 * session when a contact is tapped. doBusiness creates two Handlers and then calls lazyLoad, which
 * starts the list request only once isPrepared is set and the fragment is visible. Lxr_Connection
 * replies to handler, which fills a DataAdapter and a pinned group header. A child tap sends a
 * request through SessionNewConnection, whose reply goes to mHandler. mHandler reads the
 * conversation id from the static SessionNewConnection.hhid and starts SessionActivity with the
 * contact saved at the tap.
 */
package com.garvanix.qfsdfx.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.activity.PersonalInfoActivity;
import com.garvanix.qfsdfx.activity.SessionActivity;
import com.garvanix.qfsdfx.adapter.DataAdapter;
import com.garvanix.qfsdfx.base.LazyFragment;
import com.garvanix.qfsdfx.bean.Fqhh;
import com.garvanix.qfsdfx.bean.School_M;
import com.garvanix.qfsdfx.bean.User_M;
import com.garvanix.qfsdfx.connection.Lxr_Connection;
import com.garvanix.qfsdfx.connection.SessionNewConnection;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.PinnedHeaderExpandableListView;
import com.garvanix.qfsdfx.utils.StartProgress;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表
 */
public class LxrFragment extends LazyFragment {

    @BindView(R.id.explistview)
    PinnedHeaderExpandableListView explistview;
    private DataAdapter adapter;
    /**
     * Group list from the last what-2 reply; the child click listener indexes into it, so it must
     * match the adapter built from it.
     */
    public List<School_M> mGroupBean = new ArrayList<>();
    private View headView;
    private Context cont;
    private Handler handler;
    private Bundle bundle;
    private StartProgress sp;
    private Handler mHandler;
    private String hhid;
    /**
     * Set by a child tap and read later by mHandler when the session reply arrives; a second tap
     * before that reply replaces both values.
     */
    private String lxrid; //联系人id
    private String lxr; //联系人
    /**
     * Set at the end of doBusiness so that lazyLoad does nothing before the handlers and progress
     * helper exist.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce = false;
    /**
     * 页面布局
     *
     * @return 布局id
     */
    @Override
    public int initLayout() {

        return R.layout.fragment_lxr;
    }

    @Override
    public void doBusiness(final Context mContext) {

        Logger.d("联系人走了么？？？");
        cont = getContext();
        sp = new StartProgress(cont);

        // Built with the no-argument constructor, so it handles messages on the looper of the
        // thread that runs doBusiness; this lets the worker thread's results reach the views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                bundle = msg.getData();

                String info = bundle.getString("msg");

                // The progress indicator is stopped for every reply code, before the switch.
                sp.stopProgress();

                mHasLoadedOnce = true;
                switch (msg.what) {
                    case 1:
                        Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();

                        break;
                    case 2:
                        // A what-2 reply carries the group list in obj; a null or empty list
                        // leaves the current adapter in place.
                        mGroupBean = (List<School_M>) msg.obj;
                        if (mGroupBean != null && mGroupBean.size() > 0) {
                            Logger.d("mGroupBean======" + mGroupBean.size());

                            adapter = new DataAdapter(mGroupBean, getContext().getApplicationContext());

                            adapter.setClick(new DataAdapter.Click() {
                                @Override
                                public void click(String id, String phone) {

                                    Intent mIntent = new Intent(mContext, PersonalInfoActivity.class);
                                    mIntent.putExtra("lxrid", id);
                                    mIntent.putExtra("phone",phone);
                                    startActivity(mIntent);
                                }
                            });
                            explistview.setAdapter(adapter);

                            // A fresh header view is inflated for each loaded list and filled by
                            // the listener below for whichever group is pinned.
                            headView = View.inflate(getActivity(), R.layout.group, null);
                            //将headView头部加给explistview
                            explistview.setHeaderView(headView);
                            explistview.setGroupdataListener(new PinnedHeaderExpandableListView.HeaderDataListener() {

                                @Override
                                public void setData(int groupPosition) {
                                    // A negative position means no group is pinned, so the header
                                    // is left as it is; for position 1 the header shows the name
                                    // and child count of the second group.
                                    if (groupPosition < 0)
                                        return;
                                    String groupData_name = ((School_M) adapter.getGroup(groupPosition)).getSchoolname();
                                    String groupData_num = ((School_M) adapter.getGroup(groupPosition)).getChildnum();

                                    ((TextView) headView.findViewById(R.id.text)).setText("");
                                    ((TextView) headView.findViewById(R.id.school_name)).setText(groupData_name);
                                    ((TextView) headView.findViewById(R.id.child_num)).setText(groupData_num);
                                    ((ImageView) headView.findViewById(R.id.arrow)).setImageResource(R.drawable.arrow_down);

                                }
                            });

                            explistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                                @Override
                                public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {

                                    // Stays visible until mHandler receives the session reply.
                                    sp.startProgress();
                                    lxrid = mGroupBean.get(groupPosition).getItems().get(childPosition).getId();//联系人id
                                    lxr = mGroupBean.get(groupPosition).getItems().get(childPosition).getName();//联系人


                                    Fqhh bean = new Fqhh();

                                    bean.setUserId(General.userId);
                                    bean.setJsrid(lxrid);
                                    // qf is "2" here, while the group screen sends "1" for the
                                    // same request.
                                    bean.setQf("2");
                                    //发送json字符串
                                    String jsonStr = new Gson().toJson(bean);

                                    // The reply goes to mHandler, not handler, so it is not
                                    // handled as a list reply, which also uses code 2.
                                    SessionNewConnection connection = new SessionNewConnection(jsonStr, mHandler, TAG);
                                    connection.start();

                                    // Returning false leaves the click unconsumed, so the list's
                                    // default child-click handling still runs.
                                    return false;
                                }
                            });
                        }
                        break;
                    case 3:
                        Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
                        break;
                }

            }
        };
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();//关闭等待加载
                if(msg.what==2){

                    // The conversation id comes from a static field, not from the message, so it
                    // holds whatever SessionNewConnection last stored there.
                    hhid = SessionNewConnection.hhid;

                    Intent intent=new Intent(cont,SessionActivity.class);
                    intent.putExtra("id",hhid);
                    intent.putExtra("lxrid",lxrid);//联系人id
                    intent.putExtra("lxr",lxr);//联系人
                    intent.putExtra("isdrdh",0);  //单人对话 0；群组对话 1
                    intent.putExtra("yemian", 0);  //是否来自群主页面  是 1 其他 0；

                    startActivity(intent);
                }else if(msg.what==1){
                    Toast.makeText(cont, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();

                } else if (msg.what == 3) {
                    Toast.makeText(cont, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        };

        isPrepared = true;

        lazyLoad();

    }

    @Override
    public boolean $onKey(View v, int keyCode, KeyEvent event) {
        // Key events are never consumed here.
        return false;
    }

    /**
     * 启动加载线程
     */

    private void startConn() {
        System.out.println("线程启动啦");

        // The request body is only the current user id, serialized as JSON.
        User_M bean = new User_M();

        bean.setUserId(General.userId);

        //发送json字符串
        String jsonStr = new Gson().toJson(bean);

        Lxr_Connection schoolConnection = new Lxr_Connection(jsonStr, handler, TAG, cont);
        schoolConnection.start();
    }

    @Override
    protected void lazyLoad() {
        Logger.d("isPrepared==========="+isPrepared +"isVisible============"+isVisible);
        // isPrepared guards against loading before doBusiness has built the handlers, and the
        // inherited isVisible flag defers loading until the fragment is shown.
        if (!isPrepared || !isVisible) {
            return;
        }else {
            Logger.d("isPrepared==========="+isPrepared +"isVisible============"+isVisible);
            startConn();

        }
    }

}
