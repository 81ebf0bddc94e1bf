/*
 * Routes clicks on GroupListFragment's controls: action 0 opens the join dialog, and any other
 * value starts UcaGroupActivity for a result.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import cn.talbero.client.UcaGroupActivity;

/**
 * GroupListFragment 中的点击监听器：
 *   action 0 -> 显示加入小组对话框
 *   其他     -> 打开 UcaGroupActivity
 */
public final class GroupActionClickListener implements View.OnClickListener {

    public final GroupListFragment owner;
    /**
     * 0 = 加入小组对话框
     * 其他 = 打开 UcaGroupActivity
     */
    public final int action;

    public GroupActionClickListener(final GroupListFragment owner, final int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        switch (action) {
            case 0:
                owner.showJoinGroupDialog();
                break;
            default:
                final Intent i = new Intent(owner.getActivity(), UcaGroupActivity.class);
                // Request code 1006 sends the result to GroupListFragment.onActivityResult, which
                // appends the returned group to the adapter.
                owner.startActivityForResult(i, 1006);
                break;
        }
    }
}
