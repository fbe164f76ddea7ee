/*
 * Shows the user's groups in a RecyclerView whose rows expand in place to list their items, and
 * starts a group session when an item is tapped. doBusiness wires the create-group button, builds
 * three Handlers and calls lazyLoad, which runs startConn once the fragment is prepared and
 * visible. GetGroupConnection replies to mhandler, which builds a QzFatherListAdapter. A row tap
 * toggles that row's child list and gives it a QzChildAdapter. A child tap sends a request through
 * SessionNewConnection to mHandler, which opens SessionActivity with the static hhid. The static
 * fragment field holds the current instance and is passed to each QzChildAdapter.
 */
package com.garvanix.qfsdfx.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.activity.CreatGroupActivity;
import com.garvanix.qfsdfx.activity.SessionActivity;
import com.garvanix.qfsdfx.adapter.QzChildAdapter;
import com.garvanix.qfsdfx.adapter.QzFatherListAdapter;
import com.garvanix.qfsdfx.base.LazyFragment;
import com.garvanix.qfsdfx.bean.Fqhh;
import com.garvanix.qfsdfx.bean.Qz_Bean;
import com.garvanix.qfsdfx.bean.Qz_M;
import com.garvanix.qfsdfx.bean.User_M;
import com.garvanix.qfsdfx.connection.GetGroupConnection;
import com.garvanix.qfsdfx.connection.SessionNewConnection;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.StartProgress;
import com.garvanix.qfsdfx.utils.customprogressdialog.CustomProgressDialog;

import java.util.List;

/**
 * 群组
 */
public class QunZuFragment extends LazyFragment {
    @BindView(R.id.create_group_ll)
    LinearLayout create_group_ll;
    @BindView(R.id.qz_recycler)
    RecyclerView qz_recycler;

    private RecyclerView lxr_recycler_child;
    private ImageView arrow;
    private Context cont;
    private Bundle bundle;
    private Handler handler;
    /**
     * Receives the group list from GetGroupConnection; it is public, unlike the other two
     * handlers.
     */
    public Handler mhandler;
    /**
     * Groups from the last successful reply; row taps read their items from it by position.
     */
    private List<Qz_Bean.LxrGroup_M> list;
    private QzFatherListAdapter mFatherListAdapter;
    private String hhid;
    private StartProgress sp;
    private Handler mHandler;
    private String lxr; //联系人
    private String lxrid; //联系人id
    private String img; //头像
    private CustomProgressDialog progressDialog = null;
    public QzChildAdapter mChildAdapter;
    /**
     * Set to the current instance in doBusiness and handed to each QzChildAdapter.
     */
    public static QunZuFragment fragment;
    private boolean isPrepared;

    @Override
    public int initLayout() {
        return R.layout.fragment_qun_zu;
    }

    @Override
    public void doBusiness(Context mContext) {
        cont = getContext();
        sp = new StartProgress(cont);

        fragment=this;


        // The layout manager must be set before an adapter is attached, or the RecyclerView lays
        // out nothing.
        qz_recycler.setLayoutManager(new LinearLayoutManager(cont));

        create_group_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), CreatGroupActivity.class);
                startActivity(intent);
            }
        });

        // Dismisses progressDialog only if one exists; code 2 shows the message and then reloads
        // the group list through startConn, while codes 1 and 3 only show the message.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                switch (msg.what) {
                    case 1:

                        Toast.makeText(cont, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:

                        Toast.makeText(cont, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                        startConn();

                        break;
                    case 3:
                        Toast.makeText(cont, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {


                super.handleMessage(msg);
                sp.stopProgress();//关闭等待加载
                // Code 2 means the session request succeeded; the intent marks a group
                // conversation with isdrdh 1 and uses the item saved by the last child tap.
                if (msg.what == 2) {

                    hhid = SessionNewConnection.hhid;

                    Intent intent = new Intent(cont, SessionActivity.class);
                    intent.putExtra("id", hhid);
                    intent.putExtra("lxrid", lxrid);//联系人id
                    intent.putExtra("lxr", lxr);//联系人
                    intent.putExtra("isdrdh", 1);  //单人对话 0；群组对话 1
                    intent.putExtra("yemian", 0);  //是否来自群主页面  是 1 其他 0；

                    startActivity(intent);
                } else if (msg.what == 1) {
                    Toast.makeText(cont, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();

                } else if (msg.what == 3) {
                    Toast.makeText(cont, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        };

        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    // obj carries the groups; a null or empty list leaves the screen unchanged,
                    // and this handler never touches the progress helper.
                    list = (List<Qz_Bean.LxrGroup_M>) msg.obj;
                    System.out.println("===================CCCCCCCCCCCCCCCC===================" + list);
                    if (list != null && list.size() > 0) {


                        mFatherListAdapter = new QzFatherListAdapter(cont, list);
                        qz_recycler.setAdapter(mFatherListAdapter);

                        mFatherListAdapter.setOnItemClickListener(new QzFatherListAdapter.MyItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                //加载子布局的方式，覆盖添加子布局
                                lxr_recycler_child = view.findViewById(R.id.lxr_recycler_child);
                                arrow = view.findViewById(R.id.arrow);

                                // GONE means collapsed, so the row expands with a new child
                                // adapter built from that group's items; otherwise it collapses.
                                // For example, tapping collapsed row 0 shows
                                // list.get(0).getItems() with the arrow pointing down, and tapping
                                // it again hides the list with the arrow pointing right.
                                if (View.GONE == lxr_recycler_child.getVisibility()) {
                                    final List<Qz_M> mList = list.get(position).getItems();


                                    mChildAdapter = new QzChildAdapter(cont, mList, fragment);
                                    lxr_recycler_child.setAdapter(mChildAdapter);

                                    lxr_recycler_child.setVisibility(View.VISIBLE);
                                    arrow.setImageResource(R.drawable.arrow_down);


                                    // This inner position indexes mList, the tapped group's items,
                                    // not the outer group list.
                                    mChildAdapter.setOnItemClickListener(new QzChildAdapter.MyItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // Stored in fields because mHandler needs them when
                                            // the session reply arrives later.
                                            lxrid = mList.get(position).getId();//联系人id
                                            lxr = mList.get(position).getName();//联系人
                                            img = mList.get(position).getImg();//头像

                                            sp.startProgress();

                                            Fqhh bean = new Fqhh();
                                            bean.setUserId(General.userId);
                                            bean.setJsrid(lxrid);
                                            // qf is "1" here, while the contact list sends "2" for
                                            // the same request.
                                            bean.setQf("1");
                                            //发送json字符串
                                            String jsonStr = new Gson().toJson(bean);
                                            // The reply goes to mHandler, which opens the session,
                                            // rather than mhandler, which expects a group list
                                            // under the same code 2.
                                            SessionNewConnection connection = new SessionNewConnection(jsonStr, mHandler, TAG);
                                            connection.start();


                                        }
                                    });
                                } else {
                                    arrow.setImageResource(R.drawable.arrow_right);
                                    lxr_recycler_child.setVisibility(View.GONE);
                                }


                            }
                        });

                    }
                } else if (msg.what == 1) {
                    Toast.makeText(cont, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();

                } else if (msg.what == 3) {
                    Toast.makeText(cont, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                }

            }
        };

        // Set only after all handlers exist, so that lazyLoad cannot start a request whose reply
        // has no handler.
        isPrepared = true;

        lazyLoad();
    }

    /**
     * Public, and also called by handler after a code-2 reply; each call starts a new
     * GetGroupConnection thread, and its reply replaces the whole adapter.
     */
    public void startConn() {
        System.out.println("线程启动啦");

        User_M bean = new User_M();

        bean.setUserId(General.userId);

        //发送json字符串
        String jsonStr = new Gson().toJson(bean);

        GetGroupConnection groupConnection = new GetGroupConnection(jsonStr, mhandler, TAG, cont);
        groupConnection.start();
    }

    @Override
    public boolean $onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void lazyLoad() {

        // Loads only after doBusiness has set isPrepared and while the inherited isVisible flag is
        // true.
        if (!isPrepared || !isVisible) {
            return;
        }else {

            startConn();


        }
    }

}
