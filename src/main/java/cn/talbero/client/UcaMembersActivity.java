/*
 * Shows the members of one group, taken from the "group" intent extra, under a header that steps
 * through dates one day at a time, in a list filled page by page from the server. onCreate builds
 * the header, the footer, the adapter, pull-to-refresh and the load-more listener, then calls
 * loadMembers(true) to fetch page 0. Paging calls ask for pageIndex + 1. loadUptime clears each
 * loaded member's stat, then posts the device ids of all loaded members with the calendar's date.
 * The friend picker returns through request 1007, where the chosen users are joined to the group
 * or an invitation is created. saveGroupName changes the shared group object and returns it as an
 * OK result.
 */
package cn.talbero.client;

import app.compat.TaggedLogger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b4_2;
import androidx.appcompat.widget.k3;

import cn.talbero.common.widget.AtmSwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;

import app.compat2.BaseActivity;
import app.ui.GroupInviteCallback;
import app.compat2.TargetHandler;

import app.ui.GroupExitCallback;
import app.ui.GroupRenameCallback;
import app.ui.MembersClickListener;
import app.ui.MembersFetchCallback;
import app.ui.MembersRefreshListener;
import app.ui.MultiTypeAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.util.DensityUtils;

import app.model.GroupItem;
import app.model.MemberItem;
import app.model.ProfileUpdate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.apptimer.DateUtils;
import app.apptimer.LoadMoreFooter;

import api.ListResponseHandler;
import api.UserApiHandler;

public class UcaMembersActivity extends BaseActivity {

    // [注释] 开始页码（从 0 开始）
    public static final int START_PAGE = 0;

    // [注释] 下拉刷新布局
    public AtmSwipeRefreshLayout swipeRefresh;
    // [注释] 成员列表
    public ListView memberList;
    // [注释] 成员列表适配器
    public MultiTypeAdapter memberAdapter;
    // [注释] 当前加载的页码
    public int pageIndex = -1;
    // [注释] 小组信息
    public GroupItem group;
    // [注释] 日期标题
    public TextView dateText;
    // [注释] 前一天按钮
    public ImageButton prevDayButton;
    // [注释] 后一天按钮
    public ImageButton nextDayButton;
    // [注释] 当前日期
    public Calendar calendar;
    public long updatedAt;
    // [注释] 列表头部视图
    public ViewGroup headerView;
    // [注释] 列表底部视图
    public ViewGroup footerView;
    // [注释] 列表滚动监听器（包含加载更多）
    public LoadMoreFooter scrollListener;
    // [注释] 容器视图
    public ViewGroup container;
    // [注释] 添加按钮
    public Button addButton;

    /** The group list reloads when this screen returns OK, so a renamed group shows its new name there. */
    public final void saveGroupName(String name) {
        // The GroupItem is changed in place, so later reads of group.name in this screen see the
        // new name, such as the rename dialog's default text.
        group.name = name;
        // The extra carries the whole group object, not only the name. Each call replaces any
        // result set earlier, so the last rename wins.
        setResult(RESULT_OK, new Intent().putExtra("group", group));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // [注释] 未成功返回则忽略
        if (resultCode != RESULT_OK) {
            return;
        }
        // [注释] 选择好友的结果
        if (requestCode == 1007) {
            // A missing "social" extra gives -1 and takes the join branch. Values above zero
            // create an invitation and are handed to GroupInviteCallback.
            int social = data.getIntExtra("social", -1);
            // [注释] 将选中的用户加入小组
            if (social <= 0) {
                // The picker returns the chosen users as ProfileUpdate parcelables. Only each
                // one's id is sent, and the same list is handed to TargetHandler below.
                ArrayList<ProfileUpdate> users = data.getParcelableArrayListExtra("selected_users");
                b4_2 helper = new b4_2(this);
                GroupItem group = this.group;
                // TargetHandler receives this activity and the selected users. It is the response
                // handler for the join request.
                TargetHandler handler = new TargetHandler(this, users, 12);
                try {
                    // The request takes its context, message text and toast flags from the
                    // helper's fields. The token and package name below also come from the
                    // helper's context, not directly from this activity.
                    UserApiHandler request = new UserApiHandler(helper, (Context) helper.c, (String) helper.d, handler, 8);
                    JSONObject json = new JSONObject();
                    JSONArray array = new JSONArray();
                    // The ids are sent in selection order. For example, picking users 5 and 9
                    // sends users [5, 9] with the current group's id, and an empty selection sends
                    // an empty array.
                    for (ProfileUpdate user : users) {
                        array.put(user.id);
                    }
                    json.put("users", array);
                    json.put("group_id", group.id);
                    // When b4_2.f returns null, null is put here. org.json removes a key whose
                    // value is null, so the token key is then absent rather than sent as null.
                    json.put("token", b4_2.f((Context) helper.c) == null ? null : b4_2.f((Context) helper.c).token);
                    json.put("app", ((Context) helper.c).getPackageName());
                    request.setParams(json);
                    request.setShowToast(helper.a);
                    request.setShowErrorToast(helper.b);
                    request.execute("https://members.hub.example/api/groups/join");
                } catch (JSONException e) {
                    // On a JSONException the request is not executed. Apart from this stack trace,
                    // nothing reports the failure.
                    e.printStackTrace();
                }
            }
            // [注释] 创建小组邀请
            else {
                b4_2 helper = new b4_2(this);
                int groupId = this.group.id;
                // Only group_id, token and app are sent for an invitation. The social value stays
                // on the client and is given to GroupInviteCallback.
                GroupInviteCallback handler = new GroupInviteCallback(social, this);
                try {
                    UserApiHandler request = new UserApiHandler(helper, (Context) helper.c, (String) helper.d, handler, 6);
                    JSONObject json = new JSONObject();
                    json.put("group_id", groupId);
                    json.put("token", b4_2.f((Context) helper.c) == null ? null : b4_2.f((Context) helper.c).token);
                    json.put("app", ((Context) helper.c).getPackageName());
                    request.setParams(json);
                    request.setShowToast(helper.a);
                    request.setShowErrorToast(helper.b);
                    request.execute("https://members.hub.example/api/groups/invitation/create");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);

        // 自定义 ActionBar
        getToolbarController().reset();
        getToolbarController().setEnabled(true);
        // ActionBar 标题
        group = getIntent().getParcelableExtra("group");
        // The launching intent must carry a "group" parcelable. Without it, group is null and this
        // line throws before the rest of the screen is built.
        setTitle(group.name);

        // 初始化日期为昨天
        calendar = Calendar.getInstance();
        // The screen starts on yesterday. For example, opened on a Wednesday it shows Tuesday, so
        // the next-day button starts visible and the today-only footer starts hidden.
        calendar.add(Calendar.DATE, -1);

        container = (ViewGroup) findViewById(R.id.container);
        // 添加按钮
        addButton = (Button) findViewById(R.id.add_btn);
        // One listener class serves three buttons. The integer argument tells them apart: 0 for
        // the add button, and 1 and 2 for the previous-day and next-day buttons below.
        addButton.setOnClickListener(new MembersClickListener(this, 0));

        // 成员列表
        memberList = (ListView) findViewById(android.R.id.list);
        // 头部视图
        headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_list_header, null);
        // These views are looked up inside the inflated header, not in the activity layout,
        // because the header is not part of the content view.
        dateText = (TextView) headerView.findViewById(R.id.title_text);
        prevDayButton = (ImageButton) headerView.findViewById(R.id.prev_btn);
        nextDayButton = (ImageButton) headerView.findViewById(R.id.next_btn);
        // 标题内边距
        int padding = DensityUtils.dpToPx(this, 10.0F);
        // 10 dp is converted for the screen density, giving 20 px at density 2.0, and applied on
        // all four sides.
        dateText.setPadding(padding, padding, padding, padding);
        // 标题居中显示
        dateText.setGravity(Gravity.CENTER);
        memberList.addHeaderView(headerView);

        // 底部视图
        footerView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_list_footer, null);

        // 更新日期显示
        updateDateHeader();
        // 切换日期
        prevDayButton.setOnClickListener(new MembersClickListener(this, 1));
        nextDayButton.setOnClickListener(new MembersClickListener(this, 2));

        // 列表适配器
        memberAdapter = new MultiTypeAdapter(this, this);
        memberList.setAdapter(memberAdapter);
        // 列表行单击事件
        memberList.setOnItemClickListener(new k3(7, this));

        // 下拉刷新
        swipeRefresh = (AtmSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // 下拉刷新触发事件
        swipeRefresh.setOnRefreshListener(new MembersRefreshListener(this));
        // 进度条颜色
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.holo_accent_static));
        // 设置列表视图，处理滑动冲突
        swipeRefresh.setListView(memberList);

        // 初始化列表滚动监听（含加载更多回调）
        scrollListener = new LoadMoreFooter(memberList, new MembersRefreshListener(this));


        // 初始化列表
        loadMembers(true);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.member, menu);
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Each branch breaks out to the call to super, so the returned value comes from the base
        // class even for the three items handled here.
        switch (item.getItemId()) {
            // 修改小组名称
            case R.id.rename_group:
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                View view = getLayoutInflater().inflate(R.layout.view_single_input, null);
                builder.customView(view, false);
                // 编辑框
                EditText editText1 = (EditText) view.findViewById(android.R.id.text1);
                // 提示信息
                TextView tipView1 = (TextView) view.findViewById(android.R.id.message);
                tipView1.setText("请输入新的名称");
                // 默认为原名称
                editText1.setText(group.name);

                // With autoDismiss off, pressing OK or Cancel does not close the rename dialog by
                // itself. Closing it is up to GroupRenameCallback.
                builder.autoDismiss(false);
                builder.positiveText(R.string.ok);
                builder.negativeText(R.string.cancel);
                // 重命名按钮回调
                builder.callback(new GroupRenameCallback(this, editText1));
                builder.show();
                break;
            // 添加成员
            case R.id.add_member:
                openFriendPicker();
                break;
            // 退出小组
            case R.id.leave_group:
                // This reuses the builder variable declared in the rename case, since all switch
                // cases share one scope. A new builder is assigned, so nothing carries over from
                // the rename dialog.
                builder = new MaterialDialog.Builder(this);
                builder.content("确定退出这个小组吗？");
                builder.positiveText(R.string.ok);
                builder.negativeText(R.string.cancel);
                builder.callback(new GroupExitCallback(this));
                builder.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * 打开好友列表
     */
    public final void openFriendPicker() {
        // 已选中的组员
        ArrayList<Integer> ids = new ArrayList<>();
        // Only rows loaded so far are collected, and every adapter item must be a MemberItem or
        // the cast fails. For example, loaded members with ids 4, 7 and 9 open the picker with [4,
        // 7, 9] preselected.
        for (int i = 0; i < memberAdapter.getCount(); i++) {
            ids.add(((MemberItem) memberAdapter.getItem(i)).userId);
        }
        Intent intent = new Intent(this, UcaFriendsActivity.class);
        // 跳转到的 Activity 默认选中指定的用户
        intent.putIntegerArrayListExtra("init_selection", ids);
        // 启用选择模式
        intent.putExtra("select_mode", true);
        // 在 onActivityResult 处理用户选择结果
        startActivityForResult(intent, 1007);
    }

    /**
     * 加载成员列表
     *
     * @param refresh 是否刷新列表
     */
    public final void loadMembers(boolean refresh) {
        // 通知正在刷新列表
        if (refresh && !swipeRefresh.isActivated()) {
            // Paging calls (refresh false) never show the refresh indicator here.
            swipeRefresh.showRefreshing(this);
        }
        int groupId = group.id;
        // A refresh restarts at page 0. Otherwise the next page is requested: pageIndex 2 asks for
        // page 3, and the initial -1 asks for page 0. This method only reads pageIndex and never
        // advances it.
        int pageNumber = refresh ? START_PAGE : pageIndex + 1;
        // 回调函数
        TaggedLogger methodCallback = new TaggedLogger(this, refresh, 4);
        // 从服务器加载成员列表
        try {
            // A null message and both toast flags set to false keep this load free of dialogs and
            // toasts. TaggedLogger gets this activity and the refresh flag as the response
            // callback.
            ListResponseHandler request = new ListResponseHandler(this, null, methodCallback, 7);
            JSONObject json = new JSONObject();
            json.put("group_id", groupId);
            json.put("p", pageNumber);
            json.put("token", b4_2.f(this) != null ? b4_2.f(this).token : null);
            json.put("app", getPackageName());
            request.setParams(json);
            request.setShowToast(false);
            request.setShowErrorToast(false);
            request.execute("https://members.hub.example/api/groups/members");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示当前日期
     */
    public final void updateDateHeader() {
        Date date = calendar.getTime();
        SimpleDateFormat format = DateUtils.slashDateFormat;
        String text;
        // The weekday lookup and the date formatting run while holding the DateUtils class
        // monitor.
        synchronized (DateUtils.class) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            // 星期几
            String weekDay;
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. For example, a Wednesday gives
            // 4 and is shown as 三.
            switch (instance.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    weekDay = "日";
                    break;
                case 2:
                    weekDay = "一";
                    break;
                case 3:
                    weekDay = "二";
                    break;
                case 4:
                    weekDay = "三";
                    break;
                case 5:
                    weekDay = "四";
                    break;
                case 6:
                    weekDay = "五";
                    break;
                case 7:
                    weekDay = "六";
                    break;
                default:
                    weekDay = null;
                    break;
            }
            text = DateUtils.formatSlashDate(date) + "（" + weekDay + "）";
        }
        // 显示当前显示日期
        dateText.setText(text);
        // 日期到了今天，隐藏【后一天】按钮
        if (DateUtils.isSameDay(calendar.getTimeInMillis(), System.currentTimeMillis())) {
            nextDayButton.setVisibility(View.INVISIBLE);
            // 显示底部说明
            if (memberList.getFooterViewsCount() == 0) {
                memberList.addFooterView(footerView);
            }
        } else {
            // removeFooterView has no effect when the footer is not attached, so this branch is
            // also correct on a first call.
            nextDayButton.setVisibility(View.VISIBLE);
            // 隐藏底部说明
            memberList.removeFooterView(footerView);
        }
    }

    /**
     * 刷新成员在当前日期的使用时长
     */
    public static void loadUptime(UcaMembersActivity who, boolean show) {
        // This method is static and works on the activity passed in. show controls only the
        // refresh indicator, and the same flag is also given to MembersFetchCallback.
        if (show) {
            who.swipeRefresh.showRefreshing(who);
        }

        // Each row's stat is reset before the request, so figures for the previously shown date do
        // not remain on rows while the new request runs.
        for (int i = 0; i < who.memberAdapter.getCount(); i++) {
            ((MemberItem) who.memberAdapter.getItem(i)).stat = null;
        }

        // MembersFetchCallback is itself the request here: setParams and execute are called on it
        // directly.
        MembersFetchCallback callback = new MembersFetchCallback(who, who, show);
        try {
            JSONObject json = new JSONObject();
            // The date sent is the calendar's current day, so after a previous-day or next-day
            // step it follows the header, not today.
            json.put("date", DateUtils.formatCompactDate(who.calendar.getTime()));
            JSONArray devices = new JSONArray();
            // The device ids of all members go into one flat array, with no grouping per member.
            // For example, members with [a, b] and [c] send [a, b, c], and a member with no
            // devices adds nothing.
            for (int i = 0; i < who.memberAdapter.getCount(); i++) {
                MemberItem member = (MemberItem) who.memberAdapter.getItem(i);
                for (String id : member.deviceIds) {
                    devices.put(id);
                }

            }
            json.put("devices", devices);

            // 设置异步任务选项
            callback.setParams(json);
            // 不显示网络通信信息提示框
            callback.setShowToast(false);
            // 不显示网络错误提示
            callback.setShowErrorToast(false);
            // 向服务器发送数据
            callback.execute("https://www.usage-stats.example/api/stat/multi_device_uptime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
