/*
 * Turns a group from the server's JSON into fields and carries it between Android components as a
 * Parcelable. fromJson reads every key with opt getters, so a missing key leaves 0 or an empty
 * string instead of failing. writeToParcel and CREATOR must move the same fields in the same
 * order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONObject;

/**
 * A group on the user-center server: its name, member count, creation time and daily target
 * (targetTime, ms). status is 1 once the server has created it.
 */
public class GroupItem implements Parcelable {
    public int id;
    public String name = "";
    public int memberCount;
    public Date createdAt;
    public long targetTime;
    public int status;

    public GroupItem() {
    }

    public static GroupItem fromJson(JSONObject json) {
        GroupItem g = new GroupItem();
        g.id = json.optInt("id");
        g.name = json.optString("name");
        g.memberCount = json.optInt("member_count");
        // A missing created_at reads as 0, which gives the 1970 epoch date and never null.
        g.createdAt = new Date(json.optLong("created_at"));
        g.targetTime = json.optLong("data_long_1");
        // Without a status key, the group counts as created (1).
        g.status = json.optInt("status", 1);
        return g;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(memberCount);
        // A null createdAt travels as -1, and the reader turns any negative value back into null.
        dest.writeLong(createdAt == null ? -1 : createdAt.getTime());
        dest.writeLong(targetTime);
        dest.writeInt(status);
    }

    public static final Creator<GroupItem> CREATOR = new Creator<GroupItem>() {
        @Override
        public GroupItem createFromParcel(Parcel source) {
            // Reads follow the write order of writeToParcel exactly, so a field added to one must
            // be added at the same place in the other.
            GroupItem g = new GroupItem();
            g.id = source.readInt();
            g.name = source.readString();
            g.memberCount = source.readInt();
            long created = source.readLong();
            g.createdAt = created < 0 ? null : new Date(created);
            g.targetTime = source.readLong();
            g.status = source.readInt();
            return g;
        }

        @Override
        public GroupItem[] newArray(int size) {
            return new GroupItem[size];
        }
    };
}
