/*
 * Hosts a timeline fragment for the user id given in the "uid" extra. The fragment is added only
 * on the first creation. After recreation, the fragment manager restores the earlier fragment, and
 * adding another here would place a second copy in the container.
 */
package cn.talbero.client;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.compat2.BaseActivity;

import app.ui.RecordListFragment;

public class UcaUserInfoflowActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_infoflow);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);

        // 自定义ActionBar
        getToolbarController().reset();
        getToolbarController().setEnabled(true);

        // A recreated activity keeps the timeline fragment it restores.
        if (savedInstanceState != null) {
            return;
        }
        // 显示时间线
        int uid = getIntent().getIntExtra("uid", -1);
        RecordListFragment fragment = new RecordListFragment(uid);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // commit schedules the transaction, so the fragment is attached after onCreate returns,
        // not immediately.
        fragmentManager.beginTransaction().add(R.id.fragment_container, fragment, null).commit();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
