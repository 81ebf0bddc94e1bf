package androidx.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import weiboauth.OAuthToken;

/**
 * The app's UI helpers for the online screens (its own class under this name, not AndroidX): a
 * short message, a list's empty view, the not-signed-in and error-with-retry views laid over a
 * screen's content, the share text, the stored Weibo token, and whether Alipay or WeChat is
 * installed.
 */
public class k_2 {

    /** Shows message briefly, over the window that holds view. */
    public static void w(View view, String message) {
        Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds to container the view the list shows while it has no rows: the header when there is one
     * (so its actions stay reachable), the empty text, and the hint under it when there is one.
     */
    public static View u(LayoutInflater inflater, ViewGroup container, ListView list, String empty, String hint,
            View header) {
        Context context = inflater.getContext();
        LinearLayout view = box(context);
        if (header != null) {
            view.addView(header);
        }
        view.addView(text(context, empty, 16));
        if (hint != null) {
            view.addView(text(context, hint, 13));
        }
        view.setTag("ui_empty");
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        list.setEmptyView(view);
        return view;
    }

    /**
     * Covers container with the not-signed-in view (tag "ui_not_login"), whose button opens the
     * sign-in screen for result 1009. Nothing is added when the view is already there.
     */
    public static void x(final Activity activity, ViewGroup container) {
        if (container.findViewWithTag("ui_not_login") != null) {
            return;
        }
        LinearLayout view = box(activity);
        view.addView(text(activity, "登录以后才能使用这里的功能", 16));
        Button login = new Button(activity);
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClassName(activity, "cn.talbero.client.UcaLoginActivity");
                activity.startActivityForResult(intent, 1009);
            }
        });
        view.addView(login);
        cover(container, view, "ui_not_login");
    }

    /**
     * Covers container with message and a retry hint (tag "ui_error"), replacing an earlier one. A
     * tap removes it and runs retry.
     */
    public static void y(Activity activity, final ViewGroup container, String message,
            final View.OnClickListener retry) {
        o(container);
        final LinearLayout view = box(activity);
        view.addView(text(activity, message, 16));
        view.addView(text(activity, "点击重试", 13));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(view);
                retry.onClick(v);
            }
        });
        cover(container, view, "ui_error");
    }

    /** Removes the error view from container, if it shows one. */
    public static void o(ViewGroup container) {
        View view = container.findViewWithTag("ui_error");
        if (view != null) {
            container.removeView(view);
        }
    }

    /** The text shared to WeChat, QQ and Weibo, ready for the link to follow it. */
    public static String n(Context context) {
        CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return "我在用" + name + "记录手机和应用的使用时间，推荐你也试试：";
    }

    /** The Weibo token stored at the last Weibo sign-in, or null when there is none. */
    public static OAuthToken v(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("weibo_auth", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            return null;
        }
        OAuthToken result = new OAuthToken();
        result.token = token;
        result.uid = prefs.getString("uid", null);
        result.expiresTime = prefs.getLong("expires_time", 0);
        return result;
    }

    /** Whether Alipay is installed and can be opened. */
    public static boolean c(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone") != null;
    }

    /** Whether WeChat is installed and can be opened. */
    public static boolean d(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm") != null;
    }

    static LinearLayout box(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        return box;
    }

    static TextView text(Context context, String value, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    static void cover(ViewGroup container, View view, String tag) {
        view.setTag(tag);
        view.setBackgroundColor(Color.WHITE);
        view.setClickable(true);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.bringToFront();
    }
}
