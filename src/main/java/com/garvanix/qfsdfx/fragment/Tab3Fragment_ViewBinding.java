package com.garvanix.qfsdfx.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.utils.RoundImageView;

public class Tab3Fragment_ViewBinding<T extends Tab3Fragment> implements Unbinder {
  protected T target;

  private View grxxView;

  private View xgmmView;

  private View bbsmView;

  private View tuichuView;

  private View tsSwitchView;

  private View rlsbView;

  @UiThread
  public Tab3Fragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.touxiang = Utils.findRequiredViewAsType(source, R.id.touxiang, "field 'touxiang'", RoundImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.grxx_layout, "field 'grxx' and method 'OnClivk'");
    target.grxx = Utils.castView(view, R.id.grxx_layout, "field 'grxx'", LinearLayout.class);
    grxxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClivk(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mmxg_layout, "field 'xgmm' and method 'OnClivk'");
    target.xgmm = Utils.castView(view, R.id.mmxg_layout, "field 'xgmm'", LinearLayout.class);
    xgmmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClivk(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bbsm_layout, "field 'bbsm' and method 'OnClivk'");
    target.bbsm = Utils.castView(view, R.id.bbsm_layout, "field 'bbsm'", LinearLayout.class);
    bbsmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClivk(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.botten_bottem, "field 'tuichu' and method 'OnClivk'");
    target.tuichu = Utils.castView(view, R.id.botten_bottem, "field 'tuichu'", Button.class);
    tuichuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClivk(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tsSwitch, "field 'tsSwitch' and method 'OnClivk'");
    target.tsSwitch = Utils.castView(view, R.id.tsSwitch, "field 'tsSwitch'", Switch.class);
    tsSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClivk(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlsb_layout, "field 'rlsb' and method 'OnClivk'");
    target.rlsb = Utils.castView(view, R.id.rlsb_layout, "field 'rlsb'", LinearLayout.class);
    rlsbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClivk(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.touxiang = null;
    target.name = null;
    target.sex = null;
    target.grxx = null;
    target.xgmm = null;
    target.bbsm = null;
    target.tuichu = null;
    target.tsSwitch = null;
    target.rlsb = null;

    grxxView.setOnClickListener(null);
    grxxView = null;
    xgmmView.setOnClickListener(null);
    xgmmView = null;
    bbsmView.setOnClickListener(null);
    bbsmView = null;
    tuichuView.setOnClickListener(null);
    tuichuView = null;
    tsSwitchView.setOnClickListener(null);
    tsSwitchView = null;
    rlsbView.setOnClickListener(null);
    rlsbView = null;

    this.target = null;
  }
}
