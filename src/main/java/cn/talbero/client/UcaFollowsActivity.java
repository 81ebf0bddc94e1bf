/*
 * Shows one user's follow list, page by page. onCreate reads the user id from the launching
 * intent, wires up the list, adapter and load-more footer, then calls loadFollows for the first
 * page. loadFollows posts the page number, user id, session token and package name to the follows
 * endpoint, and FollowsListCallback handles the reply. The page field is public, so any code
 * holding this activity can read or advance it between loads.
 */
package cn.talbero.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b4_2;

import app.model.ProfileUpdate;
import androidx.appcompat.widget.k3;

import api.ListResponseHandler;

import app.apptimer.LoadMoreFooter;

import app.ui.FollowsListCallback;
import app.ui.MultiTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class UcaFollowsActivity extends AppCompatActivity {

    public static final int DEFAULT_PAGE = 0;

    public View loadingView;
    public int userId;
    public ListView listView;

    public MultiTypeAdapter adapter;
    public LoadMoreFooter listController;

    /**
     * -1 means no page has been recorded yet. loadFollows requests page + 1, so the first request
     * asks for page 0, and only that state shows the loading view.
     */
    public int page = -1;

    @Override
    public final boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }

    public final void loadFollows() {
        if (page < 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
        int user = this.userId;
        int p = page + 1;

        FollowsListCallback callback = new FollowsListCallback(this);

        try {
            ListResponseHandler t = new ListResponseHandler(this, null,
                    callback, 4);

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("p", p);
            jsonParams.put("uid", user);
            ProfileUpdate currentUser = b4_2.f(this);
            // With no stored user the token is null, and org.json's put removes the key instead of
            // writing null. The request then carries no token key at all.
            jsonParams.put("token", currentUser != null ? currentUser.token : null);
            jsonParams.put("app", this.getPackageName());

            t.setParams(jsonParams);
            t.setShowToast(true);
            t.setShowErrorToast(true);

            t.execute(new String[]{"https://server.example/api/users/follows"});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uca_follows);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent i = getIntent();
        // A missing uid extra yields -1, which is sent unchanged. Unlike the invitations screen,
        // there is no fallback to the stored user's id.
        this.userId = i.getIntExtra("uid", -1);

        loadingView = findViewById(R.id.loading);

        listView = findViewById(android.R.id.list);
        adapter = new MultiTypeAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new k3(3, this));

        listController = new LoadMoreFooter(listView,
                new FollowsListCallback(this));

        loadFollows();

    }

}
