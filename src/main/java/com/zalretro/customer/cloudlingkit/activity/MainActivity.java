/*
 * Hosts the main screen: a bottom tab bar built by TabViewHandler from LittyCityTab, a swappable
 * title area, and a ViewPager of WebFragments. Tab 1 has no page; tapping it opens its HTML page
 * through WebviewIneractive. Because of that gap, tab indexes above 1 are one higher than page
 * indexes. The tab click listener and the page change listener both apply this shift, so the
 * highlighted tab and the shown page stay in step.
 */
package com.zalretro.customer.cloudlingkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.zalretro.customer.R;
import com.zalretro.customer.cloudlingkit.adapter.ViewPagerAdapter;
import com.zalretro.customer.cloudlingkit.config.Config;
import com.zalretro.customer.cloudlingkit.fragement.WebFragment;
import com.zalretro.customer.cloudlingkit.viewhandler.TabViewHandler;
import com.zalretro.customer.tab.LittyCityTab;
import com.zalretro.customer.tab.Tab;
import com.zalretro.customer.tab.TabCell;
import com.zalretro.customer.util.WebviewIneractive;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private ViewPager viewpage;
    private List<Fragment> list;
    private ViewPagerAdapter fragmentPagerAdapter;
    Tab tab;
    Activity mActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tab = new LittyCityTab();
        mActivity = this;
        // initView comes first because initTab and initFragmentData both use the pager.
        initView();
        initTab();
        initFragmentData();
    }

    void initView(){
        viewpage = (ViewPager)findViewById(R.id.id_viewpager);
    }

    void initTab(){

        // This instance replaces the one made in onCreate and is the one initFragmentData reads.
        tab = new LittyCityTab();

        final TabViewHandler tvh = new TabViewHandler(this,tab);
        View tabView = tvh.getView();

        LinearLayout lt_bt = (LinearLayout)findViewById(R.id.id_bottom);
        lt_bt.addView(tabView);

        tvh.setOnTabClickListener(new TabViewHandler.OnTabClickListener() {
            @Override
            public void click(int pos,TabCell tabCell) {

                if(pos == 1){
                    WebviewIneractive webviewIneractive = new WebviewIneractive(mActivity);
                    webviewIneractive.goHttpWebview(Config.getHtmlUrl(tabCell.html));
                    // The pager stays on its page, so its tab keeps the highlight
                    int current = viewpage.getCurrentItem();
                    tvh.setTabHover(current >= 1 ? current + 1 : current);
                }else{

                    // Turns a tab index into a page index: tab 3 shows page 2, while tab 0 stays
                    // page 0.
                    if(pos > 1){
                        pos--;
                    }

                    View titleView = tabCell.viewInfo.getTitleView();
                    LinearLayout lt_title = (LinearLayout)findViewById(R.id.lt_title);
                    // The previous title view is always removed; a new one is added only when its
                    // height is above zero.
                    lt_title.removeAllViews();
                    if(tabCell.viewInfo.getTitleHeight() > 0){
                        lt_title.addView(titleView);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)titleView.getLayoutParams();
                        // The height is set after addView, through the layout params the view
                        // holds inside lt_title.
                        lp.height = tabCell.viewInfo.getTitleHeight();
                    }
                    // Passing false switches pages without the slide animation.
                    viewpage.setCurrentItem(pos,false);
                }

            }
        });

        // Tab 0 starts highlighted, matching the pager's first page.
        tvh.setTabHover(0);
        viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps a page back to its tab: page 2 highlights tab 3, and page 0 highlights tab
                // 0.
                if(position >= 1)
                    tvh.setTabHover(position + 1);
                else
                    tvh.setTabHover(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Builds one WebFragment per tab except tab 1, in tab order, so five tabs give four pages.
     */
    private void initFragmentData() {
        list = new ArrayList<Fragment>();
        List<TabCell> tabcells = tab.getTabView(this);
        for(int i=0;i<tabcells.size();i++){
            if(i != 1){
                list.add(WebFragment.newInstance(Config.getHtmlUrl(tabcells.get(i).html)));
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        //初始化适配器
        fragmentPagerAdapter = new ViewPagerAdapter(fragmentManager, list);
        //绑定适配器
        viewpage.setAdapter(fragmentPagerAdapter);


        // With five tabs and four pages, a limit of 4 covers the at most three neighbours of any
        // page, so every fragment stays created.
        viewpage.setOffscreenPageLimit(tabcells.size()-1);
    }

}
