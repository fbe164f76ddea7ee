package com.garvanix.qfsdfx.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvanix.qfsdfx.R;

public class GrxxActivity_ViewBinding<T extends GrxxActivity> implements Unbinder
{
    protected T target;
    private View backView;
    private View xiugaiView;
    private View sexView;

    @UiThread
    public GrxxActivity_ViewBinding(final T target, View source)
    {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'OnClick'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.OnClick(p0);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn2, "field 'xiugai' and method 'OnClick'");
        target.xiugai = Utils.castView(view, R.id.btn2, "field 'xiugai'", Button.class);
        xiugaiView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.OnClick(p0);
            }
        });
        target.name = Utils.findRequiredViewAsType(source, R.id.grxx_name, "field 'name'", TextView.class);
        view = Utils.findRequiredView(source, R.id.grxx_sex, "field 'sex' and method 'OnClick'");
        target.sex = Utils.castView(view, R.id.grxx_sex, "field 'sex'", TextView.class);
        sexView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.OnClick(p0);
            }
        });
        target.gonghao = Utils.findRequiredViewAsType(source, R.id.grxx_gonghao, "field 'gonghao'", TextView.class);
        target.department = Utils.findRequiredViewAsType(source, R.id.grxx_department, "field 'department'", TextView.class);
        target.minzu = Utils.findRequiredViewAsType(source, R.id.grxx_minzu, "field 'minzu'", TextView.class);
        target.sfzhm = Utils.findRequiredViewAsType(source, R.id.grxx_sfzhm, "field 'sfzhm'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.grxx_phone, "field 'phone'", EditText.class);
        target.jtzz = Utils.findRequiredViewAsType(source, R.id.grxx_jtzz, "field 'jtzz'", EditText.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.grxx_email, "field 'email'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.back = null;
        target.title = null;
        target.xiugai = null;
        target.name = null;
        target.sex = null;
        target.gonghao = null;
        target.department = null;
        target.minzu = null;
        target.sfzhm = null;
        target.phone = null;
        target.jtzz = null;
        target.email = null;

        backView.setOnClickListener(null);
        backView = null;
        xiugaiView.setOnClickListener(null);
        xiugaiView = null;
        sexView.setOnClickListener(null);
        sexView = null;

        this.target = null;
    }
}
