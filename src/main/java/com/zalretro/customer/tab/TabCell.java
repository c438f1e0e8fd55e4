/*
 * Holds one tab's label, normal and highlighted icon resources, page name and title-bar factory.
 * TabViewHandler shows img normally and swaps to hover_img when the tab is selected.
 */
package com.zalretro.customer.tab;

import android.view.View;

public class TabCell {

    public String name;
    public int img;
    public int hover_img;
    public String html;
    public ViewInfo viewInfo;
    public TabCell(String name, int img, int hover_img, String html, ViewInfo viewInfo) {
        this.name = name;
        this.img = img;
        this.hover_img = hover_img;
        this.html = html;
        this.viewInfo = viewInfo;
    }

    public interface ViewInfo{
        public View getTitleView();
        public int getTitleHeight();
    }
}
