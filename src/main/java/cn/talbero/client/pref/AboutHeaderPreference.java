/*
 * Binds the About header row: it shows the app's version name prefixed with "v" and sends clicks
 * on the about area to an AboutDebugInfoClickListener, wrapped in c_2 together with that area's
 * view.
 */
package cn.talbero.client.pref;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import cn.talbero.client.R;

import app.device.DeviceUtils;

public class AboutHeaderPreference extends Preference {

  @Override
  public final void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);

    TextView versionView = (TextView) holder.findViewById(R.id.version);
    // The version name is looked up for this context's own package, so the shown text follows the
    // installed build, e.g. "v" plus the version name.
    versionView.setText("v" + DeviceUtils.getVersionName(getContext(), getContext().getPackageName()));

    View parent = holder.findViewById(R.id.pref_about);
    AboutDebugInfoClickListener debugInfo = new AboutDebugInfoClickListener(this);
    // A new pair of listeners is created on every bind and replaces the previous one.
    parent.setOnClickListener(new androidx.appcompat.widget.c_2(debugInfo, parent));
  }

  public AboutHeaderPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

}
