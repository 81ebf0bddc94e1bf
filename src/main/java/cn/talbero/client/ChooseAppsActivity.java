/*
 * Builds a list of apps to pick from the AppRecordStore records, narrows it with a search box, and
 * hands the picks back to the caller. onCreate reads the extras, wires the views and listeners,
 * then fills and sorts entries and shows them through filter. A click on a row either ends the
 * picker with that one package or toggles it in selectedPackages. confirmSelection packs that list
 * into the result intent. entries always holds every candidate, while the adapter holds only the
 * rows that match the current search.
 */
package cn.talbero.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.AppEntry;
import app.model.AppRecord;
import app.storage.AppRecordStore;
import app.ui.ChooseAppsClickListener;
import app.ui.MultiTypeAdapter;
import app.ui.SortComparator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The app picker. Extras: "title", "single" (one app, picked by a click) and "include_total" (the
 * phone as a whole, "cn.talbero.total", as the first entry). The result carries the picked
 * package names as the String[] extra "apps".
 */
public class ChooseAppsActivity extends AppCompatActivity {
    /**
     * Opened in onCreate and closed in onDestroy; the entries are built from the app records it
     * returns.
     */
    public AppRecordStore iconCache;
    /**
     * Picked package names in click order; confirmSelection copies them into the "apps" array.
     */
    public final ArrayList<String> selectedPackages = new ArrayList<>();
    /**
     * Set from the "single" extra: the first row click ends the picker, and the OK and Cancel
     * buttons are hidden.
     */
    public boolean selectionDisabled;
    /**
     * Every candidate, sorted once in onCreate; filter copies the matching ones into the adapter,
     * so this list itself never shrinks.
     */
    public final ArrayList<AppEntry> entries = new ArrayList<>();
    public MultiTypeAdapter adapter;
    public ListView listView;
    public View searchBar;
    public EditText searchInput;
    public View clearButton;

    /** Returns the selected packages to the caller and closes the picker. */
    public static void confirmSelection(ChooseAppsActivity activity) {
        Intent data = new Intent();
        data.putExtra("apps", activity.selectedPackages.toArray(new String[0]));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        selectionDisabled = intent.getBooleanExtra("single", false);
        String title = intent.getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        iconCache = new AppRecordStore(this, 0);

        setContentView(R.layout.activity_choose_apps);
        ((TextView) findViewById(R.id.choose_title)).setText(title);
        findViewById(R.id.action_search).setOnClickListener(new ChooseAppsClickListener(this, 2));
        searchBar = findViewById(R.id.search_bar);
        searchInput = findViewById(R.id.search_input);
        clearButton = findViewById(R.id.search_clear);
        clearButton.setOnClickListener(new ChooseAppsClickListener(this, 3));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text, and each edit filters again
                // from the full entries list.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                filter(s.toString());
            }
        });

        listView = findViewById(android.R.id.list);
        adapter = new MultiTypeAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppEntry entry = (AppEntry) adapter.getItem(position);
                if (selectionDisabled) {
                    // Clearing first makes the result hold exactly the clicked package.
                    selectedPackages.clear();
                    selectedPackages.add(entry.packageName);
                    confirmSelection(ChooseAppsActivity.this);
                    return;
                }
                // remove returns false when the package was not picked yet, so one click toggles;
                // for example, clicking A, then B, then A leaves [B].
                if (!selectedPackages.remove(entry.packageName)) {
                    selectedPackages.add(entry.packageName);
                }
                adapter.notifyDataSetChanged();
            }
        });
        if (selectionDisabled) {
            findViewById(R.id.choose_buttons).setVisibility(View.GONE);
        } else {
            findViewById(R.id.choose_cancel).setOnClickListener(new ChooseAppsClickListener(this, 1));
            findViewById(R.id.choose_ok).setOnClickListener(new ChooseAppsClickListener(this, 0));
        }

        // The whole-phone entry is added only on request and then sorted with the rest.
        if (intent.getBooleanExtra("include_total", false)) {
            entries.add(new AppEntry("cn.talbero.total", "手机"));
        }
        for (AppRecord record : iconCache.getAllApps(false)) {
            // t_app keeps a row for the total too; it is offered only when asked for, above
            if (!"cn.talbero.total".equals(record.packageName)) {
                entries.add(AppEntry.from(record));
            }
        }
        // Sorting before the first filter call keeps every filtered view in this order, because
        // filter walks entries in sequence.
        Collections.sort(entries, new SortComparator(0, this));
        filter("");
    }

    /** Shows the entries whose label or package name contains the text (all for empty text). */
    public void filter(String text) {
        // The query is trimmed and lower-cased, so "  Map " matches the label "Maps" or any
        // package containing "map"; a null label is skipped and only the package name is tried.
        String query = text.trim().toLowerCase();
        adapter.clear();
        for (AppEntry entry : entries) {
            if (query.isEmpty() || entry.packageName.toLowerCase().contains(query)
                    || (entry.label != null && entry.label.toLowerCase().contains(query))) {
                adapter.add(entry);
            }
        }
        // Redraws the list after the adapter was emptied and refilled.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        iconCache.close();
    }
}
