/*
 * Turns a comment from server JSON into an object and passes it between components as a Parcel.
 * fromJson reads every key with the opt getters, so a missing key gives 0, false or an empty
 * string rather than an exception. writeToParcel and CREATOR must handle the same fields in the
 * same order, because a Parcel stores no field names. The date is the only field that can travel
 * as null.
 */
package app.comment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONObject;

/**
 * A comment on an app: the author and how long they had used the app, the rating and text, the
 * comment it replies to, the vote counts, and this user's own vote (voted, votedUp).
 */
public class Comment implements Parcelable {
    public int id;
    public int userId;
    public String userName = "";
    public long usedTime;
    public float rating;
    public String content = "";
    public int replyToId;
    public String replyToName = "";
    public Date date;
    public int upVotes;
    public int downVotes;
    public boolean voted;
    public boolean votedUp;

    public Comment() {
    }

    /**
     * A missing "date" key gives optLong 0, so date becomes the epoch and is never null on this
     * path.
     */
    public static Comment fromJson(JSONObject json) {
        Comment c = new Comment();
        c.id = json.optInt("id");
        c.userId = json.optInt("user_id");
        c.userName = json.optString("user_name");
        c.usedTime = json.optLong("used_time");
        c.rating = (float) json.optDouble("rating", 0);
        c.content = json.optString("content");
        c.replyToId = json.optInt("reply_id");
        c.replyToName = json.optString("reply_name");
        c.date = new Date(json.optLong("date"));
        c.upVotes = json.optInt("up_votes");
        c.downVotes = json.optInt("down_votes");
        // voted depends on whether the key exists, and votedUp on its value. For example,
        // {"my_vote": false} gives voted true and votedUp false, which is a down vote, while no
        // key gives false for both.
        c.voted = json.has("my_vote");
        c.votedUp = json.optBoolean("my_vote");
        return c;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeLong(usedTime);
        dest.writeFloat(rating);
        dest.writeString(content);
        dest.writeInt(replyToId);
        dest.writeString(replyToName);
        // -1 stands for a null date. createFromParcel maps any negative value back to null.
        dest.writeLong(date == null ? -1 : date.getTime());
        dest.writeInt(upVotes);
        dest.writeInt(downVotes);
        // Booleans go over as 1 or 0, and any nonzero int reads back as true.
        dest.writeInt(voted ? 1 : 0);
        dest.writeInt(votedUp ? 1 : 0);
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            Comment c = new Comment();
            c.id = source.readInt();
            c.userId = source.readInt();
            c.userName = source.readString();
            c.usedTime = source.readLong();
            c.rating = source.readFloat();
            c.content = source.readString();
            c.replyToId = source.readInt();
            c.replyToName = source.readString();
            // Reads follow exactly the order of writeToParcel, so adding a field means changing
            // both methods at the same position.
            long date = source.readLong();
            c.date = date < 0 ? null : new Date(date);
            c.upVotes = source.readInt();
            c.downVotes = source.readInt();
            c.voted = source.readInt() != 0;
            c.votedUp = source.readInt() != 0;
            return c;
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
