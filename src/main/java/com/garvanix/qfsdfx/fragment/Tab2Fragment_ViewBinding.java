package com.garvanix.qfsdfx.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.garvanix.qfsdfx.R;

public class Tab2Fragment_ViewBinding<T extends Tab2Fragment> implements Unbinder {
    protected T target;

    @UiThread
    public Tab2Fragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mConvenientBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'mConvenientBanner'", ConvenientBanner.class);
        target.model_recyclerView = Utils.findRequiredViewAsType(source, R.id.model_recyclerView, "field 'model_recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mConvenientBanner = null;
        target.model_recyclerView = null;

        this.target = null;
    }
}
