/*
 * Lets the user pick members for a new group, either from a grouped contact tree or from a keyword
 * search, and hands the picks to CreatGroupActivity through its static list_cy, allid and adapter.
 * doBusiness starts a background Lxr_Connection_New whose reply arrives on choosehandler as what 2
 * and fills the ExpandableListView. The cancel view switches to search mode and starts
 * LxrSearchConnection_New, and widgetHandle turns a what-2 message into a SearchgroupAdapter over
 * LxrSearchConnection_New.getlist(). btn confirms picks from the tree through lastgroups, btn_two
 * confirms picks from seach_list, and each closes the screen only when at least one id was
 * collected.
 */
package com.garvanix.qfsdfx.activity;

import android.content.Context;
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.adapter.EList_group_Adapter;
import com.garvanix.qfsdfx.adapter.SearchgroupAdapter;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.bean.ChooseBm_M_New;
import com.garvanix.qfsdfx.bean.ChooseCy_M_New;
import com.garvanix.qfsdfx.bean.SchoolBean;
import com.garvanix.qfsdfx.bean.User_M;
import com.garvanix.qfsdfx.connection.LxrSearchConnection_New;
import com.garvanix.qfsdfx.connection.Lxr_Connection_New;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.StartProgress;
import com.garvanix.qfsdfx.utils.Validate;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择群组成员-通讯录列表
 *
 */
public class ChooseCy_groupActivity extends BaseActivity {

    /**
     * Groups shown in the tree; it starts empty, so the select-all loop runs zero times until
     * choosehandler replaces it.
     */
    private List<ChooseBm_M_New> bmlist=new ArrayList<ChooseBm_M_New>();

    private ExpandableListView mListView;
    private EList_group_Adapter adapter;

    /**
     * Static, so it outlives this instance; once loaded it refers to the same list object as
     * bmlist, and btn reads the check flags through it.
     */
    public static List<ChooseBm_M_New> lastgroups;
    public static ImageView check_all;
    /**
     * Current select-all state, flipped by each check_all click and reset to false in doBusiness.
     */
    public static boolean status = false;
    private Handler choosehandler;
    private StartProgress sp;

    private Button btn, btn_two;
    public static Map<String, String> map = null;
    /**
     * Comma-separated ids built by btn; as a field it keeps its value between clicks, so a later
     * click appends to what earlier clicks built.
     */
    private String checkedIds = "";
    /**
     * Same role as checkedIds, but for picks confirmed with btn_two from the search results.
     */
    private String searchCheckedIds = "";
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.spinner)
    Spinner spinner;

    @BindView(R.id.tongxunlu_search)
    EditText tongxunlu_search;
    @BindView(R.id.cancel)
    TextView cancel;

    /**
     * Search results read in widgetHandle; stays null until the first search reply arrives.
     */
    private List<ChooseCy_M_New> seach_list;
    private SearchgroupAdapter mAdapter;
    private RecyclerView recycle;

    @Override
    public int initLayout() {
        return R.layout.activity_choose_cy;
    }

    @Override
    public void initParms(Bundle bundle) {

    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        sp = new StartProgress(cont);
        status = false;
        lastgroups = null;//不沿用上次打开时的列表（含其勾选）
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseCy_groupActivity.this.finish();
            }
        });
        mListView =findViewById(R.id.expandlistview_);
        recycle = findViewById(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(cont));

        check_all = findViewById(R.id.check_all);
        check_all.setVisibility(View.GONE);
        btn=findViewById(R.id.btn);
        btn_two = findViewById(R.id.btn_two);
        // Stops the progress for any message, but only what 2 carries the group list in obj.
        choosehandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();
                if (msg.what == 2) {
                    bmlist = (List<ChooseBm_M_New>) msg.obj;
                    lastgroups = bmlist;
                    // When obj is null, the previous adapter, or null on the first load, is set on
                    // the list again.
                    if (bmlist != null) {
                        adapter = new EList_group_Adapter(cont, bmlist);
                    }
                    mListView.setAdapter(adapter);
                    // The adapter also serves as the child-click listener, so taps on members go
                    // to EList_group_Adapter.
                    mListView.setOnChildClickListener(adapter);
                }

            };
        };

        System.out.println("线程启动啦");
        sp.startProgress();
        User_M bean = new User_M();
        bean.setUserId(General.userId);
        String json = new Gson().toJson(bean);
        // 创建线程，对数据进行网络请求
        Lxr_Connection_New schoolConnection = new Lxr_Connection_New(json, choosehandler,
                TAG, cont,"1");
        // The request runs on this background thread, and its reply comes back through
        // choosehandler, which stops the progress started above.
        schoolConnection.start();

        check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                status = !status;
                if (status) {
                    check_all.setImageResource(R.drawable.checkbox_yes);
                } else {
                    check_all.setImageResource(R.drawable.checkbox_no);
                }
                // Sets each group flag and every child flag to the same state, so after select-all
                // btn takes whole groups through its group-checked branch.
                for (int i = 0; i < bmlist.size(); i++) {
                    bmlist.get(i).setChecked(status);
                    for (int j = 0; j < bmlist.get(i).getChildrenCount(); j++) {
                        bmlist.get(i).getChildItem(j).setChecked(status);

                    }
                }
                lastgroups = bmlist;
                adapter.notifyDataSetChanged();


            }
        });
        // 将选中好友发送到创建群组界面
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The null check sits in the loop condition, so before any list has loaded the
                // loop adds nothing.
                for(int i=0;lastgroups!=null&&i<lastgroups.size();i++) {
                    // A checked group adds all of its children whatever their own flags are;
                    // otherwise only the checked children are added.
                    if(lastgroups.get(i).isChecked()){
                        for(int m=0;m<lastgroups.get(i).getChildrenCount();m++){

                            String fegefu = "";
                            // The separator is added only once checkedIds holds something, so ids
                            // 7 then 9 give "7,9" with no leading comma.
                            if (checkedIds .length() > 0) {
                                fegefu = ",";
                            }
                            // Each picked member is stamped with its group's school name before it
                            // goes into list_cy.
                            lastgroups.get(i).getChildItem(m).setSchool(lastgroups.get(i).getSchoolname());
                            CreatGroupActivity.list_cy.add(lastgroups.get(i).getChildItem(m));
                            checkedIds =checkedIds + fegefu + lastgroups.get(i).getChildItem(m).getId();
                        }

                    }
                    else{
                        for(int n=0;n<lastgroups.get(i).getChildrenCount();n++){
                            if(lastgroups.get(i).getChildItem(n).isChecked()){
                                String fegefu = "";
                                if (checkedIds .length() > 0) {
                                    fegefu = ",";
                                }
                                lastgroups.get(i).getChildItem(n).setSchool(lastgroups.get(i).getSchoolname());
                                CreatGroupActivity.list_cy.add(lastgroups.get(i).getChildItem(n));
                                checkedIds =checkedIds + fegefu + lastgroups.get(i).getChildItem(n).getId();
                            }
                        }


                    }
                }
                // Merges into the shared id string: with allid "5" and checkedIds "7,9" it becomes
                // "5,7,9"; when Validate.noNull rejects allid, allid is replaced by checkedIds.
                if(Validate.noNull(CreatGroupActivity.allid)){
                    if (Validate.noNull(checkedIds)) CreatGroupActivity.allid = CreatGroupActivity.allid+","+checkedIds;

                }else {
                    CreatGroupActivity.allid = checkedIds;
                }

                Log.e(TAG, "onClick: =====哈哈哈"+"checkedIds" + CreatGroupActivity.allid );

                // With no ids collected nothing was added to list_cy, so only the toast appears;
                // otherwise the creating screen's adapter is refreshed before this screen closes.
                if("".equals(checkedIds) || Validate.isNull(checkedIds))
                {
                    Toast.makeText(cont,"请至少选一个人员！",Toast.LENGTH_SHORT).show();
                }
                else{
                    CreatGroupActivity.adapter.notifyDataSetChanged();
                    finish();
                }
            }
        });
        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same collection as btn, but over the flat search results with no group level.
                for(int i=0;seach_list!=null&&i<seach_list.size();i++) {
                    if(seach_list.get(i).isChecked()){

                        String fegefu="";
                        if (searchCheckedIds.length()>0){
                            fegefu=",";
                        }
                        // The first two calls set each field to its own value; the next two copy
                        // getBumen into setBm and getZhiwu into setZw.
                        seach_list.get(i).setBumen(seach_list.get(i).getBumen());
                        seach_list.get(i).setZhiwu(seach_list.get(i).getZhiwu());
                        seach_list.get(i).setBm(seach_list.get(i).getBumen());
                        seach_list.get(i).setZw(seach_list.get(i).getZhiwu());
                        CreatGroupActivity.list_cy.add(seach_list.get(i));
                        searchCheckedIds = searchCheckedIds + fegefu + seach_list.get(i).getId();

                    }

                }

                // Merged into allid the same way as in btn, using searchCheckedIds.
                if(Validate.noNull(CreatGroupActivity.allid)){
                    if (Validate.noNull(searchCheckedIds)) CreatGroupActivity.allid = CreatGroupActivity.allid +","+searchCheckedIds;
                }else {
                    CreatGroupActivity.allid = searchCheckedIds ;
                }
                Log.e(TAG, "onClick: =======hahahah" + "searchCheckedIds" + CreatGroupActivity.allid );
                if("".equals(searchCheckedIds)|| Validate.isNull(searchCheckedIds))
                {
                    Toast.makeText(cont,"请至少选一个人员！",Toast.LENGTH_SHORT).show();
                }
                else{
                    CreatGroupActivity.adapter.notifyDataSetChanged();
                    finish();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to search mode: the tree and its confirm button are hidden and the
                // result list and btn_two are shown.
                btn.setVisibility(View.GONE);
                btn_two.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                recycle.setVisibility(View.VISIBLE);
                // A non-empty query starts the search with the user id and the query text
                // serialized by Gson.
                if (Validate.noNull(tongxunlu_search.getText().toString())) {
                    sp.startProgress();
                    User_M search_bean = new User_M();
                    search_bean.setUserId(General.userId);
                    search_bean.setSearch(tongxunlu_search.getText().toString());

                    String search_json = new Gson().toJson(search_bean);
                    LxrSearchConnection_New search_Connection = new LxrSearchConnection_New(search_json, handler, cont);
                    search_Connection.start();
                } else {
                    // With an empty query, the screen goes back to the tree only if a search has
                    // already produced seach_list; while seach_list is null it stays in search
                    // mode.
                    if(seach_list!=null){
                        seach_list.clear();
                        mAdapter = new SearchgroupAdapter(cont, seach_list);
                        recycle.setAdapter(mAdapter);
                        mListView.setVisibility(View.VISIBLE);
                        recycle.setVisibility(View.GONE);
                        btn.setVisibility(View.VISIBLE);
                        btn_two.setVisibility(View.GONE);
                        // Reloads the tree with a SchoolBean carrying only the user id, and the
                        // reply goes through choosehandler as on the first load.
                        SchoolBean bean = new SchoolBean();
                        bean.setUserId(General.userId);
                        String json = new Gson().toJson(bean);
                        // 创建线程，对数据进行网络请求
                        Lxr_Connection_New schoolConnection = new Lxr_Connection_New(json, choosehandler,
                                TAG, cont,"1");
                        schoolConnection.start();
                    }

                }
            }
        });

    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // Back only finishes the screen, and no picks are handed to CreatGroupActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void widgetHandle(Message msg) {
        if (msg.what == 2) {
            sp.stopProgress();
            // The results come from the static getlist() and not from msg.obj.
            seach_list = LxrSearchConnection_New.getlist();
            if (seach_list != null && seach_list.size() > 0) {
                Logger.d("list==============" + seach_list.size());
                mAdapter = new SearchgroupAdapter(cont, seach_list);
                recycle.setAdapter(mAdapter);
            } else {
                // An empty result leaves btn_two with nothing to collect, and a no-data toast is
                // shown.
                if (seach_list!=null){
                    seach_list.clear();
                }

                Toast.makeText(cont, "暂无相关数据", Toast.LENGTH_SHORT).show();
            }

        } else {
            // Any other message code only shows the error toast.
            Toast.makeText(cont, "数据返回异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void _onEventMainThread(AppEvent event) {

    }
}
