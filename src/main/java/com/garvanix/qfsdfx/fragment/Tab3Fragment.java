/*
 * Shows the signed-in user's profile card and a settings menu inside a lazily loaded fragment.
 * doBusiness fills the avatar, name and sex icon from the login JSON carried by the host
 * activity's intent, sets the push switch from the tskg flag and hides the face-login row. One
 * ButterKnife click handler then routes taps: three rows open their own activities, the logout
 * button asks for confirmation and returns to LoginActivity, and the push switch asks for
 * confirmation before turning the push agent off or on. tskg is the state shared between setup and
 * the switch handler.
 */
package com.garvanix.qfsdfx.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.activity.BbsmAcitivity;
import com.garvanix.qfsdfx.activity.GrxxActivity;
import com.garvanix.qfsdfx.activity.LoginActivity;
import com.garvanix.qfsdfx.activity.RldlActivity;
import com.garvanix.qfsdfx.activity.XgmmActivity;
import com.garvanix.qfsdfx.base.BaseApplication;
import com.garvanix.qfsdfx.base.LazyFragment;
import com.garvanix.qfsdfx.bean.LoginBean;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.utils.RoundImageView;
import com.garvanix.qfsdfx.utils.StartProgress;
import com.garvanix.qfsdfx.utils.Validate;
import com.garvanix.qfsdfx.utils.dialog.AlertDialog;
import com.orhanobut.logger.Logger;
import com.umeng.message.IUmengCallback;

public class Tab3Fragment extends LazyFragment {

    @BindView(R.id.touxiang)
    RoundImageView touxiang;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.sex)
    ImageView sex;
    @BindView(R.id.grxx_layout)
    LinearLayout grxx;
    @BindView(R.id.mmxg_layout)
    LinearLayout xgmm;
    @BindView(R.id.bbsm_layout)
    LinearLayout bbsm;
    @BindView(R.id.botten_bottem)
    Button tuichu;
    @BindView(R.id.tsSwitch)
    Switch tsSwitch;
    @BindView(R.id.rlsb_layout)
    LinearLayout rlsb;
    /**
     * Shared by the first three click cases, each of which overwrites it before starting its
     * activity.
     */
    private Intent intent;
    private Context cont;

    private StartProgress sp;
    Handler handler;

    /**
     * Tracks whether push is subscribed for this fragment instance. It starts true and only the
     * switch dialogs flip it, so a new fragment shows the switch on again.
     */
    private boolean tskg = true;

    @Override
    public int initLayout() {
        return R.layout.fragment_tab3;
    }

    @Override
    public void doBusiness(final Context mContext) {
        cont = getActivity();

        // The host activity's intent must carry the login JSON under "_rev". Gson returns null for
        // a null string, and the lines below read loginBean without a check.
        String _rev = getActivity().getIntent().getStringExtra("_rev");
        Gson gson = new Gson();
        LoginBean loginBean = gson.fromJson(_rev,LoginBean.class);


       // 加载头像
        String path = General.tb_format_img;
        // The avatar URL is the image base from General with the bean's tximg appended, e.g. tximg
        // "u1.png" gives that base followed by "u1.png". Glide shows icon_logon while loading and
        // on error.
        String mPath = path+loginBean.getTximg();
        Logger.e(mPath);
        Glide.with(cont)
                .load(mPath)
                .apply(new RequestOptions().fitCenter().placeholder(R.drawable.icon_logon).error(R.drawable.icon_logon))
                .into(touxiang);
        name.setText(Validate.isNullTodefault(loginBean.getName(),""));
        // Only an exact match on the male label shows the man icon. Any other value, null
        // included, shows the woman icon, because the constant is the receiver of equals.
        if("男性".equals(loginBean.getSex())){
            sex.setImageResource(R.drawable.man);
        }else {
            sex.setImageResource(R.drawable.woman);
        }
        // While tskg is true the switch is checked. When it is false the switch is left as the
        // layout set it.
        if (tskg){
            tsSwitch.setChecked(true);
        }
        // The face-login row is hidden here, so its click case below cannot fire while it stays
        // gone.
        rlsb.setVisibility(View.GONE);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public boolean $onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @OnClick({R.id.grxx_layout,R.id.mmxg_layout,R.id.bbsm_layout,R.id.botten_bottem,R.id.tsSwitch,R.id.rlsb_layout})
    public void OnClivk(View v){
        switch (v.getId()){
            case R.id.grxx_layout:
                intent = new Intent(cont,GrxxActivity.class);
                startActivity(intent);
                break;
            case R.id.mmxg_layout:
                intent = new Intent(cont,XgmmActivity.class);
                startActivity(intent);
                break;
            case R.id.bbsm_layout:
                intent = new Intent(cont,BbsmAcitivity.class);
                startActivity(intent);
                break;
            case R.id.rlsb_layout:
                // Declares a local intent that hides the field for this case only.
                Intent intent = new Intent(getActivity(),RldlActivity.class);
                startActivity(intent);
                break;
            case R.id.botten_bottem:
                // Logout asks for confirmation first, and only the positive button acts.
                AlertDialog dialog = new AlertDialog(cont).builder().setTitle("提示");
                dialog.setMsg("您确定要退出当前账号吗？");
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // LoginActivity receives iszhuxiao set to true. Finishing the host
                        // activity removes this screen from the back stack, so Back does not lead
                        // back to the profile.
                        Intent intent = new Intent();
                        intent.setClass(cont, LoginActivity.class);
                        intent.putExtra("iszhuxiao",true);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                // Cancel does nothing here, leaving the session as it is.
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.show();
                break;
            case R.id.tsSwitch:
                // A Switch flips its own checked state before the click reaches this handler. Each
                // branch therefore first puts it back to its old state and changes it only once
                // the user confirms.
                if (tskg){
                    tsSwitch.setChecked(true);
                    AlertDialog dialog1 = new AlertDialog(cont).builder().setTitle("提示");
                    dialog1.setMsg("您确定要取消订阅吗？");
                    dialog1.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both callbacks are empty, so the toast, the switch and tskg change
                            // right after the request without waiting for its result.
                            BaseApplication.mPushAgent.disable(new IUmengCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFailure(String s, String s1) {

                                }
                            });
                            Toast.makeText(cont,"取消订阅！",Toast.LENGTH_SHORT).show();
                            tsSwitch.setChecked(false);
                            // Flipping tskg makes the next tap take the subscribe branch.
                            tskg = false;
                        }
                    });
                    dialog1.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog1.show();
                }else {
                    // Mirror of the branch above: it restores the unchecked state, then re-enables
                    // push and sets tskg back to true on confirm.
                    tsSwitch.setChecked(false);
                    AlertDialog dialog1 = new AlertDialog(cont).builder().setTitle("提示");
                    dialog1.setMsg("您确定要订阅推送吗？");
                    dialog1.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseApplication.mPushAgent.enable(new IUmengCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFailure(String s, String s1) {

                                }
                            });
                            Toast.makeText(cont,"订阅成功！",Toast.LENGTH_SHORT).show();
                            tsSwitch.setChecked(true);
                            tskg = true;
                        }
                    });
                    dialog1.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog1.show();
                }
                break;
        }
    }
}
