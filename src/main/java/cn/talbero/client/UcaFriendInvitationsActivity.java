/*
 * Lists pending friend invitations for a user, with swipe-to-refresh and a load-more footer.
 * onCreate resolves the user id, sets up the list with its empty-state text and both refresh
 * paths, then loads the first page. loadInvitations either restarts at page 0 or asks for the page
 * after the current one, and passes the refresh flag on to the TaggedLogger response callback.
 * Requests from this screen show no toasts, on success or on error.
 */
package cn.talbero.client;

import app.compat.TaggedLogger;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b4_2;

import app.model.ProfileUpdate;
import androidx.appcompat.widget.k3;
import androidx.lifecycle.k_2;

import cn.talbero.common.widget.AtmSwipeRefreshLayout;

import app.ui.InvitationCallback;
import app.ui.MultiTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import app.apptimer.LoadMoreFooter;

import api.ListResponseHandler;

public class UcaFriendInvitationsActivity extends AppCompatActivity {
	public static final int DEFAULT_PAGE = 0;

	public int userId;
	public ViewGroup container;
	public ListView listView;
	public AtmSwipeRefreshLayout swipeRefresh;

	public MultiTypeAdapter adapter;
	public LoadMoreFooter listController;

	/**
	 * Stays -1 until a page is recorded. Refresh loads ignore it and always ask for DEFAULT_PAGE.
	 */
	public int page = -1;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uca_friend_invitations);
		final ActionBar actionBar;
		final Toolbar toolbar = findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);

		actionBar = this.getSupportActionBar();
		actionBar.show();
		actionBar.setDisplayHomeAsUpEnabled(true);

		Intent i = getIntent();
		userId = i.getIntExtra("uid", -1);
		// If the intent carried no uid, the stored user's id is used instead. With no stored user
		// the value stays -1 and is sent that way.
		if (userId == -1) {
            ProfileUpdate currentUser = b4_2
                    .f(this);
            if (currentUser != null) {
                this.userId = currentUser.id;
            }
		}

		container = (ViewGroup) findViewById(R.id.empty_container);
		listView = findViewById(android.R.id.list);
		adapter = new MultiTypeAdapter(this, this);
		listView.setAdapter(adapter);
		k_2.u(
						getLayoutInflater(),
						container,
						listView,
						"\u6ca1\u6709\u9700\u8981\u5904\u7406\u7684\u597d\u53cb\u8bf7\u6c42",
						null, null);

		listView.setOnItemClickListener(new k3(4 , this));
		swipeRefresh = findViewById(R.id.swipe_refresh);

		// Pull-to-refresh and the footer each get their own InvitationCallback instance bound to
		// this activity.
		swipeRefresh.setOnRefreshListener(new InvitationCallback(this));
		swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.ui_primary));
		swipeRefresh.setListView(listView);

		listController = new LoadMoreFooter(listView,
				new InvitationCallback(this));

		loadInvitations(true);
	}

	public final void loadInvitations(boolean refresh) {
		// The refresh indicator is started only for refresh loads, and only when swipeRefresh does
		// not report itself as activated.
		if (refresh && !swipeRefresh.isActivated()) {
			swipeRefresh.showRefreshing(this);
		}
		int user = this.userId;
		// Example: with page 2, loadInvitations(false) requests page 3, while
		// loadInvitations(true) requests page 0.
		int p = refresh ? DEFAULT_PAGE : page + 1;

		TaggedLogger callback = new TaggedLogger(this, refresh, 1);

		try {
			ListResponseHandler t = new ListResponseHandler(this, null,
					callback, 3);

			JSONObject jsonParams = new JSONObject();
			jsonParams.put("p", p);
			jsonParams.put("uid", user);
            ProfileUpdate currentUser = b4_2.f(this);
            jsonParams.put("token", currentUser != null ? currentUser.token : null);
			jsonParams.put("app", this.getPackageName());

			t.setParams(jsonParams);
			t.setShowToast(false);
			t.setShowErrorToast(false);

			t.execute(new String[]{"https://server.example/api/users/invitations"});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean onSupportNavigateUp() {
		this.finish();
		return true;
	}

}
