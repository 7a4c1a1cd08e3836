/*
 * Lists downloaded course folders under the course download directory and shows how much storage
 * they and the device use. loadDirectories rebuilds dirInfos from folders that hold at least one
 * .mp4 file, sorts them by name and installs a new adapter. It also sends the folder count to the
 * host activity's tab. onResume and a FINISH download event both rerun loadDirectories and
 * updateStorageInfo. In edit mode a bottom bar offers select-all and delete, and both act on
 * whichever adapter the last load created, so they need a load that got past the directory
 * listing.
 */
package com.zenbemex.sakura.ui.course.fragment;

import app.event.DownloadEvent;
import app.listeners.ConfirmActionDialogListener;
import app.login.AppPaths;
import app.util.AppUtilsKt;
import app.util.FileUtils;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.ToastUtils;
import com.zenbemex.sakura.R;
import com.zenbemex.sakura.base.lifecycle.CourseDownLifecycleObserver;
import com.zenbemex.sakura.ui.course.activity.MyCourseActivity;
import com.zenbemex.sakura.ui.course.adapter.MyDownloadCourseAdapter;
import com.zenbemex.sakura.ui.course.model.DirInfo;
import com.zenbemex.sakura.view.LinearItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.dialog2.CommonDialog;

public class MyDownloadCourseFragment extends Fragment implements View.OnClickListener {

    public static final int INITIAL_FLAG = 0;

    public LinearLayout emptyLayout;
    public ProgressBar progressBar;
    public TextView storageInfoText;
    /**
     * Cleared and refilled on every load; the adapter is given this same list.
     */
    public ArrayList<DirInfo> dirInfos = new ArrayList<>();
    public RecyclerView recyclerView;
    public MyDownloadCourseAdapter adapter;
    public LinearLayout bottomBar;
    public TextView selectAllButton;
    public TextView deleteButton;
    public View rootView;

    public MyDownloadCourseFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_download_course, container, false);

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        getLifecycle().addObserver(new CourseDownLifecycleObserver(this));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        progressBar = rootView.findViewById(R.id.progress_bar);
        storageInfoText = rootView.findViewById(R.id.storage_info_text);
        bottomBar = rootView.findViewById(R.id.bottom_tool_bar_layout);
        bottomBar.setVisibility(View.GONE);
        selectAllButton = rootView.findViewById(R.id.all_select_button);
        deleteButton = rootView.findViewById(R.id.delete_button);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        // Turning off change animations lets notifyDataSetChanged after selection toggles redraw
        // rows in place without the cross-fade; the cast assumes the animator is a
        // SimpleItemAnimator.
        if (recyclerView != null) {
            RecyclerView.ItemAnimator defaultAnimator = recyclerView.getItemAnimator();
            if (defaultAnimator != null) {
                ((SimpleItemAnimator) defaultAnimator).setSupportsChangeAnimations(false);
            }
        }
        // Spacing is 4 dp, converted to pixels.
        recyclerView.addItemDecoration(new LinearItemDecoration(AppUtilsKt.dpToPx(4)));
        // Forces the empty layout to fill its parent whatever size the layout file gives it.
        if (emptyLayout != null) {
            ViewGroup.LayoutParams params = emptyLayout.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                emptyLayout.setLayoutParams(params);
            }
        }

        // onResume runs loadDirectories and updateStorageInfo again, so on first display both run
        // twice.
        loadDirectories();
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        updateStorageInfo();
    }

    /**
     * Builds "cached X  remaining Y available" and sets the device usage bar. A missing download
     * path gives size -1, which formats as -0.00MB. Values of 1024 MB or more switch to GB:
     * 1,610,612,736 bytes is 1536 MB, shown as 1.50GB.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void updateStorageInfo() {
        StringBuilder sb = new StringBuilder();

        File dir = new File(AppPaths.courseDownloadDir);
        long size = dir.isDirectory() ? FileUtils.getDirSize(dir) : (dir.exists() && dir.isFile()) ? dir.length() : -1;

        String sizeUnit = "MB";
        double sizeMb = size / 1024.0 / 1024.0;
        if (sizeMb >= 1024) {
            sizeMb = sizeMb / 1024.0;
            sizeUnit = "GB";
        }
        // Locale.CHINESE keeps '.' as the decimal separator with two places.
        String sizeMbStr = String.format(Locale.CHINESE, "%.2f", sizeMb);
        sb.append("已缓存").append(sizeMbStr).append(sizeUnit).append("  ");

        long totalSpace = Environment.getExternalStorageDirectory().getTotalSpace();
        long usableSpace = Environment.getExternalStorageDirectory().getUsableSpace();
        // For example, 64 GB total with 16 GB usable gives 1 - 0.25 = 0.75, so rage is 75 and the
        // mid drawable is used. Below 50 is low and above 80 is high. A zero total makes the
        // division NaN or infinite, and the int cast then gives 0 or Integer.MIN_VALUE, both of
        // which pick the low drawable.
        double usedRage = 1 - (usableSpace / (double) totalSpace);
        int rage = (int) (usedRage * 100.0);
        progressBar.setProgress(rage);
        if (rage < 50) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.storage_progress_low_ref));
        } else if (rage <= 80) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.storage_progress_mid_ref));
        } else {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.storage_progress_high_ref));
        }

        // The same unit logic is reused for the free space on external storage, not for the
        // download folder.
        sizeUnit = "MB";
        sizeMb = usableSpace / 1024.0 / 1024.0;
        if (sizeMb >= 1024) {
            sizeMb = sizeMb / 1024.0;
            sizeUnit = "GB";
        }
        sizeMbStr = String.format(Locale.CHINESE, "%.2f", sizeMb);
        sb.append("剩余" + sizeMbStr + sizeUnit + "可用");

        storageInfoText.setText(sb.toString());
    }

    /**
     * Creates the download directory if it is missing. If listing it returns null, the method
     * returns early with dirInfos emptied, and the tab title, empty layout and adapter are left as
     * they were.
     */
    public void loadDirectories() {
        dirInfos.clear();
        File downloadDir = new File(AppPaths.courseDownloadDir);

        if (!downloadDir.exists()) {
            downloadDir.mkdirs();

        }
        File[] files = downloadDir.listFiles();
        if (files == null) {
            return;
        }
        if (files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    String temp = file.getName();
                    String path = file.getAbsolutePath();
                    File[] listFiles = file.listFiles();
                    // Empty subfolders are skipped before any counting.
                    if (listFiles == null || listFiles.length == 0) {
                        continue;
                    }
                    int count = 0;
                    long size = 0L;
                    long date = 0L;
                    for (File itemFileList : listFiles) {
                        String name = itemFileList.getName();
                        // date ends up as the last-modified time of whichever entry is listed
                        // last, whether or not it is an .mp4, and File.listFiles does not define
                        // that order.
                        date = itemFileList.lastModified();
                        // A name of four characters or fewer cannot hold a stem plus ".mp4". The
                        // extension check is case-sensitive, so "a.MP4" is not counted.
                        if (name.length() <= 4) {
                            continue;
                        }
                        if (".mp4".equals(name.substring(name.length() - 4, name.length()))) {
                            size += itemFileList.length();
                            count++;
                        }
                    }
                    // Folders with no .mp4 file are left out. The cover path is the picture
                    // directory plus the folder name and ".jpg". Size is in MB with two decimals,
                    // so 157,286,400 bytes shows as 150.00.
                    if (count != 0) {
                        String coverPath = AppPaths.pictureDir + temp + ".jpg";
                        String sizeMbStr = String.format(Locale.CHINESE, "%.2f", size / 1024.0 / 1024.0);
                        DirInfo dirInfo = new DirInfo(temp, path, coverPath, count, sizeMbStr, date);
                        dirInfos.add(dirInfo);
                    }
                }
            }
        }
        if (dirInfos != null && dirInfos.size() > 0) {
            // Sorts by folder name using String.compareTo, which is case-sensitive, so "B" sorts
            // before "a".
            Collections.sort(dirInfos, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    DirInfo dirInfo = (DirInfo) lhs;
                    DirInfo other = (DirInfo) rhs;
                    return dirInfo.getName().compareTo(other.getName());
                }

                @Override
                public boolean equals(Object obj) {
                    return false;
                }
            });
        }

        ((MyCourseActivity) getActivity()).updateTabTitle(1, dirInfos.size());
        // The count has just been sent to tab 1 of the host, which must be a MyCourseActivity for
        // the cast. The empty layout shows exactly when no folder qualified.
        if (dirInfos.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // A new adapter and layout manager replace the old ones on every load, and its items are
        // new DirInfo objects, so earlier selection flags do not carry over.
        adapter = new MyDownloadCourseAdapter(getActivity(), dirInfos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int selectCount = 0;
        switch (view.getId()) {
            case R.id.all_select_button:
                // If every row is already selected, all are cleared and the label becomes "全部选择";
                // otherwise all are selected. An empty list counts as all selected and only resets
                // the label.
                boolean isSelectAll = true;
                for (int i = 0; i < adapter.getDataList().size(); i++) {
                    if (!adapter.getDataList().get(i).isSelect()) {
                        isSelectAll = false;
                        break;
                    }
                }
                if (isSelectAll) {
                    for (int i = 0; i < adapter.getDataList().size(); i++) {
                        adapter.getDataList().get(i).setSelect(false);
                    }
                    adapter.notifyDataSetChanged();
                    selectAllButton.setText("全部选择");
                } else {
                    for (int i = 0; i < adapter.getDataList().size(); i++) {
                        adapter.getDataList().get(i).setSelect(true);
                    }
                    adapter.notifyDataSetChanged();
                    selectAllButton.setText("全部取消");
                }
                break;
            case R.id.delete_button:
                // Counts selected rows. Deletion happens only through the confirm listener, which
                // receives this fragment; cancel just dismisses the dialog, and a count of zero
                // shows a toast instead.
                for (int i = adapter.getDataList().size() - 1; i >= 0; i--) {
                    DirInfo dirInfo = adapter.getDataList().get(i);
                    if (dirInfo.isSelect()) {
                        selectCount++;
                    }
                }
                if (selectCount > 0) {
                    ConfirmActionDialogListener positiveListener = new ConfirmActionDialogListener(this);

                    DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };

                    CommonDialog.Builder singleBuilder = new CommonDialog.Builder(getActivity());
                    singleBuilder.setTitle("提示");
                    singleBuilder.setMessage("是否删除所选课程？");
                    singleBuilder.setConfirmText("删除");
                    singleBuilder.setConfirmListener(positiveListener);
                    singleBuilder.setCancelText("取消");
                    singleBuilder.setCancelListener(negativeListener);
                    singleBuilder.create().show();

                } else {
                    ToastUtils.e("请选择删除课程");
                }

                break;

            default:
                break;
        }
    }

    /**
     * Delivered on the main thread; only the "FINISH" status rebuilds the list and the storage
     * text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseDownLoadEvent(DownloadEvent event) {
        if ("FINISH".equals(event.status)) {
            loadDirectories();
            updateStorageInfo();
        }
    }

    /**
     * Reloads on every resume, so downloads or deletions made elsewhere show when returning.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadDirectories();
        updateStorageInfo();
    }

    /**
     * Entering edit mode clears every selection first; leaving it keeps the flags but hides the
     * bottom bar. adapter must already exist.
     */
    public void setEditMode(boolean editMode) {
        adapter.editMode = editMode;
        if (editMode) {
            for (int i = 0; i < adapter.getDataList().size(); i++) {
                adapter.getDataList().get(i).setSelect(false);
            }
        }
        adapter.notifyDataSetChanged();
        if (editMode) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }
}
