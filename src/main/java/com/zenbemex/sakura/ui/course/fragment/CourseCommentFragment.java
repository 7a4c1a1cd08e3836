/*
 * Shows a course's comments as a paged list and lets a logged-in user post a new comment through a
 * dialog. loadComments sends the current pageNo, a page size of 15 and courseId as JSON, and the
 * reply comes back to the handler as a message with what 1. Page 1 replaces the list and later
 * pages are appended. A message with what 2 carries the submit result: success resets pageNo to 1
 * and starts a refresh. pageNo is the state these paths share: loadComments sends it, and the
 * handler reads it to choose between replacing and appending and steps it back when a page load
 * fails.
 */
package com.zenbemex.sakura.ui.course.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comment.CommentSubmitAction;
import app.comment.RefreshListener;
import app.login.FileTransferClient;
import app.task.ActionTask;
import app.view2.AppUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zenbemex.sakura.R;
import com.zenbemex.sakura.base.BaseFragment;
import com.zenbemex.sakura.ui.course.adapter.CommentAdapter;

import jsonpath.ResponseData;

import java.util.List;

import ui.dialog2.CommentDialog;

/**
 * 课程评论
 */
public class CourseCommentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shown in place of the refresh layout when page 1 comes back empty.
     */
    public ImageView emptyImage;
    public RecyclerView recyclerView;
    public TwinklingRefreshLayout refreshLayout2;
    public TextView commentButton;
    public String courseId;
    public String videoId;
    public CommentDialog.CommentDialogBuilder commentDialog;
    public CommentAdapter commentAdapter;
    public Context context;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and every network reply runs here.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Both layout calls run for every message, whatever its what value, and are skipped
            // while the view is not yet bound.
            if (refreshLayout2 != null) {
                refreshLayout2.m();
                refreshLayout2.l();
            }

            // what 0 only shows a toast, 1 is a comment page reply and 2 is a submit reply; any
            // other value is ignored after the layout calls above.
            switch (msg.what) {
                case 0:
                    ToastUtils.d(R.string.no_content_toast_ref);
                    break;
                case 1:// Load Comment Request
                    String responseStr = msg.obj.toString();
                    ResponseData responseData = new ResponseData(responseStr);
                    // Only "0000" is handled as success; "0003" sends the user to the login check,
                    // and any other code shows the server's note.
                    if ("0000".equals(responseData.getRtCode())) {
                        List<ResponseData> responseDataList = responseData.getOutList();
                        // Page 1 is a full reload: the adapter is created lazily on the first
                        // reply, and later replies swap its list in place.
                        if (pageNo == 1) {
                            if (commentAdapter == null) {
                                commentAdapter = new CommentAdapter(context, responseDataList);
                                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                                recyclerView.setAdapter(commentAdapter);
                            } else {
                                commentAdapter.dataList = responseDataList;
                                commentAdapter.notifyDataSetChanged();
                            }
                            // A null or empty first page switches to the empty image, and a
                            // non-empty one switches back.
                            if (responseDataList != null && responseDataList.size() > 0) {
                                setEmptyState(false);
                            } else {
                                setEmptyState(true);
                            }
                        } else {
                            // Later pages are appended; if no page-1 reply has created the adapter
                            // yet, the rows are dropped.
                            if (commentAdapter != null) {
                                commentAdapter.addData(responseDataList);
                            }
                        }
                        if (refreshLayout2 != null) {
                            // 15 matches pagerows in loadComments, so only a full page keeps
                            // load-more on: 15 rows enable it, 7 rows or a null list disable it.
                            refreshLayout2.setEnableLoadmore(responseDataList != null && responseDataList.size() >= 15);
                            refreshLayout2.setAutoLoadMore(responseDataList != null && responseDataList.size() >= 15);
                        }
                    } else if ("0003".equals(responseData.getRtCode())) {
                        AppUtils.checkLogin(context, true, -1);
                    } else {
                        ToastUtils.e(responseData.getRtNote());
                        // Stepping back makes the next load request the same page again; page 1
                        // never goes below 1.
                        if (pageNo > 1) pageNo--;
                    }
                    break;
                case 2:// Submit Comment Request
                    responseStr = msg.obj.toString();
                    responseData = new ResponseData(responseStr);
                    if ("0000".equals(responseData.getRtCode())) {
                        ToastUtils.e("评论发送成功");
                        // Resetting to page 1 makes the refresh below reload from the start, so
                        // the new comment appears in the replaced list.
                        pageNo = 1;
                        if (refreshLayout2 != null) {
                            // start a refresh on the layout's own thread
                            TwinklingRefreshLayout.c_2 controller = refreshLayout2.A;
                            refreshLayout2.post(new com.lcodecore.tkrefreshlayout.a_2(controller));
                        }
                    } else if ("0003".equals(responseData.getRtCode())) {
                        AppUtils.checkLogin(context, true, -1);
                    } else {
                        ToastUtils.e(responseData.getRtNote());
                    }
                    break;
            }
        }
    };
    /**
     * Starts at 1; loadComments sends it as pageno.
     */
    public int pageNo = 1;

    public CourseCommentFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_comment;
    }

    @Override
    public void loadData() {

        loadComments();
    }

    @Override
    public void initView() {

        View view = getRootView();

        emptyImage = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout2 = view.findViewById(R.id.refreshLayout);
        FrameLayout bottomLayout = view.findViewById(R.id.bottom_layout);
        commentButton = view.findViewById(R.id.comment_button);
        refreshLayout2.setFloatRefresh(true);
        refreshLayout2.setOverScrollRefreshShow(false);


        commentButton.setOnClickListener(this);
        refreshLayout2.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the handler, the adapter and the dialog; it is null before the fragment is
        // attached.
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.comment_button) {
            // The dialog opens only when the login check passes.
            if (AppUtils.checkLogin(context, true, -1)) {
                commentDialog = new CommentDialog.CommentDialogBuilder(context);
                commentDialog.setReplyFlag(false);
                commentDialog.setContentText("课程");
                TextView titleView = commentDialog.getTitleView();
                if (titleView != null && commentDialog.getContentView() != null) {
                    titleView.setText("评论");
                    if (TextUtils.isEmpty("课程")) {
                        commentDialog.getContentView().setText("配音作品");
                    } else {
                        commentDialog.getContentView().setText("课程");
                    }
                }
                commentDialog.setListener(new CommentSubmitAction(this));
                // The dialog is shown, and ActionTask is queued on the handler 200 ms later, only
                // when create returns a dialog with a window.
                Dialog dialog = commentDialog.create();
                if (dialog != null && dialog.getWindow() != null) {
                    dialog.show();
                    handler.postDelayed(new ActionTask(this), 200);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, courseId and videoId stay null, and a null courseId is still sent in
        // the request.
        if (getArguments() != null) {
            courseId = getArguments().getString("courseId");
            videoId = getArguments().getString("videoId");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping all queued messages and callbacks keeps late network replies and the delayed
        // ActionTask from touching views after destroy.
        handler.removeCallbacksAndMessages(null);
        if (refreshLayout2 != null) {
            refreshLayout2.m();
            refreshLayout2.l();
        }
    }

    /**
     * Reads pageNo and courseId at call time; any exception while building or sending the request
     * is only printed.
     */
    public final void loadComments() {
        try {
            ResponseData responseData = new ResponseData(null);
            responseData.setPageField("pageno", pageNo);
            responseData.setPageField("pagerows", 15);
            responseData.setInPojo("courseId", courseId);
            responseData.setInPojo("currentTime", System.currentTimeMillis());
            FileTransferClient.INSTANCE.postJson(responseData.toJson(), "https://api.learning.example/api/app/course/selectCourseComments", handler, 1, getStartTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requires initView to have bound both views; exactly one of them is visible after each call.
     */
    public final void setEmptyState(boolean empty) {
        if (empty) {
            emptyImage.setVisibility(View.VISIBLE);
            refreshLayout2.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.GONE);
            refreshLayout2.setVisibility(View.VISIBLE);
        }
    }

}
