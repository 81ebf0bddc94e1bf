/*
 * Moves a user's profile between three forms that all share one JSON layout. fromJson and toJson
 * map fields to keys, with nickname as nick and signature as intro. serialize and parse turn that
 * JSON into text and back, and the Parcel carries the same text, so a parcelled profile goes
 * through parse when it arrives. Equality and the hash use only id, so two copies of one user with
 * different data count as the same in sets and maps.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's profile, as the user-center server sends it: the signed-in user (kept by b4_2 with its
 * token), another user's profile page, a row of a user list, and the edited copy sent back by
 * UcaMyProfileActivity.saveProfile. The same JSON form is stored in prefs (serialize/parse).
 */
public class ProfileUpdate implements Parcelable {
    public int id;
    public String name = "";
    public String nickname = "";
    public String signature = "";
    // 0 not set, 1 male, 2 female
    public int gender;
    public String email = "";
    public String qq = "";
    public String phone = "";
    public String token;
    public Date registerTime;
    public int friendCount;
    public int appCount;
    public int groupCount;
    public List<String> badges = new ArrayList<String>();
    public List<String> groups = new ArrayList<String>();
    public List<String> apps = new ArrayList<String>();
    public boolean isFriend;
    public List<String> deviceIds = new ArrayList<String>();

    public ProfileUpdate() {
    }

    public static ProfileUpdate fromJson(JSONObject json) {
        ProfileUpdate p = new ProfileUpdate();
        p.id = json.optInt("id");
        p.name = json.optString("name");
        p.nickname = json.optString("nick");
        p.signature = json.optString("intro");
        p.gender = json.optInt("gender");
        p.email = json.optString("email");
        p.qq = json.optString("qq");
        p.phone = json.optString("phone");
        // token and registerTime check has, so a missing key gives null; the other string fields
        // use optString, which gives an empty string instead.
        p.token = json.has("token") ? json.optString("token") : null;
        p.registerTime = json.has("register_time") ? new Date(json.optLong("register_time")) : null;
        p.friendCount = json.optInt("friend_count");
        p.appCount = json.optInt("app_count");
        p.groupCount = json.optInt("group_count");
        // strings returns an empty list for a missing array, so the list fields are never null
        // after fromJson.
        p.badges = strings(json.optJSONArray("badges"));
        p.groups = strings(json.optJSONArray("groups"));
        p.apps = strings(json.optJSONArray("apps"));
        p.isFriend = json.optBoolean("is_friend");
        p.deviceIds = strings(json.optJSONArray("device_ids"));
        return p;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            json.put("nick", nickname);
            json.put("intro", signature);
            json.put("gender", gender);
            json.put("email", email);
            json.put("qq", qq);
            json.put("phone", phone);
            // org.json's put drops the key when the value is null, so a null token is left out and
            // fromJson's has check gives null again.
            json.put("token", token);
            // Written only when set, which matches the has check in fromJson.
            if (registerTime != null) {
                json.put("register_time", registerTime.getTime());
            }
            json.put("friend_count", friendCount);
            json.put("app_count", appCount);
            json.put("group_count", groupCount);
            json.put("badges", new JSONArray(badges));
            json.put("groups", new JSONArray(groups));
            json.put("apps", new JSONArray(apps));
            json.put("is_friend", isFriend);
            json.put("device_ids", new JSONArray(deviceIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The stored form; parse gives back an equal, separate copy. */
    public String serialize() {
        return toJson().toString();
    }

    /**
     * Returns null when the text is not a JSON object, so callers must check the result.
     */
    public static ProfileUpdate parse(String text) {
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optString gives the text of a non-string element, such as "5" for the number 5.
                list.add(array.optString(i));
            }
        }
        return list;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, so a stale copy equals a fresh one of the same user.
        return o instanceof ProfileUpdate && ((ProfileUpdate) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole profile goes as its serialized string, and createFromParcel reads it back
        // through parse.
        dest.writeString(serialize());
    }

    public static final Creator<ProfileUpdate> CREATOR = new Creator<ProfileUpdate>() {
        @Override
        public ProfileUpdate createFromParcel(Parcel source) {
            return parse(source.readString());
        }

        @Override
        public ProfileUpdate[] newArray(int size) {
            return new ProfileUpdate[size];
        }
    };
}
