/*
 * Shows a five-page picture guide on the first start, and on later starts goes straight to login
 * or to the main screen, depending on whether a token is saved. onCreate reads and writes the
 * has_init preference, builds one ImageView per drawable and hands them to the inner PagerAdapter.
 * initDots then ties the CirclePageIndicator to the pager. When the indicator reports a page
 * through onChangeItem, setCurView fades the caption in on the last page and fades it out on
 * leaving it. It also moves the pager and makes the last picture open LoginActivity when tapped.
 */
package com.zalretro.customer.cloudlingkit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalretro.customer.R;
import com.zalretro.customer.util.SPUtils;
import com.zalretro.customer.view.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class LanuchActivity extends AppCompatActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

    private Activity mActivity;
    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    /**
     * One ImageView per entry of pics, in the same order as images; the adapter indexes both lists
     * by page position.
     */
    private List<View> views;
    private List<Integer> images;
    private ImageView[] dots;
    /**
     * Last page index received from the indicator callback.
     */
    private int currentIndex;
    private static final int[] pics = { R.drawable.a,R.drawable.b,
            R.drawable.c,R.drawable.d, R.drawable.e};

    /**
     * Caption fades, loaded in initDots before the indicator callback that leads to setCurView is
     * installed.
     */
    private Animation mAnimationOn = null;
    private Animation mAnimationOff = null;

    /**
     * True while the caption is showing after the last-page fade-in, so leaving that page fades it
     * out instead of just hiding it.
     */
    private boolean bAnima = false;
    /**
     * Page most recently applied by setCurView; picks the view that gets the login click listener.
     */
    private int mIndex = 0;

    CirclePageIndicator mIndicator;

    TextView textView;

    /**
     * Checked before the last page gets its login click listener.
     */
    private boolean isListen = false;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mActivity = this;

        // The empty-string default means a first run does not equal "1" and falls into the guide
        // branch.
        Object has_init  = SPUtils.get(mActivity,"has_init","");

        if(has_init != null && has_init.equals("1")){

            Intent intent = null;
            // An empty saved token sends the user to log in; any other value goes straight to
            // MainActivity, and finish() keeps this screen off the back stack.
            if(SPUtils.getToken(mActivity).equals(""))
                intent = new Intent(mActivity,LoginActivity.class);
            else{
                intent = new Intent(mActivity,MainActivity.class);
            }
            startActivity(intent);
            finish();
        }else {

            // The flag is written before the guide is shown, so the guide appears only once even
            // if the user leaves it midway.
            SPUtils.put(mActivity,"has_init","1");

            setContentView(R.layout.activity_story);
            mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

            textView = (TextView) findViewById(R.id.textView);

            views = new ArrayList<>();
            images = new ArrayList<>();

            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

            // With five drawables this makes five blank ImageViews; the adapter sets each
            // background when its page is instantiated.
            for (int i = 0; i < pics.length; i++) {

                ImageView iv = new ImageView(this);
                views.add(iv);
                images.add(pics[i]);
            }
            vp = (ViewPager) findViewById(R.id.viewpager);
            vpAdapter = new ViewPagerAdapter(views,images,mActivity);

            vp.setAdapter(vpAdapter);

            vp.setOnPageChangeListener(this);

            // Runs after the adapter is set, because the indicator is bound to the pager here.
            initDots();
        }

    }

    /**
     * Loads the caption animations and binds the indicator to the pager with snapping. Page
     * changes reported by the indicator then go through onChangeItem to setCurView. Does nothing
     * when vp is null.
     */
    private void initDots() {

        if (null != vp){

            mAnimationOn = AnimationUtils.loadAnimation(this, R.anim.story_alpha_on);
            mAnimationOff = AnimationUtils.loadAnimation(this, R.anim.story_alpha_off);
            mIndicator.setViewPager(vp);

            mIndicator.setSnap(true);
            onChangeItem changeIem = new onChangeItem();
            mIndicator.setmChangeItem(changeIem);
        }
    }

    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Expects the clicked view's tag to hold an Integer page index; a null tag throws when it is
     * unboxed.
     */
    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        setCurView(position);
        setCurDot(position);
    }



    private void setCurDot(int position) {
    }


    /**
     * Applies a page chosen through the indicator, and ignores indexes outside 0..pics.length-1.
     * With five pictures, index 4 fades the caption in. Any other index fades the caption out if
     * bAnima says it is showing, or else just hides it.
     */
    private void setCurView(int position) {
        if (position >= 0 && position < pics.length) {
            if(position == pics.length - 1){
                textView.startAnimation(mAnimationOn);
                // Visibility is set when the fade-in starts, since the caption may be GONE from an
                // earlier page.
                mAnimationOn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        textView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                bAnima = true;
            }else if(bAnima){
                textView.startAnimation(mAnimationOff);
                bAnima = false;
                // The caption is hidden only when the fade-out ends, so the fade stays visible
                // until then.
                mAnimationOff.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        textView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }else{
                textView.setVisibility(View.GONE);
            }

            mIndex = position;
            // Tapping the last guide page opens the login screen
            if (position == pics.length - 1 && !isListen){
                // Attached to the fifth ImageView; finish() after starting LoginActivity removes
                // the guide from the back stack.
                views.get(mIndex).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity,LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

            }

            // Keeps the pager on the same page the indicator reported.
            vp.setCurrentItem(position);
        }
    }

    /**
     * Serves the prebuilt ImageViews as pages. Each page's key object is the view itself, which
     * isViewFromObject compares by identity.
     */
    public class ViewPagerAdapter extends PagerAdapter{

        //界面列表
        private List<View> views;
        private List<Integer> images;
        private Context mContext;

        /**
         * Leaves images and mContext null, while instantiateItem reads images for every page.
         */
        public ViewPagerAdapter (List<View> views){
            this.views = views;
        }

        public ViewPagerAdapter (List<View> views,List<Integer> images,Context context){
            this.views = views;
            this.images = images;
            this.mContext = context;
        }

        //销毁position位置的界面
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        //获得当前界面数
        @Override
        public int getCount() {
            // A null list yields zero pages instead of an exception.
            if (views != null)
            {
                return views.size();
            }

            return 0;
        }

        //初始化position位置的界面
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The background comes from the drawable at the same position and is set each time a
            // page is created; the view is inserted at child index 0 of the pager.
            View view = views.get(position);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            view.setBackgroundResource(images.get(position));
            view.setLayoutParams(params);
            container.addView(view,0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no state across pager save and restore.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // vp is null when the activity skipped the guide and finished in onCreate.
        if (vp != null) {
            vp.destroyDrawingCache();
        }
    }

    /**
     * Passes the indicator's change callback to setCurView; any exception there is only printed,
     * not passed back to the indicator.
     */
    private class onChangeItem implements CirclePageIndicator.ChangeItem {

        @Override
        public void onChange(int nIndex) {
            try {
                currentIndex = nIndex;
                setCurView(currentIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
