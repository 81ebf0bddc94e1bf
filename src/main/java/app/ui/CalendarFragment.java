/*
 * Builds a usage screen that pairs a pie-chart content pane with a month calendar under a row of
 * period tabs. onCreateView does all the work: it sets the action bar title and options menu,
 * embeds a UsagePieFragment and a MonthCalendarFragment through the child fragment manager, and
 * attaches a TabChangeListener to the tabs. It also limits the calendar's selectable range to run
 * from the oldest row of the t_app_event table up to the current date. The other lifecycle
 * overrides only call through to the superclass.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.apptimer.DateUtils;
import app.calendar.CalendarUtils;
import app.calendar.MonthCalendarFragment;
import app.model.AppEventRecord;
import app.storage.UsageDatabase;
import app.wrapper.TaggedWrapper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import cn.talbero.client.R;

import java.util.Calendar;
import java.util.Date;

public class CalendarFragment extends Fragment {
    public View rootView;
    public TabLayout tabLayout;
    public TabLayout.Tab tabDay;
    public TabLayout.Tab tabWeek;
    public TabLayout.Tab tabMonth;
    public TabLayout.Tab tabYear;
    public UsagePieFragment contentFragment;
    public MonthCalendarFragment calendarView;
    public boolean m_loaded = false;

    public CalendarFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(2131755267);
        // This makes the framework call onCreateOptionsMenu below for this fragment.
        this.setHasOptionsMenu(true);
        rootView = inflater.inflate(2131492927, container, false);
        // mode is assigned before the fragment is added, so the value is already in place when the
        // transaction runs.
        contentFragment = new UsagePieFragment();
        contentFragment.mode = 1;
        // The child fragment manager ties both embedded fragments to this fragment's lifecycle
        // rather than to the activity's.
        FragmentManager fragmentManager = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.calendar_content_frame, contentFragment);
        fragmentTransaction.commit();

        tabLayout = rootView.findViewById(R.id.tabs);

        // The tabs are fetched by position 0 to 3, in day, week, month and year order, so the
        // layout must define at least four tabs. The listener added below is given this fragment
        // along with 1.
        tabDay = tabLayout.getTabAt(0);
        tabWeek = tabLayout.getTabAt(1);
        tabMonth = tabLayout.getTabAt(2);
        tabYear = tabLayout.getTabAt(3);
        tabLayout.addOnTabSelectedListener(new TabChangeListener(1,this));
        Bundle bundle = new Bundle();

        calendarView = new MonthCalendarFragment();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March gives 2 here and 3 in the bundle.
        bundle.putInt("month", calendar.get(Calendar.MONTH) + 1);
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        // The arguments must be set before the fragment is added; Fragment.setArguments rejects a
        // fragment whose state is already saved.
        bundle.putBoolean("showNavigationArrows", false);

        calendarView.setArguments(bundle);
        Date startDate = new Date();
        Date endDate = new Date();
        // Both selection ends are the same instant, taken when the view is created.
        calendarView.setSelectedDates(startDate, endDate);
        calendarView.listener = new TaggedWrapper(this);

        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // commit only schedules the transaction, so the calendar's view is not built yet when
        // minDate and maxDate are assigned further down.
        fragmentTransaction.replace(R.id.full_calendar, calendarView);
        fragmentTransaction.commit();

        // The earliest recorded app event bounds the selectable date range
        UsageDatabase usageDatabase = UsageDatabase.getInstance(getContext());
        Cursor cursor = usageDatabase.getReadableDatabase()
                .query("t_app_event", null, null, null, null, null, "_id LIMIT 1");
        AppEventRecord record = null;
        // A null cursor or an empty table leaves record null, which the range code below handles.
        if (cursor != null) {
            if (cursor.moveToNext()) {
                record = new AppEventRecord();
                record.id = cursor.getInt(cursor.getColumnIndex("_id"));
                record.packageName = cursor.getString(cursor.getColumnIndex("f_package"));
                record.day = cursor.getInt(cursor.getColumnIndex("f_day"));
                record.name = cursor.getString(cursor.getColumnIndex("f_name"));
                record.startTime = cursor.getLong(cursor.getColumnIndex("f_start_time"));
                record.setEndTime(cursor.getLong(cursor.getColumnIndex("f_end_time")));
                // f_validated is read as a number, and any value above zero counts as validated.
                record.validated = cursor.getShort(cursor.getColumnIndex("f_validated")) > 0;
                record.cid = cursor.getString(cursor.getColumnIndex("f_cid"));
            }
            // The cursor is closed whether or not a row was read, before the range is computed.
            cursor.close();
        }
        // With no recorded events, minDate and maxDate both fall on the current date, so only
        // today is in range. Otherwise minDate comes from the row's f_day value passed through
        // DateUtils.daysAgoDate.
        calendarView.minDate = CalendarUtils.toDateTime((record == null) ? new java.util.Date() : DateUtils.daysAgoDate(record.day));
        calendarView.maxDate = CalendarUtils.toDateTime(new java.util.Date());

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the menu is inflated here; onOptionsItemSelected leaves every item to the
        // superclass.
        inflater.inflate(2131558401, menu);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
