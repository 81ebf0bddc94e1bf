/*
 * Static helpers that resolve display data for packages and find the package in the foreground.
 * Labels come from fixed values for a few package names, then from the in-memory labelCache, then
 * from AppRecordStore, and last from PackageManager, in which case a new record is stored so later
 * lookups find it in the store. Icons come either from the stored bitmap or from the installed
 * app's resources, with a bundled fallback. The foreground lookup uses running tasks below API 21
 * and recent usage stats from API 21 on.
 */
package app.apptimer;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;

import app.storage.AppRecordStore;

import cn.talbero.client.R;

import compat.UsageStatsQuery;

import app.model.AppRecord;

import app.sort.ScanResultComparator;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class AppUtils
{
    // cached app labels by package name
    public static HashMap<String, String> labelCache = new HashMap<String, String>();

    
    /**
     * Reads the bitmap held in AppRecordStore rather than the installed package; the store is
     * closed before the drawable is built.
     */
    public static Drawable getIcon(Context ctx, String pkgName) {
		Resources res = ctx.getResources();
		// This package name maps to a bundled drawable instead of any lookup.
		if ("cn.talbero.total".equals(pkgName)) {
			return res.getDrawable(R.drawable.ic_total);
		}

		AppRecordStore handler = new AppRecordStore(ctx, 0);
		Drawable drawable;

		Bitmap icon = handler.getIcon(pkgName);
		handler.close();

		drawable = new BitmapDrawable(res, icon);

		return drawable;
	}

    public static Drawable loadAppIcon(Context ctx, String packageName) {
    	if("cn.talbero.total".equals(packageName)) {
    		return ctx.getResources().getDrawable(R.drawable.ic_total);
    	}    	
    	PackageManager pm = ctx.getPackageManager(); 
		Drawable icon = null;
        try { 
            PackageInfo pi = pm.getPackageInfo(packageName, 0);  
            Context otherAppCtx = ctx.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY); 
            // Densities are tried from highest to lowest, and the first non-null drawable wins; a
            // missing resource at one density only moves on to the next.
            int[] dpi = new int[] {DisplayMetrics.DENSITY_XXHIGH, DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_LOW};
            for(int i =0; i < 5; i++) {
	            try{
	            	icon = otherAppCtx.getResources().getDrawableForDensity(pi.applicationInfo.icon, dpi[i]);
	            	if(null != icon) {
	            		return icon;
	            	}
	            } catch(Resources.NotFoundException e) {
	            	
	            }
            }
        } catch (Exception e) { 
        }
        
        try {
        	ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        	return ai.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
        	// Only a package that PackageManager cannot find gets the bundled default icon.
        	return ctx.getResources().getDrawable(R.drawable.app_default_icon);
        }

	}

    
    public static String getAppLabel(Context ctx, String pkgName) {
		if (pkgName == null) {
			return null;
		}

		// These fixed labels are returned before the cache or the store is consulted, so they are
		// never put in labelCache.
		if ("cn.talbero.others".equals(pkgName)) {
			return "其他应用";
		}

		if ("cn.talbero.total".equals(pkgName)) {
			return "手机";
		}

		if ("cn.talbero.dummy".equals(pkgName)) {
			return "+点击添加";
		}
		
		if("android.process.acore".equals(pkgName) || "com.google.android.dialer".equals(pkgName)) {
			return "电话拨号器";
		}
		
		if("com.google.android.incallui".equals(pkgName) || "com.android.phone".equals(pkgName)) {
			return "电话通话";
		}

		// The public field can be reassigned, so a null value is replaced with an empty map.
		if (labelCache == null) {
            labelCache = new HashMap<String, String>();
        }

		String result = labelCache.get(pkgName);

		if (result != null) {
			return result;
		}

		// Opened here and closed at the end, after any insert.
		AppRecordStore handler = new AppRecordStore(ctx, 0);
		AppRecord app = handler.getApp(pkgName);

		if (app == null) {
			// the new record is stored and gives the label of this first lookup too
			AppRecord created = null;
			PackageInfo info = null;
			PackageManager pm = ctx.getPackageManager();

			try {
				info = pm.getPackageInfo(pkgName, 0);
				created = new AppRecord();
				created.packageName = info.packageName;
				created.name = pm.getApplicationLabel(info.applicationInfo)
						.toString();
				// The icon is loaded now so that the stored record carries it.
				created.icon = loadAppIcon(ctx, info.packageName);
				created.firstInstallTime = info.firstInstallTime;
				created.versionName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				created = null;
			}
			if (created != null) {
				handler.insertApp(created);
				app = created;
			}
		}
		// A package that is not installed and has no record yields null. Null labels are not
		// served from the cache and are looked up again.
		if (app != null) {
			result = app.name;
			labelCache.put(pkgName, result);
		}
		handler.close();
		return result;
	}
    
    /**
     * Returns null when no home activity resolves for a default-only match.
     */
    public static String getHomePackage(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        
        ResolveInfo resolveInfo = pm.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);

        String currentHomePackage = resolveInfo == null ? null : resolveInfo.activityInfo.packageName;
        return currentHomePackage;
    }
    
	public static String getForegroundPackage(Context ctx) {
		String result = null;
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Below API 21, the package of the top activity of the most recent task is taken.
		if (Build.VERSION.SDK_INT < 21) {
			result = manager.getRunningTasks(1).get(0).topActivity
					.getPackageName();
		} else {
			long endTime = System.currentTimeMillis();
			// Only the last two seconds of usage stats are queried; if that window holds nothing,
			// the result stays null.
			long beginTime = endTime - 2000;
			UsageStatsManager lUsageStatsManager = (UsageStatsManager) ctx
					.getSystemService(Context.USAGE_STATS_SERVICE);
			List<UsageStats> statsList = UsageStatsQuery.queryUsageStats(
					lUsageStatsManager, beginTime, endTime);
			if (statsList != null && !statsList.isEmpty()) {
				// The list is sorted before scanning, so both the foreground match and the
				// fallback depend on this comparator's order.
				ScanResultComparator comparator = new ScanResultComparator(6);
				Collections.sort(statsList, comparator);

				// mLastEvent = UsageEvents.Event.MOVE_TO_FOREGROUND = 1
				for (UsageStats stats : statsList) {
					try {
						// Reads the private mLastEvent field by reflection; the first entry in
						// sorted order whose last event moved to the foreground is returned.
						Field f = stats.getClass().getDeclaredField(
								"mLastEvent");
						f.setAccessible(true);
						int lastEvent = (Integer) f.get(stats);
						if (lastEvent == UsageEvents.Event.MOVE_TO_FOREGROUND) {
							return stats.getPackageName();
						}
					} catch (Exception e) {
						// If reflection fails for any entry, the first sorted entry is returned at
						// once.
						return statsList.get(0).getPackageName();
					}
				}
				// Reached when no entry's last event was a move to the foreground.
				result = statsList.get(0).getPackageName();
			}
		}
		return result;
	}
}
