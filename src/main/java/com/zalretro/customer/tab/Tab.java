/*
 * Supplies the ordered list of cells that TabViewHandler turns into tab views.
 */
package com.zalretro.customer.tab;

import android.content.Context;

import java.util.List;

public interface Tab {
    List<TabCell> getTabView(Context context);
}
