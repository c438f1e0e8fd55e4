/*
 * Builds a bottom tab bar from a Tab's cells and tracks which cell is highlighted. getView
 * inflates the bar once and adds one equally weighted cell view per TabCell. It keeps tabCells and
 * tabviews as parallel lists that share the same index. Clicking a cell, or calling setTabHover
 * directly, restores the old cell's normal colour and icon, highlights the new cell and reports it
 * to the listener. getView must therefore run before any setTabHover call.
 */
package com.zalretro.customer.cloudlingkit.viewhandler;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalretro.customer.R;
import com.zalretro.customer.tab.Tab;
import com.zalretro.customer.tab.TabCell;

import java.util.ArrayList;
import java.util.List;

public class TabViewHandler extends ViewHandler {

    Tab tab;
    public TabViewHandler(Context context, Tab tab) {
        super(context);
        this.tab = tab;
    }

    View view;
    public View getView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The bar is inflated only on the first call; later calls return the cached bar without
        // rebuilding cells or listeners.
        if(view == null){
            view = inflater.inflate(R.layout.layout_tab, null);
            LinearLayout wrap = (LinearLayout) view.findViewById(R.id.id_cell_wrap);
            tabCells = tab.getTabView(context);
            for(int i=0;i<tabCells.size();i++){
                View cellView = inflater.inflate(R.layout.layout_tab_cell, null);
                // The cell is added before its layout params are read. Inflating with a null root
                // leaves it with none, and addView supplies LinearLayout params, so the cast below
                // depends on this order.
                wrap.addView(cellView);
                LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams) cellView.getLayoutParams();
                // Zero width with weight 1 splits the row evenly; for example, five cells each
                // take a fifth of the width.
                lp.width = 0;
                lp.weight = 1;

                TabCell tabcell = tabCells.get(i);
                TextView tv = (TextView) cellView.findViewById(R.id.tv_name);
                tv.setText(tabcell.name);
                ImageView iv = (ImageView) cellView.findViewById(R.id.iv_icon);
                iv.setImageResource(tabcell.img);

                tabviews.add(cellView);
                // A final copy is needed so that each listener captures its own cell's index.
                final int finalI = i;
                cellView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTabHover(finalI);
                    }
                });
            }
        }
        return view;
    }
    List<TabCell> tabCells;
    List<View> tabviews = new ArrayList<>();
    View hover_view;
    int hover_index = 0;

    OnTabClickListener onTabClickListener;

    public void setTabHover(int pos){

        // hover_view is null until the first selection, so the first call only highlights.
        // hover_index is read here before it is overwritten below.
        if(hover_view != null){
            TextView tv = (TextView) hover_view.findViewById(R.id.tv_name);
            tv.setTextColor(Color.parseColor("#333333"));

            ImageView iv = (ImageView) hover_view.findViewById(R.id.iv_icon);
            iv.setImageResource(tabCells.get(hover_index).img);
        }
        hover_view = tabviews.get(pos);
        hover_index = pos;
        View tabview = tabviews.get(pos);
        TextView tv = (TextView) tabview.findViewById(R.id.tv_name);
        tv.setTextColor(Color.parseColor("#cc3d4a"));

        ImageView iv = (ImageView) tabview.findViewById(R.id.iv_icon);
        iv.setImageResource(tabCells.get(hover_index).hover_img);
        // The listener fires after the visuals change, both for programmatic calls and for
        // repeated clicks on the same cell.
        if(onTabClickListener != null){
            onTabClickListener.click(pos,tabCells.get(pos));
        }
    }
    public void setOnTabClickListener(OnTabClickListener onTabClickListener){
        this.onTabClickListener = onTabClickListener;
    }

    public static interface OnTabClickListener{
        public void click(int position,TabCell tabcell);
    }

}
