/*
 * Base for objects that hold a Context and build a View on demand through getView.
 */
package com.zalretro.customer.cloudlingkit.viewhandler;

import android.content.Context;
import android.view.View;

public abstract class ViewHandler {

    protected Context context;

    public ViewHandler(Context context) {
        this.context = context;
    }

    public abstract View getView();
}
