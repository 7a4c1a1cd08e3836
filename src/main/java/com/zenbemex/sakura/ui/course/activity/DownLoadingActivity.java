/*
 * Shows every stored download task in a list and offers one button that either starts or pauses
 * all of them. Task state lives in DownLoadInfoDao: refreshList reloads the tasks from it and
 * picks the button's label from its counts. Starting all goes through DownloaderService with
 * action "INIT", and pausing all cancels the request of the service's static currentTask. While
 * downloads run, main-thread DownloadEvent messages find the matching row by video id and pass its
 * position to the adapter. refreshList reads the DAO and the action views, so initData and
 * initView must have assigned them first.
 */
package com.zenbemex.sakura.ui.course.activity;

import app.util.AppUtilsKt;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.g_2;
import com.zenbemex.sakura.R;
import com.zenbemex.sakura.base.BaseWhiteStatusActivity;
import com.zenbemex.sakura.ui.course.adapter.DownloadingAdapter;
import com.zenbemex.sakura.ui.course.model.DownLoadInfoDao;
import com.zenbemex.sakura.ui.course.model.Video;
import com.zenbemex.sakura.ui.course.service.DownloaderService;
import com.zenbemex.sakura.view.LinearItemDecoration;

import java.util.ArrayList;

import app.course.dialog.CancelDownloadListener;
import app.course.dialog.ContinueDownloadListener;
import app.download.task.DownloadTask;
import app.ui.PageRoute;
import listeners.DispatchListener;
import app.event.DownloadEvent;
import sakura.ui.click.RecyclerClickHandler;
import ui.dialog2.CommonDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载界面
 */
@PageRoute
public class DownLoadingActivity extends BaseWhiteStatusActivity implements View.OnClickListener {


    /**
     * Set in initData and read by every refresh and by the action button, so it must exist before
     * refreshList runs.
     */
    public DownLoadInfoDao downLoadInfoDao;
    /**
     * Reloaded from the DAO on every refresh; the event handler passes positions in this list to
     * the adapter as row positions.
     */
    public ArrayList<Video> videoList;
    /**
     * Null until the first refresh that finds tasks, and reused after that, so every use checks it
     * first.
     */
    public DownloadingAdapter adapter;
    public static final int INITIAL_STATE = 0;
    public RecyclerView recyclerView;


    /**
     * Fills the list and the action bar once during setup.
     */
    @Override
    public void initListener() {
        refreshList();
    }


    /**
     * Marks every task paused in the DAO, then stops the running task as well, so the service and
     * the stored state agree before the list and button are redrawn.
     */
    public  void pauseAll(){

        downLoadInfoDao.allTaskPause();

        //暂停正在执行的任务
        DownloadTask downloadTask = DownloaderService.currentTask;
        if (downloadTask != null) {
            if (downloadTask.getRequest() != null) downloadTask.getRequest().cancel();
            // Cleared after cancelling, so the static field no longer points at the stopped task.
            DownloaderService.currentTask = null;
        }
        videoList = downLoadInfoDao.getAllDownLoadTask();
        if (adapter != null) {
            adapter.u(videoList);
        }
        refreshList();
    }

    /**
     * Marks every task started in the DAO, then asks DownloaderService to pick them up; a failure
     * to start the service is caught, so the list still reloads with the new states.
     */
    public void startAll(){

        downLoadInfoDao.allTaskStart();
        Intent intent = new Intent(DownLoadingActivity.this, DownloaderService.class);
        intent.setAction("INIT");
        try {
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();

            g_2.a("后台服务启动失败!");
        }

        videoList = downLoadInfoDao.getAllDownLoadTask();
        if (adapter != null) {
            adapter.u(videoList);
        }
        refreshList();
    }


    /**
     * actionLayout is visible only while at least one task exists; actionText and actionIcon show
     * whichever bulk action applies.
     */
    public View actionLayout;
    public TextView actionText;
    public ImageView actionIcon;
    /**
     * 刷新列表内容
     */
    public final void refreshList() {
        videoList = downLoadInfoDao.getAllDownLoadTask();
        if (videoList != null && videoList.size() != 0) {
            // With no task waiting or loading the button offers start-all, otherwise pause-all;
            // for example, three tasks that are all paused give a count of 0 and show "全部开始".
            if(downLoadInfoDao.getWaitAndLoadingTaskCount()==0){
                actionText.setText("全部开始");
                actionIcon.setImageResource(R.mipmap.action_all_start);
            }else{
                actionText.setText("全部暂停");
                actionIcon.setImageResource(R.mipmap.action_all_pause);
            }
            actionLayout.setVisibility(View.VISIBLE);
            // The adapter, layout manager and 4dp item decoration are set up only once, because
            // each addItemDecoration call would stack another spacing decoration.
            if (adapter == null) {
                adapter = new DownloadingAdapter(this, videoList);
                adapter.a(com.zenbemex.sakura.R.id.tvDowningState);
                adapter.h_2 = new DispatchListener(this);
                adapter.g = new RecyclerClickHandler(this);
               recyclerView.setLayoutManager(new LinearLayoutManager(this));
                LinearItemDecoration decoration = new LinearItemDecoration(AppUtilsKt.dpToPx(4));
                decoration.setIncludeEdge(true);
                recyclerView.addItemDecoration(decoration);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.u(videoList);

            }
        } else {
            // A null result leaves the screen unchanged; an empty list hides the bar and detaches
            // the adapter from the RecyclerView.
            if( videoList!= null){
                //空集合
                actionLayout.setVisibility(View.GONE);
                recyclerView.setAdapter(null);
            }

        }

    }

    @Override
    public void initData() {
        downLoadInfoDao = DownLoadInfoDao.getInstance(getApplicationContext());
    }


    @Override
    public void initView() {
        actionLayout = findViewById(R.id.action_layout);
        recyclerView = findViewById(R.id.recycler);
        actionText = findViewById( R.id.text );
        actionIcon = findViewById( R.id.action_icon );

        // Hidden until refreshList finds at least one task.
        actionLayout.setVisibility(View.GONE);
        if (recyclerView != null) {
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            // With change animations off, rows updated through notifyItemChanged (as in
            // resumeTask) redraw in place without the cross-fade; the cast expects the default
            // SimpleItemAnimator subclass.
            if (animator != null) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }
        }
        actionLayout.setOnClickListener( this );

    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_downloading_layout;
    }



    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.action_layout) {
            // Nothing happens when no task exists. With none waiting or loading, startAll runs
            // directly if NetworkUtils.c() returns true; otherwise a confirm dialog is shown, with
            // listeners that hold this activity. If any task is active, everything is paused.
            if(downLoadInfoDao!=null && downLoadInfoDao.getTaskCount()!=0){
                if(downLoadInfoDao.getWaitAndLoadingTaskCount()==0){
                    boolean flag = NetworkUtils.c();
                    if(flag) startAll();
                    else {
                        CommonDialog.Builder builder = new CommonDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("不在WIFI环境下载会消耗你的流量，是否继续？");
                        builder.setConfirmText("继续");
                        builder.setConfirmListener(new ContinueDownloadListener(this));
                        builder.setCancelText("取消");
                        builder.setCancelListener(new CancelDownloadListener(this));
                        builder.create().show();
                    }
                }else{
                    pauseAll();
                }
            }
        }
    }

    /**
     * 接收下载事件
     *
     * @param downloadEvent 下载回调事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseDownLoadEvent(DownloadEvent downloadEvent) {
        // Looks up the event's video by id in videoList and passes the first matching position to
        // the adapter: to adapter.s with the new video for DOWNLOADING, or to adapter.r for
        // FINISH. Ids not in the list, and other kinds of event, are ignored.
        String command = downloadEvent.kind;
        Video video = downloadEvent.target;
        if ("DOWNLOADING".equals(command)) {
            //刷新列表进度
            if (videoList == null || videoList.size() == 0) {
                return;
            }
            for (int i = 0; i < videoList.size(); i++) {
                Video mVideo = videoList.get(i);
                if (mVideo.getVideoId().equals(video.getVideoId())) {
                    if (adapter != null) {
                        adapter.s(i, video);
                    }
                    break;
                }
            }
        } else if ("FINISH".equals(command)) {
            if (videoList == null || videoList.size() == 0) {
                return;
            }
            for (int i = 0; i < videoList.size(); i++) {
                Video mVideo = videoList.get(i);
                if (mVideo.getVideoId().equals(video.getVideoId())) {
                    if (adapter != null) {
                        adapter.r(i);
                    }
                    break;
                }
            }
        }
    }



    /**
     * 继续任务
     */
    public final void resumeTask(Video video, int pos) {
        // Marks the video WAIT before sending it to DownloaderService as the "video" extra with
        // action "INIT", then redraws only row pos.
        video.setState("WAIT");
        Intent intent = new Intent(DownLoadingActivity.this, DownloaderService.class);
        intent.putExtra("video",video);
        intent.setAction("INIT");
        startService(intent);
        if (adapter != null) {
            adapter.notifyItemChanged(pos);
        }
    }

}
