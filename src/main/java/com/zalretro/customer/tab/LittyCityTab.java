/*
 * Defines five tabs in a fixed order, each with a display name, normal and highlighted icons, a
 * page name and a factory for its title bar. The list index is the position TabViewHandler uses
 * for clicks and highlighting. Reordering the add calls therefore changes which tab each index
 * refers to. Every title bar is inflated from the same layout and is 50 dp tall. Only the home tab
 * keeps its left and right buttons, and these open pages in a web view.
 */
package com.zalretro.customer.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalretro.customer.R;
import com.zalretro.customer.cloudlingkit.config.Config;
import com.zalretro.customer.util.DensityUtil;
import com.zalretro.customer.util.WebviewIneractive;

import java.util.ArrayList;
import java.util.List;

public class LittyCityTab implements Tab {
    @Override
    public List<TabCell> getTabView(Context context) {
        // A new list and new cells are built on each call, and each title factory captures the
        // given context.
        List<TabCell> tabCells = new ArrayList<>();
        // This is index 0. TabViewHandler's hover_index also starts at 0, though nothing is
        // highlighted until setTabHover is called.
        tabCells.add(getIndex(context));
        tabCells.add(getAppointment(context));
        tabCells.add(getService(context));
        tabCells.add(getHealth(context));
        tabCells.add(getLeyuan(context));
        return tabCells;
    }

    public TabCell getIndex(final Context context){
        // The page name is stored relative, without the Config host.
        return  new TabCell("\u9996\u9875", R.drawable.icon_index, R.drawable.icon_index_hover, "home.html", new TabCell.ViewInfo() {
            @Override
            public View getTitleView() {
                // A fresh title view is inflated on every call, so a caller that needs a single
                // instance must keep it.
                View titleView = LayoutInflater.from(context).inflate(R.layout.layout_title_index,null);
                titleView.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                            // Each tap creates a new WebviewIneractive and opens the host-prefixed
                            // page.
                            WebviewIneractive webviewIneractive = new WebviewIneractive(context);
                            webviewIneractive.goHttpWebview(Config.getHtmlUrl("mydata.html"));

                    }
                });
                titleView.findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebviewIneractive webviewIneractive = new WebviewIneractive(context);
                        webviewIneractive.goHttpWebview(Config.getHtmlUrl("investigation.html"));
                    }
                });

                ((TextView)titleView.findViewById(R.id.tv_title)).setText("首页");
                return titleView;
            }

            @Override
            public int getTitleHeight() {
                // dip2px converts the fixed 50 dp height into pixels for the context's screen.
                return DensityUtil.dip2px(context,50);
            }
        });
    }
    public TabCell getAppointment(final Context context){
        // Uses the same title layout as the home tab, but with both side buttons hidden and no
        // click handlers.
        return  new TabCell("\u9884\u7ea6", R.drawable.icon_yuyue, R.drawable.icon_yuyue_hover, "appointment.html", new TabCell.ViewInfo() {
            @Override
            public View getTitleView() {
                View titleView = LayoutInflater.from(context).inflate(R.layout.layout_title_index,null);
                // INVISIBLE rather than GONE hides the buttons but keeps their space in the title
                // layout.
                titleView.findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
                titleView.findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
                ((TextView)titleView.findViewById(R.id.tv_title)).setText("预约");
                return titleView;
            }

            @Override
            public int getTitleHeight() {
                return DensityUtil.dip2px(context,50);
            }
        });
    }
    public TabCell getService(final Context context){
        // Built like the appointment tab; only the name, icons, page and title text differ.
        return  new TabCell("\u670d\u52a1", R.drawable.icon_fuwu, R.drawable.icon_fuwu_hover, "order.html", new TabCell.ViewInfo() {
            @Override
            public View getTitleView() {
                View titleView = LayoutInflater.from(context).inflate(R.layout.layout_title_index,null);
                titleView.findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
                titleView.findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
                ((TextView)titleView.findViewById(R.id.tv_title)).setText("服务");
                return titleView;
            }

            @Override
            public int getTitleHeight() {
                return DensityUtil.dip2px(context,50);
            }
        });
    }
    public TabCell getHealth(final Context context){
        return  new TabCell("\u5065\u5eb7", R.drawable.icon_jiankang, R.drawable.icon_jiankang_hover, "healthy.html", new TabCell.ViewInfo() {
            @Override
            public View getTitleView() {

                View titleView = LayoutInflater.from(context).inflate(R.layout.layout_title_index,null);
                titleView.findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
                titleView.findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
                ((TextView)titleView.findViewById(R.id.tv_title)).setText("健康");
                return titleView;

            }

            @Override
            public int getTitleHeight() {
                return DensityUtil.dip2px(context,50);
            }
        });
    }
    public TabCell getLeyuan(final Context context){
        // This is the last tab, at index 4 in the list that TabViewHandler receives.
        return  new TabCell("\u4e50\u56ed", R.drawable.icon_leyuan, R.drawable.icon_leyuan_hover, "myGarden.html", new TabCell.ViewInfo() {
            @Override
            public View getTitleView() {

                View titleView =LayoutInflater.from(context).inflate(R.layout.layout_title_index,null);
                titleView.findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
                titleView.findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
                ((TextView)titleView.findViewById(R.id.tv_title)).setText("乐园");

                return titleView;
            }

            @Override
            public int getTitleHeight() {
                return DensityUtil.dip2px(context,50);
            }
        });
    }
}
