/*
 * Handles the two buttons of the group creation screen. Action 0 clears the name field. Any other
 * action hides the keyboard and checks the name and the target in minutes. It then stores a new
 * GroupItem on the activity and posts it to the group create endpoint with the name, target
 * milliseconds, token and package name.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.b4_2;

import api.ApiRequestTask;
import app.wrapper.TaggedWrapper;
import cn.talbero.client.UcaGroupActivity;

import app.model.GroupItem;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class GroupActionClick implements View.OnClickListener
{
	public final UcaGroupActivity activity;
	public final int action;

	public GroupActionClick(UcaGroupActivity activity, int action)
	{
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View ignored)
	{
		switch (action)
		{
			case 0:
				activity.nameInput.setText("");
				break;
			default:

				InputMethodManager inputManager = (InputMethodManager) activity
						.getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(activity.nameInput.getWindowToken(), 0);

				String fullName = activity.nameInput.getText().toString();
				// An empty name shows a toast and stops before anything is stored.
				if (fullName.length() == 0)
				{
					Toast.makeText(activity, "小组名称不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				long t0;
				try
				{
					// Target text that is not a number shows a "wrong format" toast and returns.
					t0 = Long.parseLong(activity.durationInput.getText().toString());
				} catch (NumberFormatException e)
				{
					Toast.makeText(activity, "目标格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				// Converts minutes to milliseconds; for example, 30 becomes 1,800,000.
				t0 *= 60L * 1000L;

				// A group already held by the activity blocks a second create, so taps after the
				// first valid one send no further request.
				if (activity.group != null)
					return;

				activity.group = new GroupItem();
				activity.group.name = fullName;
				activity.group.createdAt = new Date();
				GroupItem group = activity.group;
				group.targetTime = t0;

				b4_2 api = new b4_2(activity);
				// The wrapper carries tag 28 and this listener, and goes to the task along with
				// the group.
				TaggedWrapper w = new TaggedWrapper(28, this);
				try
				{
					ApiRequestTask task = new ApiRequestTask(api, (Context) api.c, (String) api.d, group, w, 1);
					JSONObject body = new JSONObject();
					body.put("name", group.name);
					body.put("data_long_1", group.targetTime);
					body.put("token", b4_2.f((Context) api.c) == null ? null : b4_2.f((Context) api.c).token);
					body.put("app", ((Context) api.c).getPackageName());
					task.setParams(body);
					task.setShowToast(api.a);
					task.setShowErrorToast(api.b);
					task.execute(new String[]{"https://api.group-service.example/api/groups/create"});
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
		}

	}
}
