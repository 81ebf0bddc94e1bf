/*
 * Runs a notification self-test from the notification test screen. Mode 0 shows a short toast, and
 * every other mode posts a fixed status-bar notification and may then play the sound stored under
 * prefLimitBeep. That sound is looked up as a raw resource of this app and plays only in normal
 * ringer mode.
 */
package app.rallania;

import cn.talbero.client.R;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

/**
 * A {@link NotificationFragment} notification test button was clicked.
 * <p/>
 * Mode 0 shows a toast; any other mode posts a status bar notification and plays the limit beep.
 */
public final class NotificationTestClickListener implements View.OnClickListener
{
	public final NotificationFragment fragment;
	public final int mode;
	
	public NotificationTestClickListener(final NotificationFragment fragment, final int mode)
	{
		this.mode = mode;
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View view)
	{
		NotificationFragment f = this.fragment;
		switch (mode) {
			case 0:
				Activity a = f.getActivity();
				Toast.makeText(a, "弹出消息显示正常", Toast.LENGTH_SHORT).show();
				break;
			
			
			default:
				String pkgName = f.getContext().getPackageName();
				// The package name serves as the notification channel id, so on systems with
				// channels a channel of that id must already exist for the notification to show.
				NotificationCompat.Builder builder = new NotificationCompat.Builder(f.getActivity(), pkgName);
				builder.setContentInfo("");
				builder.setContentTitle("应用计时测试");
				builder.setContentText("状态栏通知显示正常");
				
				builder.setDefaults(0); // No default sound, vibration or lights
				builder.setSmallIcon(R.drawable.ic_stat_open_message);
				builder.setTicker("应用计时测试状态栏通知显示正常");
				builder.setOngoing(false);
				
				NotificationManager nm = (NotificationManager) f.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id 1001 makes each test replace the previous test notification instead
				// of stacking another.
				nm.notify(1001, builder.build());
				
				String uriPath = null;
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(f.getActivity());
				// The empty default means no sound is played when the preference was never set.
				uriPath = prefs.getString("prefLimitBeep", "");
				if (null != uriPath && uriPath.length() > 0) {
					Uri uri = Uri.parse("android.resource://" + f.getActivity().getPackageName() + "/raw/"+uriPath);
					
					AudioManager audioManager = (AudioManager) f.getActivity().getSystemService(Context.AUDIO_SERVICE);
					// Silent and vibrate modes skip the sound, though the notification above is
					// already posted.
					if (AudioManager.RINGER_MODE_NORMAL == audioManager.getRingerMode()) {
						MediaPlayer mp = MediaPlayer.create(f.getActivity(), uri);
						mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mp.setLooping(false);
						// The player is released once the sound has played.
						mp.setOnCompletionListener(MediaPlayer::release);
						mp.start();
					}
				}
				break;
		}
	}
}
