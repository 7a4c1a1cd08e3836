/*
 * Hosts two pages, selected courses and downloaded courses, in a CustomViewPager linked to an
 * XTabLayout, with a delete button that toggles edit mode and a banner for the current download.
 * The banner is filled from DownLoadInfoDao when the view is built and on every resume, and from
 * main-thread DownloadEvent messages while downloads run; tapping it opens DownLoadingActivity.
 * Edit mode locks paging and tab clicks, so the fragment switched into edit mode is still the
 * current page when it is switched back. updateTabTitle and updateDeleteVisibility are public, so
 * code outside the activity can refresh the tab titles and the delete button.
 */
package com.zenbemex.sakura.ui.course.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidkun.xtablayout.XTabLayout;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.qcloud.tuicore.R;
import com.zenbemex.sakura.base.BaseWhiteStatusActivity;
import com.zenbemex.sakura.base.adapter.ViewPagerFragmentStateAdapter;
import com.zenbemex.sakura.ui.course.fragment.MyCourseFragment;
import com.zenbemex.sakura.ui.course.fragment.MyDownloadCourseFragment;
import com.zenbemex.sakura.ui.course.model.DownLoadInfoDao;
import com.zenbemex.sakura.ui.course.model.Video;
import com.zenbemex.sakura.view.customView.CustomViewPager;

import java.util.ArrayList;

import app.course.dialog.TabPageChangeListener;
import app.ui.PageRoute;
import app.view2.AppUtils;
import app.event.DownloadEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的课程
 */
@PageRoute
@SuppressLint("WrongConstant")
public class MyCourseActivity extends BaseWhiteStatusActivity implements View.OnClickListener {
    /**
     * fragments and titles are parallel lists handed to the pager adapter: index 0 is
     * MyCourseFragment and index 1 is MyDownloadCourseFragment. updateTabTitle rewrites titles in
     * place.
     */
    public ArrayList<Fragment> fragments;
    public ArrayList<String> titles;
    public XTabLayout tabLayout;
    public CustomViewPager viewPager;
    /**
     * Page to show first, read from the "toIndex" extra and defaulting to 0.
     */
    public int initialTab = 0;
    public RelativeLayout deleteContainer;
    public TextView deleteButton;
    /**
     * True while the delete mode is on; a back press leaves edit mode instead of closing the
     * screen.
     */
    public boolean editMode;

    public MyCourseFragment selectedCourseFragment;
    public MyDownloadCourseFragment downloadedCourseFragment;

    public ViewPagerFragmentStateAdapter pagerAdapter;

    public TextView downloadingTitleText;
    public TextView speedText;
    public TextView progressText;
    public ProgressBar progressBar;
    public LinearLayout downloadProgressLayout;
    public DownLoadInfoDao downLoadInfoDao;

    /**
     * A null context is ignored; toIndex becomes initialTab, and this class handles pages 0 and 1.
     */
    public static void start(Context context, int toIndex) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MyCourseActivity.class);
        intent.putExtra("toIndex", toIndex);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

        initialTab = getIntent().getIntExtra("toIndex",0);
        downLoadInfoDao = DownLoadInfoDao.getInstance(getApplicationContext());


    }

    @Override
    public void initView() {

        // The title view id comes from another module's R class, not the app's own.
        TextView tvTitle = findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.tv_title);
        tvTitle.setText("我的课程");

        deleteContainer = findViewById(com.zenbemex.sakura.R.id.delete_container);
        // The delete button is built in code and added to the container, which stays INVISIBLE
        // until updateDeleteVisibility finds items, so it keeps its space in the layout.
        deleteButton = new TextView(this);
        deleteButton.setText("删除");
        deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixelSize2(this, com.zenbemex.sakura.R.dimen.dimen_32dp));
        deleteButton.setTextColor(getResources().getColor(R.color.red_ff4954));
        deleteContainer.addView(deleteButton);
        deleteContainer.setVisibility(View.INVISIBLE);

        tabLayout = findViewById(com.zenbemex.sakura.R.id.tab_layout);
        viewPager = findViewById(com.zenbemex.sakura.R.id.view_pager);


        viewPager.setPagingEnabled(true);
        // With only two pages, a limit of 2 keeps both fragments attached while either one is
        // shown.
        viewPager.setOffscreenPageLimit(2);

        downloadingTitleText = findViewById(com.zenbemex.sakura.R.id.downloading_title_text);
        speedText = findViewById(com.zenbemex.sakura.R.id.speed_text);
        progressText = findViewById(com.zenbemex.sakura.R.id.progress_text);
        progressBar = findViewById(com.zenbemex.sakura.R.id.download_progress);
        downloadProgressLayout = findViewById(com.zenbemex.sakura.R.id.download_progress_layout);
        // The banner starts hidden and refreshDownloadProgress decides whether to show it, so that
        // call must come after the banner views are found.
        downloadProgressLayout.setVisibility(View.GONE);
        refreshDownloadProgress();

        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        selectedCourseFragment = new MyCourseFragment();
        fragments.add(selectedCourseFragment);

        downloadedCourseFragment = new MyDownloadCourseFragment();
        fragments.add(downloadedCourseFragment);

        titles.add("已选课程");
        titles.add("已下载课程");


        pagerAdapter = new ViewPagerFragmentStateAdapter(getSupportFragmentManager(), fragments, titles);
        // 设置适配器
        viewPager.setAdapter(pagerAdapter);
        // 让tabLayout跟ViewPager关联起来
        tabLayout.setupWithViewPager(viewPager);
        // 监听
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
        // 跳到指定 fragment
        viewPager.setCurrentItem(initialTab, false);

        downloadProgressLayout.setOnClickListener(this);
        deleteContainer.setOnClickListener(this);
    }



    @Override
    public int getLayoutId() {
        return com.zenbemex.sakura.R.layout.activity_mycourse_layout;
    }


    @Override
    public void onBackPressed() {
        // A back press while editing only leaves edit mode.
        if (editMode) {
            toggleEditMode();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.zenbemex.sakura.R.id.delete_container) {
            // Counts the items on the current page in the same way as updateDeleteVisibility; when
            // the count is 0, it calls ToastUtils.e and returns without toggling edit mode.
            int currentItem = viewPager.getCurrentItem();
            int size = 0;
            if (currentItem == 0) {
                if (selectedCourseFragment.adapter != null) {
                    size = selectedCourseFragment.adapter.dataList.size();
                }
            } else if (currentItem == 1) {

                if (downloadedCourseFragment.dirInfos != null) {
                    size = downloadedCourseFragment.dirInfos.size();
                }
            }
            if (size == 0) {
                ToastUtils.e("你还没有可以删除的课程");
                return;

            }
            toggleEditMode();
        }else if (id == com.zenbemex.sakura.R.id.download_progress_layout) {
            // A tap on the download banner opens the full download list.
            Intent intent = new Intent(MyCourseActivity.this, DownLoadingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 切换tab 是否可以点击
     *
     * @param clickable 是否可以点击
     */
    public final void setTabsClickable(boolean clickable) {
        // Relies on the first child of tabLayout being the LinearLayout tab strip, with one child
        // view per tab; null children are skipped.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(clickable);
            }
        }
    }

    /**
     * 切换编辑模式
     */
    public void toggleEditMode() {
        // Flips editMode, swaps the label between 删除 and 完成 along with its colour, locks or
        // unlocks paging and tab clicks, and tells only the current page's fragment.
        int currentItem = viewPager.getCurrentItem();
        if (editMode) {
            editMode = false;
            deleteButton.setText("删除");
            deleteButton.setTextColor(getResources().getColor(R.color.red_ff4954));
            viewPager.setPagingEnabled(true);
            setTabsClickable(true);
            if (currentItem == 0) {
                selectedCourseFragment.setEditMode(false);
            } else if (currentItem == 1) {

                downloadedCourseFragment.setEditMode(false);
            }
        } else {
            editMode = true;
            deleteButton.setText("完成");
            deleteButton.setTextColor(getResources().getColor(com.zenbemex.sakura.R.color.blue_2E73C0));
            viewPager.setPagingEnabled(false);
            setTabsClickable(false);
            if (currentItem == 0) {
                selectedCourseFragment.setEditMode(true);
            } else if (currentItem == 1) {
                downloadedCourseFragment.setEditMode(true);
            }
        }

        // Visibility is recomputed after the fragment has been told about the new mode.
        updateDeleteVisibility(currentItem);

    }



    /**
     * 更新文本
     *
     * @param index 要更新的tab 位置
     * @param count 更新tab 的文字
     */
    public void updateTabTitle(int index, int count) {
        // Does nothing before the pager adapter and titles exist. For example, index 1 with count
        // 3 sets "已下载课程(3)"; any other index changes nothing, and notifyDataSetChanged lets the
        // adapter and the tabs linked to it pick up the new text.
        if (pagerAdapter == null || titles == null || titles.isEmpty()) {
            return;
        }

        if (index == 0) {
            titles.set(0, "已选课程(" + count + ")");
        } else if (index == 1) {
            titles.set(1, "已下载课程(" + count + ")");
        }

        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 更新删除按钮可见性
     *
     * @param currentItem ，viewPage 切换位置
     */
    public void updateDeleteVisibility(int currentItem) {
        // The delete button shows only when the page's list is non-empty: the selected courses
        // on page 0, dirInfos on page 1.
        int size = 0;
        if (currentItem == 0) {
            if (selectedCourseFragment.adapter != null) {
                size = selectedCourseFragment.adapter.dataList.size();
            }
        } else if (currentItem == 1) {

            if (downloadedCourseFragment.dirInfos != null) {
                size = downloadedCourseFragment.dirInfos.size();
            }
        }
        // INVISIBLE rather than GONE keeps the title bar layout steady when the button hides.
        if (size == 0) {
            deleteContainer.setVisibility(View.INVISIBLE);
        } else {
            deleteContainer.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        refreshDownloadProgress();
    }

    /**
     * Reads the DAO again on creation and on every resume. With no existing task the banner hides;
     * with an empty task list it returns and leaves the banner as it was.
     */
    public final void refreshDownloadProgress() {

        if (!downLoadInfoDao.requeryExistTask()) {
            downloadProgressLayout.setVisibility(View.GONE);
            return;
        }
        ArrayList<Video> videos = downLoadInfoDao.requeryDownLoadList();
        if(videos==null || videos.size()==0)return;


        downloadProgressLayout.setVisibility(View.VISIBLE);
        // The first queued task is shown as paused, because this path reads stored state rather
        // than a live event.
        speedText.setText("暂停中");
        downloadingTitleText.setText(videos.get(0).getVideoName());
        // Progress and total are stored as strings of bytes; Double.parseDouble throws on
        // non-numeric text. For example, "5242880" of "20971520" gives 5.00 and 20.00, shown as
        // "5.00M/20.00M".
        double progress = Double.parseDouble(videos.get(0).getProgress())/1024.0/1024.0;
        double total = Double.parseDouble(videos.get(0).getTotal())/1024.0/1024.0;
        String progressString = String.format("%.2f", progress);
        String totalString = String.format("%.2f", total);
        progressText.setText(progressString+"M/"+totalString+"M");
        // The percentage is truncated to an int: 5 MB of 20 MB gives 25.
        progressBar.setProgress((int) (progress*100/total));

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseDownLoadEvent(DownloadEvent downloadEvent) {
        String command = downloadEvent.kind;
        Video video = downloadEvent.target;
        // On DOWNLOADING the banner shows the event's course, its MB progress and its speed, and
        // becomes visible.
        if ("DOWNLOADING".equals(command)) {


            downloadingTitleText.setText("正在下载:" + video.getCourse());
            double progress = Double.parseDouble(video.getProgress())/1024.0/1024.0;
            double total = Double.parseDouble(video.getTotal())/1024.0/1024.0;
            String progressStr = String.format("%.2f", progress);
            String totalStr = String.format("%.2f", total);
            progressText.setText(progressStr+"M/"+totalStr+"M");
            progressBar.setProgress((int) (progress*100/total));
            // The speed is treated as bytes per second and shown in KB/S, switching to MB/S from
            // 1024 KB: 1572864 gives 1536 KB and is shown as "1.50 MB/S".
            double speed = (video.getDownloadSpeed())/1024.0;
            if(speed>=1024){
                speedText.setText(String.format("%.2f", speed/1024.0)+" MB/S");
            }else{
                speedText.setText(String.format("%.2f", speed)+" KB/S");
            }

            downloadProgressLayout.setVisibility(View.VISIBLE);
        } else if ("FINISH".equals(command)) {
            // On FINISH the banner hides when no task remains. When tasks remain but none is
            // waiting or loading and some are paused, it shows one paused task from getOneTask.
            // Otherwise it stays visible with the text from the last DOWNLOADING event.
            int taskCount = downLoadInfoDao.getTaskCount();
            if(taskCount == 0){
                downloadProgressLayout.setVisibility(View.GONE);
            }else{
                int waitAndLoadingTaskCount = downLoadInfoDao.getWaitAndLoadingTaskCount();
                if(waitAndLoadingTaskCount == 0 && downLoadInfoDao.getPauseTaskCount()!=0){
                    Video oneTask = downLoadInfoDao.getOneTask();
                    downloadingTitleText.setText(oneTask.getCourse());
                    speedText.setText("暂停中");
                    double progress = Double.parseDouble(oneTask.getProgress())/1024.0/1024.0;
                    double total = Double.parseDouble(oneTask.getTotal())/1024.0/1024.0;
                    String progressStr = String.format("%.2f", progress);
                    String totalStr = String.format("%.2f", total);
                    progressText.setText(progressStr+"M/"+totalStr+"M");
                    progressBar.setProgress((int) (progress*100/total));
                    downloadProgressLayout.setVisibility(View.VISIBLE);
                }else{
                    downloadProgressLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

}
