/*
 * Shows the application home: a rotating image banner and a three-column grid of application
 * modules. Both are built from the login result passed to the hosting activity as the "_rev"
 * intent extra. doBusiness parses that JSON first and then builds the views, so the lists are
 * filled before the banner and the adapter take them. Modules are sorted by their numeric splx
 * code, and tapping one opens TencentWebViewActivity on the page mapped to that code. The banner
 * turns automatically between onResume and onPause, and lazyLoad does nothing because all data
 * arrives with the intent.
 */
package com.garvanix.qfsdfx.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.google.gson.Gson;
import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.adapter.ModelAdapter;
import com.garvanix.qfsdfx.base.LazyFragment;
import com.garvanix.qfsdfx.bean.LoginBean;
import com.garvanix.qfsdfx.bean.LoginItemBean;
import com.garvanix.qfsdfx.general.Contact;
import com.garvanix.qfsdfx.general.General;
import com.garvanix.qfsdfx.h5.TencentWebViewActivity;
import com.garvanix.qfsdfx.utils.imageloader.ImageLoaderUtils;
import com.orhanobut.logger.Logger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Tab2Fragment extends LazyFragment {

    @BindView(R.id.convenientBanner)
    ConvenientBanner mConvenientBanner;
    @BindView(R.id.model_recyclerView)
    RecyclerView model_recyclerView;
    private ModelAdapter mModelAdapter;

    private Context cont;
    /***
     * 应用模块
     */
    //应用模块的专属_rev
    private String _rev="";
    /**
     * Module entries from the login result. The grid adapter and the click handler both index into
     * this list, so its sorted order is what the grid shows and what positions refer to.
     */
    public List<LoginItemBean> items1 = new ArrayList<>();
    //轮播图图片集合
    public List<String> items2=new ArrayList<>();
    //拼接好的轮播图图片集合
    public List<String> items2_new=new ArrayList<>();
    @Override
    public int initLayout() {
        return R.layout.fragment_tab2;
    }

    @Override
    public void doBusiness(Context mContext) {
        // initData must run before initView, which hands items1 and items2_new to the grid and the
        // banner.
        cont = getActivity();
        initData();
        initView();
    }

    /**
     * 解析Intent并设置到数据
     */
    private void initData() {
        // The extra must be present. Gson returns null for a null string, and the lines below
        // dereference loginBean.
        _rev = getActivity().getIntent().getStringExtra("_rev");
        Logger.json(_rev);
        Gson gson=new Gson();
        LoginBean loginBean = gson.fromJson(_rev, LoginBean.class);
        // The parsed lists replace the empty lists the fields started with. items1 must be present
        // for the sort below to run.
        items1 = loginBean.getItems1();
        items2 = loginBean.getItems2();
        //进行模块排序
        Collections.sort(items1, new Comparator<LoginItemBean>() {
            @Override
            public int compare(LoginItemBean o1, LoginItemBean o2) {
                // Sorts in ascending order by splx read as an integer, so "03" (3) comes before
                // "11" (11) because 3 - 11 = -8. Each splx must be numeric, or parseInt throws
                // NumberFormatException.
                int mklx1=Integer.parseInt(o1.getSplx());
                int mklx2=Integer.parseInt(o2.getSplx());
                return mklx1-mklx2;
            }
        });
        //处理图片路径
        if (items2_new!=null){
            // Clearing first keeps a repeated initData call from duplicating banner entries.
            items2_new.clear();
        }
        // Each banner path gets General.tb_format_img as a prefix, so path p becomes tb_format_img
        // + p. A null or empty items2 leaves the banner with no pages.
        if (items2!=null && items2.size()>0){
            for (int i=0;i<items2.size();i++){
                items2_new.add(General.tb_format_img + items2.get(i));
            }
        }
    }

    private void initView() {
        // Each banner page gets a NetworkImageHolderView, which loads the prefixed image path.
        mConvenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, items2_new);
        // Lays out three columns per row, with canScrollVertically forced to true.
        model_recyclerView.setLayoutManager(new GridLayoutManager(cont,3){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        mModelAdapter=new ModelAdapter(cont,items1);
        model_recyclerView.setAdapter(mModelAdapter);
        // position indexes the sorted items1, and the switch compares the raw splx text. So "01"
        // matches, but "1" would fall to the default toast even though it sorts the same.
        mModelAdapter.setOnItemClickListener(new ModelAdapter.GnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (items1.get(position).getSplx()){
                    // Codes "01" to "12" each build the URL by placing Contact.H5_SERVER_ADDRESS
                    // into {0} of the path and appending userId and saas. The page opens without a
                    // native title and with call_js_back_page set.
                    case "01"://OA系统
                        Intent intent0 = new Intent(getActivity(), TencentWebViewActivity.class);
                        // MessageFormat treats apostrophes and braces specially. These paths
                        // contain neither, so only {0} is substituted.
                        String url0= MessageFormat.format("http://{0}/app_phone/main/oaSystem/goYingyongOA", Contact.H5_SERVER_ADDRESS)+"?userId="+General.userId+"&saas="+General.saas;
                        intent0.putExtra("url",url0);
                        intent0.putExtra("show_title",false);
                        intent0.putExtra("call_js_back_page",true);
                        startActivity(intent0);
                        break;
                    case "02"://人事系统
                        Intent intent1 = new Intent(getActivity(), TencentWebViewActivity.class);
                        String url1= MessageFormat.format("http://{0}/app_phone/personnel/goPersonnelSystem", Contact.H5_SERVER_ADDRESS)+"?userId="+General.userId+"&saas="+General.saas;
                        intent1.putExtra("url",url1);
                        intent1.putExtra("show_title",false);
                        intent1.putExtra("call_js_back_page",true);
                        startActivity(intent1);

                        break;
                    case "03"://教务系统
                        Intent intent2 = new Intent(getActivity(), TencentWebViewActivity.class);
                        // This URL also carries roleType, the only module that sends it.
                        String url2= MessageFormat.format("http://{0}/app_phone/main/jwSystem/goYingyongJiaowu", Contact.H5_SERVER_ADDRESS)+"?userId="+General.userId+"&saas="+General.saas+"&roleType="+General.roleType;
                        intent2.putExtra("url",url2);
                        intent2.putExtra("show_title",false);
                        intent2.putExtra("call_js_back_page",true);
                        startActivity(intent2);
                        break;
                    case "04"://招生系统
                        Intent intent3 = new Intent(getActivity(), TencentWebViewActivity.class);
                        String url3= MessageFormat.format("http://{0}/app_phone/admitStu/goAdmitStuSystem", Contact.H5_SERVER_ADDRESS)+"?userId="+General.userId+"&saas="+General.saas;
                        intent3.putExtra("url",url3);
                        intent3.putExtra("show_title",false);
                        intent3.putExtra("call_js_back_page",true);
                        startActivity(intent3);
                        break;
                    case "05"://备课系统
                        Intent intent4 = new Intent(getActivity(), TencentWebViewActivity.class);
                        String url4= MessageFormat.format("http://{0}/app_phone/beikexitong/goBkxtMainPage", Contact.H5_SERVER_ADDRESS)+"?userId="+General.userId+"&saas="+General.saas;
                        intent4.putExtra("url",url4);
                        intent4.putExtra("show_title",false);
                        intent4.putExtra("call_js_back_page",true);
                        startActivity(intent4);
                        break;
                    case "06"://财务系统
                        Intent intent5 = new Intent(getActivity(), TencentWebViewActivity.class);
                        String url5= MessageFormat.format("http://{0}/app_phone/financial/goFinancialSystem", Contact.H5_SERVER_ADDRESS)+"?userId="+General.userId+"&saas="+General.saas;
                        intent5.putExtra("url",url5);
                        intent5.putExtra("show_title",false);
                        intent5.putExtra("call_js_back_page",true);
                        startActivity(intent5);
                        break;
                    case "07"://缴费系统
                        Intent intent6 = new Intent(getActivity(), TencentWebViewActivity.class);
                        String url6= MessageFormat.format("http://{0}/app_phone/financial/payCost/goPaymentSystem", Contact.H5_SERVER_ADDRESS)+"?userId="+General.userId+"&saas="+General.saas;
                        intent6.putExtra("url",url6);
                        intent6.putExtra("show_title",false);
                        intent6.putExtra("call_js_back_page",true);
                        startActivity(intent6);
                        break;
                    case "08":
                        Intent intent7 = new Intent(getActivity(), TencentWebViewActivity.class);
                        String url7= MessageFormat.format("http://{0}/app_phone/dzyhSystem/usageManage/goUsageManaModule", Contact.H5_SERVER_ADDRESS)+"?userId="+General.userId+"&saas="+General.saas;
                        intent7.putExtra("url",url7);
                        intent7.putExtra("show_title",false);
                        intent7.putExtra("call_js_back_page",true);
                        startActivity(intent7);
                        break;
                    case "09":
                        Intent intent8 = new Intent(getActivity(), TencentWebViewActivity.class);
                        String url8= MessageFormat.format("http://{0}/app_phone/main/jwSystem/ssgl/ssglMainPage", Contact.H5_SERVER_ADDRESS)+"?userId="+General.userId+"&saas="+General.saas;
                        intent8.putExtra("url",url8);
                        intent8.putExtra("show_title",false);
                        intent8.putExtra("call_js_back_page",true);
                        startActivity(intent8);
                        break;
                    case "10"://文库系统
                        Intent intent9 = new Intent(getActivity(), TencentWebViewActivity.class);
                        String url9= MessageFormat.format("http://{0}/app_phone/doclibSystem/goDoclibMainPage", Contact.H5_SERVER_ADDRESS)+"?userId="+General.userId+"&saas="+General.saas;
                        intent9.putExtra("url",url9);
                        intent9.putExtra("show_title",false);
                        intent9.putExtra("call_js_back_page",true);
                        startActivity(intent9);
                        break;
                    case "11"://教学辅助系统
                        Intent intent10 = new Intent(getActivity(), TencentWebViewActivity.class);
                        String url10= MessageFormat.format("http://{0}/app_phone/teachSupportSystem/goMainPage", Contact.H5_SERVER_ADDRESS)+"?userId="+General.userId+"&saas="+General.saas;
                        intent10.putExtra("url",url10);
                        intent10.putExtra("show_title",false);
                        intent10.putExtra("call_js_back_page",true);
                        startActivity(intent10);
                        break;
                    case "12"://资产管理系统
                        Intent intent11 = new Intent(getActivity(), TencentWebViewActivity.class);
                        String url11= MessageFormat.format("http://{0}/app_phone/zcglSystem/goYingyongZichan", Contact.H5_SERVER_ADDRESS)+"?userId="+General.userId+"&saas="+General.saas;
                        intent11.putExtra("url",url11);
                        intent11.putExtra("show_title",false);
                        intent11.putExtra("call_js_back_page",true);
                        startActivity(intent11);
                        break;
                    case "13":
                        Intent intent12 = new Intent(getActivity(), TencentWebViewActivity.class);
                        // Code "13" opens a fixed address instead of a page on the H5 server, with
                        // the title shown and call_js_back_page off.
                        String url12="http://school.example/LSYJ/account/login";
                        intent12.putExtra("url",url12);
                        intent12.putExtra("show_title",true);
                        intent12.putExtra("call_js_back_page",false);
                        startActivity(intent12);
                        break;
                    default:
                        // Unmapped codes only show a toast with the tapped position.
                        Toast.makeText(cont, "点击了"+position, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Returning false leaves key events unconsumed.
        return false;
    }

    /**
     * There is nothing to load lazily, since all data is read from the intent in doBusiness.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        // Automatic turning runs only while the fragment is resumed and advances every 4000 ms.
        // onPause stops it so the banner does not keep turning in the background.
        super.onResume();
        //开始自动翻页
        mConvenientBanner.startTurning(4000);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止自动翻页
        mConvenientBanner.stopTurning();
    }

    /**
     * Holder for one banner page. createView makes a single ImageView per holder and UpdateUI
     * reuses it, so createView must run before UpdateUI.
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches each image to fill the banner page regardless of aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // data is the already prefixed path from items2_new, and the noupdate_shape drawable
            // is passed along with it to the image loader.
            ImageLoaderUtils.displayImage(data, imageView,R.drawable.noupdate_shape);
        }
    }
}
