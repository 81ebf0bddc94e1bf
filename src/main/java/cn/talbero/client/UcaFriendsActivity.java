/*
 * Shows the friend list, either for browsing or, when launched with select_mode, for picking
 * friends and returning them to the caller. onCreate reads the mode and initial selection, builds
 * the list with an action header and an empty state, connects FriendsCallback to pull-to-refresh
 * and the footer, and loads page 0. onStart queries the follow/unread endpoint on every start.
 * onResume either hands the container to k_2.x or removes a child tagged ui_not_login, depending
 * on b4_2.h. In select mode the remind menu action returns selectedUsers as the activity result.
 */
package cn.talbero.client;

import app.compat.TaggedLogger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import app.compat2.BaseActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b4_2;

import app.model.ProfileUpdate;
import androidx.appcompat.widget.k3;
import androidx.lifecycle.k_2;

import cn.talbero.common.widget.AtmSwipeRefreshLayout;

import app.ui.FriendsActionClick;
import app.ui.FriendsCallback;
import app.ui.MultiTypeAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.apptimer.LoadMoreFooter;

import api.UserApiHandler;
import api.ListResponseHandler;

public class UcaFriendsActivity extends BaseActivity {

    public static final int DEFAULT_PAGE = 0;

    public ViewGroup container;
    public ListView listView;
    public AtmSwipeRefreshLayout swipeRefresh;
    public View headerView;
    public View emptyView;

    public MultiTypeAdapter adapter;
    public LoadMoreFooter listController;

    /**
     * Set once from the select_mode extra in onCreate. It decides the title, which menu is
     * inflated, and whether the remind action returns a result.
     */
    public boolean selectMode;

    public int page = -1;

    /**
     * Nothing in this class adds to it. Its items are written with putParcelableArrayListExtra, so
     * each one must be Parcelable.
     */
    public final ArrayList selectedUsers = new ArrayList();
    /**
     * Integer ids from the init_selection extra; this is null when the caller sent none.
     */
    public ArrayList initialSelection;

    @Override
    public final boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }

    /**
     * Inflates a fresh copy of the friends header and binds its four action views to
     * FriendsActionClick codes 0 to 3. It is called twice, once for the list header and once for
     * the empty view, because a view can have only one parent.
     */
    public final View createHeaderView() {
        View headerView = getLayoutInflater().inflate(
                R.layout.friends_header, null);

        View friendInvitations = headerView.findViewById(R.id.friend_invitations);
        View refreshFriends = headerView.findViewById(R.id.refresh_friends);
        View friendPoiFinder = headerView.findViewById(R.id.nearby_friends);
        View findFriends = headerView.findViewById(R.id.find_friends);
        TextView messageCount = headerView.findViewById(R.id.message_count);

        friendInvitations.setOnClickListener(new FriendsActionClick(this , 0));
        refreshFriends.setOnClickListener(new FriendsActionClick(this , 1));
        friendPoiFinder.setOnClickListener(new FriendsActionClick(this , 2));
        findFriends.setOnClickListener(new FriendsActionClick(this , 3));

        return headerView;
    }

    /**
     * Sends only the page, token and package name. Unlike the follows and invitations lists, no
     * uid is included.
     */
    public final void loadFriends(boolean refresh) {
        if (refresh && !swipeRefresh.isActivated()) {
            swipeRefresh.showRefreshing(this);
        }
        // A refresh restarts at DEFAULT_PAGE; otherwise the page after the stored one is
        // requested, so page 0 becomes 1.
        int p = refresh ? DEFAULT_PAGE : page + 1;

        TaggedLogger callback = new TaggedLogger
                (this, refresh, 2);

        try {
            ListResponseHandler t = new ListResponseHandler(this, null
                    , callback, 2);

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("p", p);
            ProfileUpdate currentUser = b4_2.f(this);
            jsonParams.put("token", currentUser != null ? currentUser.token : null);
            jsonParams.put("app", this.getPackageName());

            t.setParams(jsonParams);
            t.setShowToast(false);
            t.setShowErrorToast(false);

            t.execute(new String[]{"https://server.example/api/users/friends"});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The result of b4_2.h picks the branch. findViewWithTag returns null when no child
        // carries the tag, so the removal is guarded.
        if (!b4_2.h(this)) {
            k_2
                    .x(this, container);
        } else {
            View v = container.findViewWithTag("ui_not_login");
            if (v != null) {
                container.removeView(v);
            }
        }

    }

    @Override
    public final void onStart() {
        super.onStart();

        {
            // Runs on every start, not just at creation, so the unread query repeats each time the
            // screen comes back. The toast flags come from this b4_2 instance rather than being
            // fixed.
            b4_2 kamanager = new b4_2(this, false,
                    false, null);

            FriendsCallback callback = new FriendsCallback(this);

            try {
                UserApiHandler t = new UserApiHandler(kamanager,
                        (Context) kamanager.c, (String) kamanager.d, callback,
                        4);
                JSONObject jsonParams = new JSONObject();
                ProfileUpdate currentUser = b4_2.f((Context) kamanager.c);
                jsonParams.put("token", currentUser != null ? currentUser.token : null);
                jsonParams.put("app", ((Context) kamanager.c).getPackageName());

                t.setParams(jsonParams);
                t.setShowToast(kamanager.a);
                t.setShowErrorToast(kamanager.b);

                t.execute(new String[]{"https://server.example/api/users/follow/unread"});
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uca_friends);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = this
                .getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        initialSelection = intent.getIntegerArrayListExtra("init_selection");
        selectMode = intent.getBooleanExtra("select_mode", false);
        setTitle(selectMode ? R.string.action_select_remind
                : R.string.ui_title_friend_list);

        container = findViewById(R.id.empty_container);

        listView = findViewById(android.R.id.list);

        headerView = createHeaderView();
        // The header is added before setAdapter because ListView on older platform versions throws
        // if a header is added after the adapter is set.
        listView.addHeaderView(headerView);

        adapter = new MultiTypeAdapter(this, this);
        listView.setAdapter(adapter);

        emptyView = createHeaderView();
        k_2
                .u(
                        getLayoutInflater(),
                        container,
                        listView,
                        "\u8fd8\u6ca1\u6709\u597d\u53cb\u54e6",
                        null, emptyView);

        swipeRefresh = findViewById(R.id.swipe_refresh);

        // Pull-to-refresh and the load-more footer each get a separate FriendsCallback, and
        // onStart builds a third one for the unread query.
        swipeRefresh.setOnRefreshListener(new FriendsCallback(this));
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.ui_primary));
        swipeRefresh.setListView(listView);

        listView.setOnItemClickListener(new k3(5 , this));

        listController = new LoadMoreFooter(listView,
                new FriendsCallback(this));

        loadFriends(true);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        if (selectMode) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.remind, menu);
            return true;
        } else {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.events, menu);
            return true;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Outside select mode, and for any item other than remind, handling falls through to the
        // superclass.
        if (selectMode) {
            if (itemId == R.id.action_remind) {
                // An empty selection only shows a toast and consumes the click, which leaves the
                // screen open.
                if (selectedUsers.isEmpty()) {
                    Toast.makeText(this, "\u8bf7\u9009\u62e9\u81f3\u5c11\u4e00\u4e2a\u7528\u6237",
                            Toast.LENGTH_SHORT).show();
                    return true;
                }
                Intent result = new Intent();
                result.putParcelableArrayListExtra("selected_users",
                        selectedUsers);
                setResult(RESULT_OK, result);
                // After finish, the method still falls through and returns the superclass result.
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
