/*
 * The constructor fixes the order: the named layout is inflated into this view first, so
 * initContext can find child views, and initViews runs after it.
 */
package com.fenterex;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A page of the login screen: inflates its layout by name into itself, then looks up its views (initContext) and
 * wires them (initViews). T is the presenter type that the page declares.
 */
public abstract class BaseLayoutView<T> extends FrameLayout {
    protected final Context context;

    public BaseLayoutView(Context context, String layoutName) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(ResourceHelper.getLayout(context, layoutName), this, true);
        // Both hooks run inside this super constructor, before the subclass's field initializers,
        // so a field with an initializer that a hook assigns is overwritten afterwards.
        initContext(context);
        initViews();
    }

    public abstract void initContext(Context context);

    public abstract void initViews();

    /** Each page keeps its presenter under its own type; see the pages' overloads. */
    public void setPresenter(T presenter) {
    }
}
