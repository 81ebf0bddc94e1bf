/*
 * Shows whether this app currently holds usage access and offers a button to the settings screen
 * for it. The status is rechecked in onStart, so returning from settings refreshes the text
 * without recreating the view.
 */
package app.rallania;

import cn.talbero.client.R;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import util.AppOpsHelper;

public class UsageAccessFragment extends Fragment
{
	public TextView statusText;
	
	@Override
	public final View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_usage_access, container, false);
		statusText = (TextView) view.findViewById(R.id.text_usageaccess_status);
		final Button btnUsageAccess = (Button) view.findViewById(R.id.button_usage_access);
		btnUsageAccess.setOnClickListener(new UsageAccessClickListener(this));
		
		return view;
	}
	
	@Override
	public final void onStart()
	{
		super.onStart();
		
		// The status starts as not allowed and turns allowed only when the app op mode is exactly
		// MODE_ALLOWED. Ignored, errored and default modes all show not allowed.
		boolean isNoOption = true;
		try
		{
			PackageManager packageManager = getActivity().getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), 0);
			AppOpsManager appOpsManager = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
			// The check uses both the uid and the package name, taken from this app's own
			// ApplicationInfo.
			int mode = AppOpsHelper.checkOp(appOpsManager, applicationInfo.uid, applicationInfo.packageName);
			isNoOption = (mode != AppOpsManager.MODE_ALLOWED);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// A failed lookup of this app's own package also counts as not allowed.
			isNoOption = true;
		}
		
		statusText.setText(isNoOption
				? "● 目前状态：不允许"
				: "● 目前状态：允许");
	}
}
