// Stand-in for the Weibo SDK's TextObject under the name the files use (plain, no Weibo service):
// a text message to share, carried in a Bundle.
package weibomessage;

import android.os.Parcel;
import android.os.Parcelable;

public class WeiboMessage implements Parcelable {
    public String text;

    public WeiboMessage() {
    }

    /** The text must be 1 to 1024 characters. */
    public boolean checkArgs() {
        return text != null && text.length() > 0 && text.length() <= 1024;
    }

    /** A text message carries nothing besides its text. */
    public String toExtraString() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    public static final Creator<WeiboMessage> CREATOR = new Creator<WeiboMessage>() {
        @Override
        public WeiboMessage createFromParcel(Parcel source) {
            WeiboMessage message = new WeiboMessage();
            message.text = source.readString();
            return message;
        }

        @Override
        public WeiboMessage[] newArray(int size) {
            return new WeiboMessage[size];
        }
    };
}
