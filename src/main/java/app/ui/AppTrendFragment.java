/*
 * Shows one app's usage trend and comments in a ListView whose header holds the chart, range
 * labels and summary. reload clears trendAdapter and commentAdapter, selects the stats tab,
 * cancels running work and starts a ProfileLoadTask. loadComments requests the next comment page
 * and keeps its handler in commentsTask. onStop cancels the three task fields and remembers
 * unfinished work so that onStart reloads. Chooser results (request 1004) switch the package and
 * reload, and a posted comment (request 1005) goes to the top of the list. Sharing copies the
 * chart view into a bitmap, asking for storage permissions first below Android Q.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.b4_2;

import app.apptimer.AppUtils;
import app.apptimer.LoadMoreFooter;
import app.apptimer.SupervisorManager;
import api.ListResponseHandler;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.BarData;
import app.comment.Comment;
import app.image.ImageLoader;
import app.model.AppRecord;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import pub.devrel.easypermissions.helper.PermissionHelper;

import cn.talbero.client.ChooseAppsActivity;
import cn.talbero.client.EditLocalAppActivity;
import androidx.appcompat.app.AppCompatActivity;
import cn.talbero.client.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.CombinedChart;
import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trend screen for one app, with a stats tab and a comments tab sharing one ListView. The package
 * "cn.talbero.total" is used when no app is passed in, and it hides the rate button.
 */
public class AppTrendFragment extends androidx.fragment.app.Fragment {

    public View progressView;
    public ViewGroup headerView;
    public ListView listView;
    public View summaryView, chartView, detailView, noDataView, limitHint;
    public ViewGroup headerContainer, summaryContainer, rangeContainer;
    public TextView headerTitle, totalLabel, dayLabel, weekLabel, monthLabel, yearLabel, usageLabel, usageValue, captureProgress;
    public ImageView appIcon;
    public TabLayout tabLayout;
    public TabLayout.Tab statsTab, commentsTab;
    public Button rateButton;
    public ImageButton shareButton;
    public CombinedChart trendChart;
    /**
     * Holds Comment items: onActivityResult casts each item to Comment and inserts new posts at
     * position 0, and updateFooter checks it for emptiness.
     */
    public MultiTypeAdapter commentAdapter;
    /**
     * Usage rows; reload clears it and makes it the list's adapter.
     */
    public UsageRecordAdapter trendAdapter;
    public TextView commentEmptyFooter, statsEmptyFooter;
    /**
     * Page count and total of the comments; a posted comment replaces it with the same page count
     * and a total one higher.
     */
    public api.PageInfo commentCounter;
    /**
     * Load-more footer on the list, reporting to a CommentsCallback for this fragment.
     */
    public LoadMoreFooter endlessScroller;
    public TrendStats trendStats;

    public static final int DEFAULT_POSITION = 0;
    /**
     * Index of the last comment page asked for; reload sets -1 so that loadComments asks for page
     * 0 next.
     */
    public int commentPage;
    public String appPackage;
    /**
     * Running tasks; reload and onStop cancel each one that is non-null, and onStop reads their
     * status to set stoppedWhileLoading.
     */
    public ProfileLoadTask loadTask;
    public ListResponseHandler commentsTask;
    public DeviceStatsLoader pendingTask;
    // Set in onStop when a task was cut short, so onStart loads again.
    public boolean stoppedWhileLoading;

    public AppRecord selectedApp;
    /**
     * Current position in time; its millis are saved in onSaveInstanceState and restored in
     * onViewCreated before the first reload.
     */
    public final Calendar calendar = Calendar.getInstance();
    public BarData barData;
    public LineData lineData;
    public CombinedData chartData;

    /**
     * Single-choice app chooser that also offers the total entry; its answer comes back in
     * onActivityResult under request code 1004.
     */
    public final void openAppChooser() {
        Intent intent = new Intent(getActivity(), ChooseAppsActivity.class);
        intent.putExtra("title", "选择应用");
        intent.putExtra("single", true);
        intent.putExtra("include_total", true);
        startActivityForResult(intent, 1004);
    }

    /**
     * Both footers are removed first, so at most one is attached and repeated calls never stack
     * them. Example: on the comments tab with three comments loaded, no footer is added even when
     * commentEmptyFooter has text.
     */
    public final void updateFooter() {
        listView.removeFooterView(commentEmptyFooter);
        listView.removeFooterView(statsEmptyFooter);

        final int position = tabLayout.getSelectedTabPosition();
        final TabLayout.Tab tab = tabLayout.getTabAt(position);

        // Only the footer of the selected tab is shown, and only when it has text
        if (tab == statsTab && statsEmptyFooter.getText().length() > 0) {
            listView.addFooterView(statsEmptyFooter);
        }
        else if (tab == commentsTab && commentAdapter.isEmpty() && commentEmptyFooter.getText().length() > 0) {
            listView.addFooterView(commentEmptyFooter);
        }
    }

    /**
     * Puts the screen back to its start for appPackage: comments are cleared, the comments tab
     * title is reset, the stats tab is selected and trendAdapter is shown. Old tasks are cancelled
     * before the new ProfileLoadTask starts, so none keeps running for an earlier package.
     */
    public final void reload() {
        commentPage = -1;
        commentAdapter.clear();

        trendAdapter.clear();
        listView.setAdapter(trendAdapter);

        commentsTab.setText("评论");
        statsTab.select();

        if ("cn.talbero.total".equals(appPackage)) {
            rateButton.setVisibility(View.GONE);
        } else {
            rateButton.setVisibility(View.VISIBLE);
        }

        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }
        if (commentsTask != null) {
            commentsTask.cancel(true);
        }

        loadTask = new ProfileLoadTask(0, this);
        loadTask.execute();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1004) {
            final String[] selectedApps = data.getStringArrayExtra("apps");
            // Only a single chosen package counts, and choosing the package already shown does not
            // reload.
            if (selectedApps.length != 1) {
                return;
            }
            if (appPackage.equals(selectedApps[0])) {
                return;
            }
            appPackage = selectedApps[0];
            reload();
        }
        else if (requestCode == 1005) {
            final Comment comment = data.getParcelableExtra("comment");
            // A reply takes its replyToName from the loaded comment whose id matches; if that
            // parent is not among the loaded comments, the name stays as received.
            if (comment.replyToId > 0) {
                for (int i = 0; i < commentAdapter.getCount(); i++) {
                    final Comment item = (Comment) commentAdapter.getItem(i);
                    if (item.id == comment.replyToId) {
                        comment.replyToName = item.userName;
                        break;
                    }
                }
            }
            // The new comment goes to the top, and the total grows by one while the page count
            // stays, e.g. PageInfo(2, 15) becomes PageInfo(2, 16).
            commentAdapter.insert(comment, 0);
            commentEmptyFooter.setVisibility(View.GONE);
            commentCounter = new api.PageInfo(commentCounter.pageCount, commentCounter.total + 1);
            commentAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_trend, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_trend, container, false);
    }

    /**
     * Edit opens EditLocalAppActivity for appPackage, or, when supervisor verification is needed,
     * a password dialog that is handed an ActionDispatcher(0, this). Every item, handled or not,
     * returns super's result.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                shareChart();
                break;
            case R.id.action_edit:
                if (SupervisorManager.needsVerification(getContext(), true)) {
                    SupervisorManager.getInstance((Activity) getContext()).showPasswordDialog(new ActionDispatcher(0, this));
                } else {
                    Intent intent = new Intent(getContext(), EditLocalAppActivity.class);
                    intent.putExtra("package_name", appPackage);
                    getContext().startActivity(intent);
                }
                break;
            case R.id.action_set:
                openAppChooser();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage request made in shareChart was sent through EasyPermissions, so its result
        // goes back there.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the calendar is saved; appPackage comes back from the arguments in onViewCreated.
        outState.putLong("curCal", calendar.getTimeInMillis());
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Reloads only when onStop found unfinished work; the flag is cleared first so a later
        // start does not reload again.
        if (stoppedWhileLoading) {
            stoppedWhileLoading = false;
            reload();
        }
    }

    @Override
    public final void onStop() {
        // True if any task had not finished. For example, with only commentsTask still running the
        // flag is set, and the next onStart reruns the whole reload, not just the comments.
        stoppedWhileLoading = loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED
                || pendingTask != null && pendingTask.getStatus() != AsyncTask.Status.FINISHED
                || commentsTask != null && commentsTask.getStatus() != AsyncTask.Status.FINISHED;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }
        if (commentsTask != null) {
            commentsTask.cancel(true);
        }
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(R.string.menu_trend);

        // The package comes from the "trend_app" argument, falling back to the total package when
        // there are no arguments or no such key.
        if (getArguments() == null) {
            appPackage = "cn.talbero.total";
        } else {
            appPackage = getArguments().getString("trend_app", "cn.talbero.total");
        }

        setHasOptionsMenu(true);

        progressView = view.findViewById(R.id.loading_spinner);
        listView = (ListView) view.findViewById(android.R.id.list);

        headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.view_trend_header, null);
        // The header goes in before reload sets an adapter; ListView before API 19 rejects
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);

        // Two footers are inflated separately because one view can have only one parent, and
        // updateFooter swaps them by tab.
        commentEmptyFooter = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_footer_empty, null);
        statsEmptyFooter = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_footer_empty, null);

        commentAdapter = new MultiTypeAdapter(this, getActivity());
        trendAdapter = new UsageRecordAdapter(this, getActivity());

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        // Tab 0 is stats and tab 1 is comments, so the layout must hold at least two tabs.
        statsTab = tabLayout.getTabAt(0);
        commentsTab = tabLayout.getTabAt(1);

        headerContainer = (ViewGroup) headerView.findViewById(R.id.header_container);
        summaryContainer = (ViewGroup) headerView.findViewById(R.id.summary);

        headerTitle = (TextView) headerView.findViewById(R.id.total_usage_label);

        detailView = (View) headerView.findViewById(R.id.detail_view);
        trendChart = (CombinedChart) headerView.findViewById(R.id.trend_chart);
        chartView = (View) headerView.findViewById(R.id.chart_view);
        
        noDataView = headerView.findViewById(R.id.progress_container);
        limitHint = headerView.findViewById(R.id.chart_detail_view);
        summaryView = (View) headerView.findViewById(R.id.title_container);

        rangeContainer = (ViewGroup) headerView.findViewById(R.id.date_range_container);
        appIcon = (ImageView) headerView.findViewById(R.id.app_icon);

        totalLabel = (TextView) headerView.findViewById(R.id.range_total);
        dayLabel = (TextView) headerView.findViewById(R.id.range_day);
        weekLabel = (TextView) headerView.findViewById(R.id.range_week);
        monthLabel = (TextView) headerView.findViewById(R.id.range_month);
        yearLabel = (TextView) headerView.findViewById(R.id.range_year);

        usageLabel = (TextView) headerView.findViewById(R.id.summary_usage_label);
        usageValue = (TextView) headerView.findViewById(R.id.summary_usage_detail);

        captureProgress = (TextView) headerView.findViewById(R.id.capture_progress);
        shareButton = (ImageButton) view.findViewById(R.id.btn_share);
        rateButton = (Button) view.findViewById(R.id.rate);

        String appName = appPackage;
        String appTitle = AppUtils.getAppLabel(getActivity(), appName);
        rateButton.setText("评价一下 " + appTitle);

        ImageLoader imageLoader = ImageLoader.getInstance(getActivity());

        tabLayout.addOnTabSelectedListener(new TabChangeListener(0, this));

        // The range container and the parents of the day, week, month and year labels share
        // StatsClickListener, told apart by variants 0 to 4; the share button uses variant 5.
        rangeContainer.setOnClickListener(new StatsClickListener(this, 0));
        ((View) dayLabel.getParent()).setOnClickListener(new StatsClickListener(this, 1));
        ((View) weekLabel.getParent()).setOnClickListener(new StatsClickListener(this, 2));
        ((View) monthLabel.getParent()).setOnClickListener(new StatsClickListener(this, 3));
        ((View) yearLabel.getParent()).setOnClickListener(new StatsClickListener(this, 4));

        endlessScroller = new LoadMoreFooter(listView, new CommentsCallback(this));
        rateButton.setOnClickListener(new CommentClickListener(this));
        shareButton.setOnClickListener(new StatsClickListener(this, 5));

        // Restored before reload runs, so the first load after recreation starts from the saved
        // time.
        if (savedInstanceState != null) {
            final long time = savedInstanceState.getLong("curCal");
            calendar.setTimeInMillis(time);
        }

        progressView.setVisibility(View.GONE);
        reload();
    }

    /**
     * Answers false for every permission.
     */
    @Override
    public final boolean shouldShowRequestPermissionRationale(String permission) {
        return false;
    }

    /**
     * EasyPermissions calls this method again once request code 1 is granted. Below Android Q it
     * first needs read and write external storage; when either is missing it asks and returns.
     * From Q on it goes straight to the capture.
     */
    @AfterPermissionGranted(1)
    private void shareChart() {
        final String READ_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
        final String WRITE_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        final String[] permissions = {READ_STORAGE_PERMISSION, WRITE_STORAGE_PERMISSION};
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !EasyPermissions.hasPermissions(getContext(), permissions)) {
            final PermissionHelper<?> permissionHost;
            final String rationaleMessage = getString(R.string.msg_request_storage);
            final int requestCode = 1;
            permissionHost = PermissionHelper.newInstance(this);
            final String message = (rationaleMessage == null) ?
                permissionHost.getContext().getString(R.string.msg_permission_required_instruction) : rationaleMessage;

            final String positiveButton = permissionHost.getContext().getString(android.R.string.ok);
            final String negativeButton = permissionHost.getContext().getString(android.R.string.cancel);
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, requestCode, permissions)
                    .setRationale(message)
                    .setPositiveButtonText(positiveButton)
                    .setNegativeButtonText(negativeButton)
                    .setTheme(-1)
                    .build());
            return;
        }

        // Capture the chart without the share button, with the caption shown
        shareButton.setVisibility(View.INVISIBLE);
        captureProgress.setVisibility(View.VISIBLE);
        // The drawing cache is on only long enough to build the bitmap, and the share button and
        // caption are put back right after.
        chartView.setDrawingCacheEnabled(true);
        final Bitmap bitmap = Bitmap.createBitmap(chartView.getDrawingCache());
        chartView.setDrawingCacheEnabled(false);
        shareButton.setVisibility(View.VISIBLE);
        captureProgress.setVisibility(View.INVISIBLE);

        // The dialog previews the bitmap, and ShareDialogCallback receives the same bitmap for the
        // positive action.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.share_channel);
        ImageView iv = new ImageView(getActivity());
        iv.setImageBitmap(bitmap);
        iv.setAdjustViewBounds(true);
        builder.customView(iv, true);
        builder.positiveText(R.string.action_save_share);
        builder.negativeText(R.string.negative_cancel);
        builder.callback(new ShareDialogCallback(this, bitmap));
        builder.show();
    }

    /**
     * Gives code outside the class a way to reach the private shareChart.
     */
    public static void requestShareChart(AppTrendFragment fragment) {
        fragment.shareChart();
    }

    /**
     * Shows the loading text in the comment footer, then asks the comments API for page
     * commentPage + 1 with the app package as target; e.g. after reload commentPage is -1, so p is
     * 0. This method does not change commentPage itself.
     */
    public static void loadComments(AppTrendFragment fragment) {
        Context context = fragment.getActivity();
        fragment.commentEmptyFooter.setText("评论加载中");
        fragment.updateFooter();

        String appName = fragment.appPackage;
        int p = fragment.commentPage + 1;
        CommentsCallback c = new CommentsCallback(fragment);
        ListResponseHandler h = null;
        try {
            ListResponseHandler handler = new ListResponseHandler(context, null, c, 8);
            JSONObject params = new JSONObject();
            params.put("target_id", appName);
            params.put("p", p);
            // The token stays null when that lookup returns null, and org.json's put with a null
            // value leaves the key out.
            Object token = null;
            if (b4_2.f(context) != null) {
                token = b4_2.f(context).token;
            }
            params.put("token", token);
            String packageName = context.getPackageName();
            params.put("app", packageName);
            handler.setParams(params);
            handler.setShowToast(true);
            handler.setShowErrorToast(true);
            String url = "https://comments.example/api/comments";
            handler.execute(url);
            h = handler;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // On a JSONException h is still null, so commentsTask is cleared and nothing was sent,
        // leaving onStop and reload nothing to cancel.
        fragment.commentsTask = h;
    }
}
