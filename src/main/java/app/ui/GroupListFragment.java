/*
 * Lists groups in a paged ListView with pull-to-refresh and load-more, and offers joining,
 * creating and friends entries. onViewCreated binds the views, adapter and listeners. When b4_2.h
 * is true, it also adds a ui_init placeholder and loads page 0. loadGroups posts the page number,
 * token and package name to the groups endpoint through ListResponseHandler with a TaggedLogger
 * callback. Results from launched activities come back through onActivityResult, which either
 * appends a returned group or reloads from page 0.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.b4_2;
import androidx.appcompat.widget.k3;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.k_2;

import app.apptimer.LoadMoreFooter;
import app.compat.TaggedLogger;
import androidx.appcompat.app.AppCompatActivity;
import api.ListResponseHandler;

import cn.talbero.client.UcaFriendsActivity;
import cn.talbero.client.UcaGroupActivity;
import cn.talbero.common.widget.AtmSwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;

import app.model.GroupItem;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupListFragment extends Fragment {

    public ListView listView;
    public MultiTypeAdapter adapter;

    public ViewGroup rootLayout;
    public TextView emptyText;
    /**
     * When not refreshing, loadGroups asks for pageIndex + 1, so the starting value of -1 would
     * request page 0.
     */
    public int pageIndex = -1;

    // 下拉刷新与底部加载更多
    public AtmSwipeRefreshLayout refreshLayout;
    public LoadMoreFooter paginator;
    public Button createButton;

    /**
     * 展示“加入小组”对话框，输入邀请码后调用加入接口。
     */
    public final void showJoinGroupDialog() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(2131493106, null);
        builder.customView(dialogView, false);

        EditText inputEditText = (EditText) dialogView.findViewById(android.R.id.text1);
        TextView title = (TextView) dialogView.findViewById(android.R.id.message);
        title.setText("请输入组邀请码（不区分大小写）");
        builder.autoDismiss(false);
        builder.positiveText(2131755137);
        builder.negativeText(2131755043);
        builder.callback(new JoinGroupDialogCallback(this, inputEditText));
        builder.show();
    }

    /**
     * 加载小组列表：refresh 为 true 时从第 0 页重新加载，否则加载下一页。
     */
    public final void loadGroups(final boolean refresh) {
        // The spinner is shown only if it is not already running; a pull-to-refresh gesture has
        // already started it.
        if (refresh && !refreshLayout.isRefreshing()) {
            refreshLayout.showRefreshing(getActivity());
        }
        final Context activity = getActivity();
        // A refresh always asks for page 0. Otherwise, with pageIndex at 2, page 3 is requested.
        final int page = refresh ? 0 : pageIndex + 1;
        final TaggedLogger callback = new TaggedLogger(this, refresh, 3);
        try {
            final ListResponseHandler startup = new ListResponseHandler(activity, null, callback, 6);
            final JSONObject data = new JSONObject();
            data.put("p", page);
            // When b4_2.f returns null, put receives null, and org.json then drops the token key
            // instead of sending a value.
            data.put("token", b4_2.f(activity) == null ? null : b4_2.f(activity).token);
            data.put("app", activity.getPackageName());
            startup.setParams(data);
            // Both toast flags are off, so request results and errors are not announced as toasts
            // by the handler.
            startup.setShowToast(false);
            startup.setShowErrorToast(false);
            startup.execute(new String[]{"https://service.example/api/groups/my"});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int returnCode, final Intent data) {
        // Any cancelled or failed result is ignored.
        if (returnCode != Activity.RESULT_OK) {
            return;
        }
        // Codes 1008 and 1009 reload the whole list from page 0.
        if (requestCode == 1009) {
            loadGroups(true);
        }

        // Appends the group returned under the "group" extra and redraws, without a network
        // reload.
        if (requestCode == 1006) { // UcaGroupActivity 返回的小组加入列表
            final GroupItem group = data.getParcelableExtra("group");
            adapter.add(group);
            adapter.notifyDataSetChanged();
        }

        if (requestCode == 1008) {
            loadGroups(true);
        }
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        menuInflater.inflate(2131558406, menu);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                   final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(2131493072, container, false);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 2131296322:
                showJoinGroupDialog();
                break;
            case 2131296315:
                startActivityForResult(new Intent(getActivity(), UcaGroupActivity.class), 1006);
                break;
            case 2131296319:
                Intent intent = new Intent(getActivity(), UcaFriendsActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When b4_2.h is false, rootLayout is passed to k_2.x. Otherwise, any view tagged
        // ui_not_login is removed. The options menu is enabled only when b4_2.h is true.
        if (!b4_2.h(getActivity())) {
            k_2.x(getActivity(), rootLayout);
        } else {
            ViewGroup layout = rootLayout;
            View init = layout.findViewWithTag("ui_not_login");
            if (init != null) {
                layout.removeView(init);
            }
        }
        setHasOptionsMenu(b4_2.h(getActivity()));
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(2131755291);
        rootLayout = (ViewGroup) view.findViewById(2131296591);
        createButton = (Button) view.findViewById(2131296379);
        emptyText = (TextView) view.findViewById(2131296630);
        listView = (ListView) view.findViewById(android.R.id.list);
        adapter = new MultiTypeAdapter(this, getActivity());
        listView.setAdapter(adapter);
        // The empty-list text shown here is given to k_2.u together with rootLayout and the list.
        k_2.u(
                getActivity().getLayoutInflater(),
                (ViewGroup) view.findViewById(2131296591),
                listView,
                "还没有加入任何小组哦",
                null,
                null
        );

        listView.setOnItemClickListener(new k3(6, this));

        // The empty text opens the join dialog (action 0), and the create button starts
        // UcaGroupActivity (action 1).
        emptyText.setOnClickListener(new GroupActionClickListener(this, 0));
        createButton.setOnClickListener(new GroupActionClickListener(this, 1));

        refreshLayout = (AtmSwipeRefreshLayout) view.findViewById(2131296866);
        // Pull-to-refresh and load-more each get their own GroupRefreshListener; both call back
        // into loadGroups.
        refreshLayout.setOnRefreshListener(new GroupRefreshListener(this));
        refreshLayout.setColorSchemeColors(getResources().getColor(2131099781));

        refreshLayout.setListView(listView);
        paginator = new LoadMoreFooter(listView, new GroupRefreshListener(this));

        // The ui_init placeholder is looked up by tag first, so a second copy is never added. In a
        // RelativeLayout it is sized to fill the parent.
        if (b4_2.h(getActivity())) {
            Activity activity = getActivity();
            ViewGroup layout = rootLayout;
            View init = layout.findViewWithTag("ui_init");
            if (init == null) {
                init = activity.getLayoutInflater().inflate(2131493090, null);
                init.setTag("ui_init");
                if (layout instanceof RelativeLayout) {
                    layout.addView(init, new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                } else {
                    layout.addView(init);
                }
            }
            loadGroups(true);
        }
    }
}
