package com.garvanix.qfsdfx.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvanix.qfsdfx.R;
import com.garvanix.qfsdfx.utils.PinnedHeaderExpandableListView;

/**
 * 通讯录界面
 */
public class LxrFragment_ViewBinding<T extends LxrFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LxrFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.explistview = Utils.findRequiredViewAsType(source, R.id.explistview, "field 'explistview'", PinnedHeaderExpandableListView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.explistview = null;

    this.target = null;
  }
}
