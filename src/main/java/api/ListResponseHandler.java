/*
 * Turns a list reply into typed rows for a PageCallback. onSuccess walks the "data" array, item
 * picks a model parser by kind, and the filled list goes to onDataLoaded together with a PageInfo.
 * handleError lets ApiTask handle the reply first, then passes the reply's message to onError.
 */
package api;

import android.content.Context;

import app.apptimer.ApiTask;
import app.comment.Comment;
import app.model.ActivityItem;
import app.model.DeviceItem;
import app.model.GroupItem;
import app.model.InvitationItem;
import app.model.MemberItem;
import app.model.ProfileUpdate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests one page of a list. The reply holds the rows in "data" and the paging in "page_count"
 * and "count"; kind says what the rows are: 1, 2 and 4 users (search, friends, follows), 3 friend
 * requests, 5 devices, 6 groups, 7 group members, 8 comments, 9 activity-feed events.
 */
public class ListResponseHandler extends ApiTask {
    public final PageCallback callback;
    public final int kind;

    public ListResponseHandler(Context context, String message, PageCallback callback, int kind) {
        super(context, message, kind);
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // An absent "data" array or non-object entries give fewer rows, or an empty list, but not
        // an error; for example [{…}, 7, {…}] yields two items.
        ArrayList list = new ArrayList();
        JSONArray rows = result.optJSONArray("data");
        if (rows != null) {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row != null) {
                    list.add(item(row));
                }
            }
        }
        // Missing paging fields read as 0 through optInt, so a reply without them gives
        // PageInfo(0, 0).
        callback.onDataLoaded(list, new PageInfo(result.optInt("page_count"), result.optInt("count")));
    }

    Object item(JSONObject row) {
        switch (kind) {
            case 3:
                return InvitationItem.fromJson(row);
            case 5:
                return DeviceItem.fromJson(row);
            case 6:
                return GroupItem.fromJson(row);
            case 7:
                return MemberItem.fromJson(row);
            case 8:
                return Comment.fromJson(row);
            case 9:
                return ActivityItem.fromJson(row);
            // Kinds 1, 2 and 4, and any unlisted kind, parse the row as a user profile.
            default:
                return ProfileUpdate.fromJson(row);
        }
    }

    @Override
    public void handleError(JSONObject result) {
        super.handleError(result);
        callback.onError(result.optString("msg"));
    }
}
