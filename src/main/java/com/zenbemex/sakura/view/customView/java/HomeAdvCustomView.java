/*
 * Home-screen banner carousel: setFocusList turns a list of maps into rounded image pages in a
 * pager, adds one indicator dot per page and starts a Handler that moves the pager forward every 3
 * seconds. The handler and setFocusList share currentPosition, isAutoScrolling, pageViews and the
 * pager, and clearing isAutoScrolling makes the next tick return without posting another.
 * updateDotBackground highlights the dot for a given index from outside, and the dots it relies on
 * exist only after a list of two or more items.
 */
package com.zenbemex.sakura.view.customView.java;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import banner.AdClickListener;
import banner.PageChangeListener;

import com.zenbemex.sakura.R;
import com.zenbemex.sakura.ui.index.adapter.GuangGaoPagerAdapter;
import com.zenbemex.sakura.view.customView.AdvCustomViewPager;
import com.zenbemex.sakura.view.customView.RoundImageView;

import dimen.DimensionUtils;

import helper.TextFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 首页轮播组件
 */
public class HomeAdvCustomView extends FrameLayout {

    public HomeAdvCustomView(@NonNull Context context) {
        this(context, null);
    }

    public Context context;
    public LinearLayout dotContainer; //圆点
    public ImageView[] dots; //圆点数组
    public AdvCustomViewPager viewPager;
    public ArrayList<View> pageViews;
    /**
     * Each element must be a Map whose "adIden" and "imagePath" values are Strings, or the casts
     * in setFocusList throw ClassCastException.
     */
    public List focusList;
    private PageChangeListener pageChangeListener;


    public HomeAdvCustomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeAdvCustomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.company_home_root, this);
        dotContainer = findViewById(R.id.dotContainer);
        viewPager = findViewById(R.id.vp);
    }


    @SuppressLint("HandlerLeak")
    public Handler autoScrollHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Each early return ends the loop, since no further message is posted on those paths.
            if (viewPager == null) return;
            if (pageViews == null) return;
            if (!isAutoScrolling) return;
            // 当前页面加一
            currentPosition = viewPager.getCurrentItem() + 1;
            // With several pages the index is only incremented, e.g. from item 2 it asks for item
            // 3; no wrap-around is applied here.
            if (pageViews.size() > 1) {
                viewPager.setCurrentItem(currentPosition, true);
            } else {
                // 只有一个元素时
                viewPager.setCurrentItem(currentPosition % pageViews.size(), true);
            }
            // 每隔3秒发送一个空消息
            autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
        }
    };
    /**
     * Holds the last index the handler asked for, and setFocusList starts a new list at
     * currentPosition modulo its page count, e.g. 5 with 3 pages starts on page 2.
     */
    public int currentPosition = 0;




    /*********
     * 每个页面的Dot
     */
    public static void updateDotBackground(HomeAdvCustomView view, int index) {
        // dots must already exist, which only happens after a list of two or more items was set.
        view.setImageBackground(index);
    }

    /**
     * Read on every handler tick; setting it false stops auto-scroll once the pending message is
     * handled.
     */
    public boolean isAutoScrolling = true;

    public void setFocusList(List focusList) {
        this.focusList = focusList;
        // A null or empty list is stored, but the existing pages, dots and timer are left as they
        // were.
        if (focusList == null || focusList.isEmpty()) return;
        if (pageViews == null) {
            pageViews = new ArrayList<>(); // 广告页
        } else {
            // Rebuilding clears the old pages and dots and shows the dot row again, since a
            // previous one-item list hid it.
            pageViews.clear();
            dotContainer.removeAllViews();
            dotContainer.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < this.focusList.size(); i++) {
            // A null context ends the build partway, leaving pageViews holding only the pages made
            // so far and no adapter set.
            if (context == null) return;
            RoundImageView imageView = new RoundImageView(context);
            imageView.setRadius(10);// 设置图片的圆角半径
            imageView.setBorderWidth(0);// 设置边长
            imageView.setPressAlpha(1); //设置点击图片透明度
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Map map = (Map) this.focusList.get(i);
            String idenId = (String) map.get("adIden");
            String ImagePath = (String) map.get("imagePath");
            //图片加载
            if (context!=null&&ImagePath!=null){
                TextFormatter.load(context, ImagePath,R.mipmap.def_no_list)
                        .placeholder(R.mipmap.def_no_list)
                        .into(imageView);
            }

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new AdClickListener(HomeAdvCustomView.this,idenId));
            //创建一个线性布局。里面包含了控件元素 增加点击事件
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.addView(imageView);
            // Adding the image to the LinearLayout gives it LinearLayout.LayoutParams, so this
            // cast holds; -1 is MATCH_PARENT for both sizes, making the image fill its page.
            LinearLayout.LayoutParams imageP = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            imageP.width = -1;
            imageP.height = -1;
            imageView.setLayoutParams(imageP);
            pageViews.add(linearLayout);
        }

        // A single page gets an adapter but no dots, no page listener and no new timer, and the
        // dot row is made invisible while keeping its space.
        if (this.focusList.size() == 1) {
            GuangGaoPagerAdapter mAdapter = new GuangGaoPagerAdapter(pageViews);
            viewPager.setAdapter(mAdapter);
            dotContainer.setVisibility(View.INVISIBLE);
            return;
        }

        // 加小圆点
        dots = new ImageView[pageViews.size()];
        int dotSize = DimensionUtils.dp(8);
        int magrin = DimensionUtils.dp(4);
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView dot = new ImageView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dotSize, dotSize);
            dot.setLayoutParams(params);
            dots[i] = dot;
            // The first dot starts highlighted, which matches the shown page only when
            // currentPosition % size is 0.
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.def_banner_shape);// 点的背景
            } else {
                dots[i].setBackgroundResource(R.drawable.def_banner_shape_grey);// 点的背景
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dotSize, dotSize));
            layoutParams.leftMargin = magrin;
            layoutParams.rightMargin = magrin;
            dotContainer.addView(dot, layoutParams);
        }

        // 设置需要滑动的数据源
        GuangGaoPagerAdapter mAdapter = new GuangGaoPagerAdapter(pageViews);
        viewPager.setAdapter(mAdapter);
        // 设置初始的显示位置
        viewPager.setCurrentItem(currentPosition % pageViews.size());
        // 滑动监听
        if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new PageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
        isAutoScrolling = true;
        // Pending ticks are cleared before one new message is posted, so repeated calls keep a
        // single 3-second loop.
        autoScrollHandler.removeCallbacksAndMessages(null);
        // 接下来将3秒后发送一个空消息
        autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
    }


    private void setImageBackground(int selectItems) {
        // Only the dot at selectItems gets the highlighted shape; an index outside 0 to
        // dots.length - 1 leaves every dot grey.
        for (int i = 0; i < dots.length; i++) {
            if (i == selectItems) {
                dots[i].setBackgroundResource(R.drawable.def_banner_shape);// 点的背景
            } else {
                dots[i].setBackgroundResource(R.drawable.def_banner_shape_grey);// 点的背景
            }
        }
    }

}
