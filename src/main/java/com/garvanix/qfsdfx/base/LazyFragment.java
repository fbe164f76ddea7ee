/*
 * Base fragment that inflates initLayout(), binds views and calls doBusiness each time its view is
 * created. It calls lazyLoad() whenever it becomes visible, whether through show/hide or through
 * setUserVisibleHint. isVisible holds the latest visibility, and key events on the root view go to
 * the overridable $onKey.
 */
package com.garvanix.qfsdfx.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 懒加载Fragment：显示时(show / setUserVisibleHint)调用lazyLoad()
 */
public abstract class LazyFragment extends Fragment implements View.OnKeyListener {
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * 当前是否对用户可见
     */
    protected boolean isVisible;

    public abstract int initLayout();

    public abstract void doBusiness(Context mContext);

    protected abstract void lazyLoad();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(initLayout(), container, false);
        ButterKnife.bind(this, view);
        view.setOnKeyListener(this);
        // The starting visibility combines hide state and the pager hint. lazyLoad is not called
        // here, only on later changes.
        isVisible = !isHidden() && getUserVisibleHint();
        doBusiness(getActivity());
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires on each show, so lazyLoad runs again every time the fragment reappears and must
        // tolerate repeats.
        isVisible = !hidden;
        if (isVisible) lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // This may be called before onCreateView, so lazyLoad can run before views are bound.
        if (isVisible) lazyLoad();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return $onKey(v, keyCode, event);
    }

    /**
     * The default handles nothing and returns false. Subclasses override it to consume keys.
     */
    public boolean $onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
