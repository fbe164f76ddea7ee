package com.garvanix.qfsdfx.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvanix.qfsdfx.R;

public class QunZuFragment_ViewBinding<T extends QunZuFragment> implements Unbinder {
  protected T target;

  @UiThread
  public QunZuFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.create_group_ll = Utils.findRequiredViewAsType(source, R.id.create_group_ll, "field 'create_group_ll'", LinearLayout.class);
    target.qz_recycler = Utils.findRequiredViewAsType(source, R.id.qz_recycler, "field 'qz_recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.create_group_ll = null;
    target.qz_recycler = null;

    this.target = null;
  }
}
