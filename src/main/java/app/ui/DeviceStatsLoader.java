/*
 * Turns a per-day device stats response into the host fragment's trend line chart. onSuccess
 * builds one point per day for dayCount + 1 days ending on the host calendar's day. It finds each
 * day in the "stats" array by its compact date string and plots the average uptime per device in
 * hours. The entries then replace the host's lineData and are styled. The left Y axis is raised
 * just above the highest value before the chart is redrawn.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import app.apptimer.ApiTask;
import app.apptimer.DateUtils;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceStatsLoader extends ApiTask
{
	public final AppTrendFragment host;
	public final Date startDate;
	public final Date endDate;

	public DeviceStatsLoader(AppTrendFragment Host, androidx.fragment.app.FragmentActivity context, Date startDate, Date endDate)
	{
		super(context, null, 0);
		host = Host;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	@Override
	public final void onSuccess(JSONObject result)
	{
		try
		{
			host.summaryContainer.setVisibility(View.VISIBLE);
			List chartEntries = new ArrayList();
			JSONArray info = result.getJSONArray("stats");
			// The bound is inclusive: dayCount 6 gives seven days, at offsets -6 through 0 from
			// the host calendar.
			for (int j2 = 0; j2 <= host.trendStats.dayCount; j2++)
			{
				// Cloning leaves the shared host calendar unchanged between iterations.
				Calendar date = (Calendar) host.calendar.clone();
				date.add(Calendar.DAY_OF_MONTH,
						j2 - host.trendStats.dayCount);
				// The time is set to midnight so days without stats plot at the start of their
				// day.
				date.set(Calendar.HOUR_OF_DAY, 0);
				date.set(Calendar.MINUTE, 0);
				date.set(Calendar.SECOND, 0);
				date.set(Calendar.MILLISECOND, 0);
				String formatted = DateUtils.formatCompactDate(date.getTime());
				int i = 0;
				while (i < info.length())
				{
					JSONObject instant = info.getJSONObject(i);
					String date1 = instant.getString("date");
					int num = instant.getInt("num_devices");
					long duration = instant.getLong("sum_uptime");
					float averaged = 0;
					// Zero devices leave the average at 0 rather than dividing by zero. For
					// example, 7,200,000 ms over 2 devices gives 1.0 hour.
					if (num != 0)
					{
						// average uptime per device, in hours
						averaged = (float) (1.0 * duration / (double) num / (1000 * 60 * 60));
					}
					if (date1.equals(formatted))
					{
						long timestamp = DateUtils.parseCompactDate(
								date1).getTime();
						// A matching day outside startDate..endDate (inclusive) adds no point at
						// all. The break still keeps it out of the zero-fill below.
						if (timestamp >= startDate.getTime()
								&& timestamp <= endDate.getTime())
						{
							chartEntries.add(new Entry(timestamp, averaged));
						}
						break;
					}
					i++;
				}
				// no stats for this day
				if (i >= info.length())
				{
					chartEntries.add(new Entry(date.getTimeInMillis(), 0));
				}
			}

			host.lineData = new LineData();
			LineDataSet dataset = new LineDataSet(chartEntries);
			dataset.setColor(Color.parseColor("#5288DE"));
			dataset.mode = 1;
			dataset.drawValues = false;
			dataset.drawCircles = false;
			dataset.drawFilled = true;
			dataset.highlightEnabled = false;
			// Bounds are computed from the dataset before it joins the series list.
			host.lineData.updateBounds(dataset);
			host.lineData.seriesList.add(dataset);
			host.chartData.lineData = host.lineData;
			host.chartData.notifyDataChanged();
			host.trendChart.setData(host.chartData);

			YAxis axis = host.trendChart.getAxisLeft();
			// Adds a quarter hour of headroom above the tallest day; for example, yMax 3.5 gives a
			// top of 3.75.
			float topValue = host.chartData.yMax + 0.25f;
			axis.customMaxSet = true;
			axis.maximum = topValue;
			// The maximum field is written directly, so range is recomputed by hand from maximum
			// and minimum to stay consistent.
			axis.range = Math.abs(axis.maximum - axis.minimum);

			host.trendChart.invalidate();

		} catch (JSONException e)
		{
			// A malformed response is only logged. If it fails mid-loop, the previous chart data
			// stays, though the summary container is already visible.
			e.printStackTrace();
		}
	}
}
