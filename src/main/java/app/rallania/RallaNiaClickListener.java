/*
 * Checks whether the app has started since the device last booted and reports the verdict in a
 * dialog. It compares the app's first install time and the last-start time stored under
 * prefLastBootStartTime against the derived boot time.
 */
package app.rallania;

import cn.talbero.client.R;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public final class RallaNiaClickListener implements View.OnClickListener
{
	public final AutoStartFragment fragment;
	
	public RallaNiaClickListener(final AutoStartFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View view)
	{
		String content = null;
		
		final AutoStartFragment f = fragment;
		try
		{
			final PackageManager pm = f.getActivity().getPackageManager();
			final PackageInfo packageInfo = pm.getPackageInfo(f.getActivity().getPackageName(), 0);
			final long appInstallTime = packageInfo.firstInstallTime;
			// Wall-clock time at which the device last booted
			final long lastBootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
			
			// An install after the last boot means no reboot has happened yet, so no verdict is
			// given.
			if (appInstallTime > lastBootTime)
			{
				content = "安装应用计时后还没有重启过手机。请先设置自启动，并重启一次手机，再回来验证自启动是否成功。";
			}
			else
			{
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(f.getActivity());
				final long lastStartTime = prefs.getLong("prefLastBootStartTime", -1L);
				// The default of -1 gives failure when no start time was ever stored. For example,
				// with a boot at 1000, a stored time of 1500 gives success and 800 gives failure.
				if (lastStartTime > lastBootTime)
				{
					content = "自启动验证结果：成功\n结果仅供参考";
				}
				else
				{
					content = "自启动验证结果：失败\n可能原因：1)未允许应用计时自启动 2)允许自启动后还没有重启过手机 3)手机重启尚未完成，等几分钟再试试";
				}
			}
		}
		catch (final PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		new MaterialDialog.Builder(f.getActivity()).content(content).positiveText(R.string.answer_yes).show();
	}
}
