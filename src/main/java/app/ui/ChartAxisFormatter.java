/*
 * Turns chart values into label text, with the integer mode picking the format. formatAxisLabel
 * reads mode 0 values as epoch milliseconds and prints a month-day date. formatValueLabel in mode
 * 1 prints a slice label with a duration, and every other mode falls back to the axis format. The
 * fragment is read only in that mode-1 path, where it must be a UsagePieFragment.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import app.apptimer.DateUtils;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Date;
import java.util.List;

public final class ChartAxisFormatter extends ValueFormatter
{
	public final int mode;
	public final Fragment fragment;

	public ChartAxisFormatter(Fragment usagePieFragment, int mode)
	{
		super();
		this.mode = mode;
		this.fragment = usagePieFragment;
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see chartformat.LabelFormatter#formatAxisLabel(float)
	 */
	@Override
	public final String formatAxisLabel(float value)
	{
		switch (mode)
		{
			case 0:
			{
				// Values arrive as float, so the millisecond timestamp is cast back to long before
				// it becomes a Date.
				Date date = new Date((long) value);
				String s;
				// the shared formatter is not thread-safe
				synchronized (DateUtils.class)
				{
					s = DateUtils.monthDayFormat.format(date);
				}
				return s;
			}
			default:
				return String.valueOf(value);
		}
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see chartformat.LabelFormatter#formatValueLabel(float,
	 *      DialogInfo)
	 */
	@Override
	public final String formatValueLabel(float value, PieEntry entry)
	{
		switch (mode)
		{
			case 1:
				String v = DateUtils.formatDuration((long) value);
				if (entry.data == null)
				{
					// A slice with no data shows a "no data for now" message instead of a
					// duration.
					return "暂时没有数据";
				}
				else
				{
					// The cast fails unless the fragment passed in is a UsagePieFragment. That
					// fragment's own mode decides whether a count is shown; for example, label
					// "Mail" with a data list of three items gives "Mail(3): " plus the duration.
					int mMode = ((UsagePieFragment) fragment).mode;
					if (mMode == 1)
					{
						return entry.label + ": " + v;
					}
					else
					{
						return entry.label + "(" + ((List) entry.data).size() + "): " + v;
					}
				}
			default:
				return formatAxisLabel(value);
		}
	}
}
