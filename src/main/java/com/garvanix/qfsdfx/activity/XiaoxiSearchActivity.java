/*
 * Searches the user's messages: tapping the cancel view sends the typed query to a background
 * connection, and its reply comes back through the inherited handler to widgetHandle, which shows
 * the results in a RecyclerView. The list and mAdapter fields are shared between that handler path
 * and the text watcher, which empties the results when the query field is cleared. doBusiness must
 * run before any click or handler message, because it creates the progress helper both of them
 * use.
 */
package com.garvanix.qfsdfx.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.adapter.XiaoxiSearchAdapter;
import com.garvanix.qfsdfx.base.AppEvent;
import com.garvanix.qfsdfx.base.BaseActivity;
import com.garvanix.qfsdfx.bean.MessageItemBean;
import com.garvanix.qfsdfx.bean.Xxss_Sub;
import com.garvanix.qfsdfx.connection.XiaoxiSearchConnection;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.KeyBoard;
import com.garvanix.qfsdfx.utils.StartProgress;
import com.garvanix.qfsdfx.utils.Validate;

import java.util.List;

/**
 * 页面名称：消息搜索界面
 */
public class XiaoxiSearchActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.lxr_search)
    EditText lxr_search;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.back)
    ImageView back;

    private List<MessageItemBean> list;
    private StartProgress sp;
    private Bundle bundle;
    private XiaoxiSearchAdapter mAdapter;

    @Override
    public int initLayout() {
        return R.layout.activity_xiaoxi_search;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        // onClick and widgetHandle both use sp without a null check, so they depend on this
        // assignment having run first.
        sp = new StartProgress(cont);
        title.setText("搜索消息");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(cont));
        KeyBoard.openSoftKeyboard(cont, lxr_search);

        lxr_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the query clears the current results and notifies the adapter. Nothing
                // happens if no search has returned yet or the last result left list null.
                if (Validate.isNull(s.toString())) {
                    if (list != null) {
                        list.clear();
                        if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void widgetHandle(Message msg) {
        // Every message is expected to carry its display text under the "msg" key. Each case shows
        // that text in a toast.
        bundle = msg.getData();
        String info = bundle.getString("msg");

        // The spinner stops for every message, including what values the switch does not handle.
        sp.stopProgress();
        switch (msg.what) {
            case 1:
                Toast.makeText(cont, info, Toast.LENGTH_LONG).show();
                break;

            case 2:
                // The previous list is emptied before list is replaced by msg.obj, which is an
                // unchecked cast to List<MessageItemBean>.
                if (list != null) {
                    list.clear();
                }
                list = (List<MessageItemBean>) msg.obj;

                // A non-empty result closes the keyboard and builds a new adapter each time. A
                // null or empty result keeps the old adapter, notifies it, and shows the info text
                // as a short toast.
                if (list != null && list.size() > 0) {
                    KeyBoard.closeSoftKeyboard(cont);
                    mAdapter = new XiaoxiSearchAdapter(cont, list);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    Toast.makeText(cont, info, Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                Toast.makeText(cont, info, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // The back key closes the screen, and false is returned for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @OnClick({R.id.back, R.id.lxr_search, R.id.cancel})
    public void onClick(View view) {
        // lxr_search is bound to this handler but has no case, so taps on the field do nothing
        // here.
        switch (view.getId()) {
            case R.id.cancel:
                // The cancel view is the search trigger. It sends the user id, page index "1" and
                // the current text to XiaoxiSearchConnection as Gson JSON, and the reply arrives
                // later via handler in widgetHandle.
                sp.startProgress();
                Xxss_Sub xxss = new Xxss_Sub();
                xxss.setUserId(General.userId);
                xxss.setIndex("1");
                xxss.setSearch(lxr_search.getText().toString());
                Gson gson = new Gson();
                XiaoxiSearchConnection search = new XiaoxiSearchConnection(gson.toJson(xxss), handler,
                        TAG);
                search.start();
                break;

            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * App events are ignored by this screen.
     */
    @Override
    public void _onEventMainThread(AppEvent event) {

    }
}
