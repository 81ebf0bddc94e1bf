/*
 * Loads one app record from AppRecordStore, shows its limit, visibility, energy, category and
 * colour in three tab panels plus a colour row, and on Save copies the widget state back into the
 * record and writes it with updateApp. onCreate sets the widgets from the record and save reads
 * them back, so each mapping must agree both ways: minutes against milliseconds, list row against
 * energy value, list row against category id. The store stays open from onCreate to onDestroy, and
 * the colour dialog changes localApp directly before save writes it.
 */
package cn.talbero.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.c_2;

import app.model.AppRecord;
import app.storage.AppRecordStore;
import app.ui.ColorChoiceAdapter;
import app.ui.DialogActionListener2;
import app.ui.MultiTypeAdapter;
import app.ui.TabChangeListener;
import app.ui.VisibilityToggleListener;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Edits one app's local settings (extra "package_name"): its daily limit or whether it is ignored,
 * its energy, its category and its chart colour. Extra "mode" (LIMIT, ENERGY, CATEGORY) picks the
 * tab shown first. Saving writes the t_app row and returns RESULT_OK.
 */
public class EditLocalAppActivity extends AppCompatActivity {
    /** The colours offered for an app's slice of the pie chart. */
    public static final Integer[] COLORS = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3,
            0xFF009688, 0xFF4CAF50, 0xFFCDDC39, 0xFFFFC107, 0xFFFF9800, 0xFF795548, 0xFF607D8B};
    /**
     * List row p stands for energy value 1 - p: 正能量 is 1, 中立 is 0 and 负能量 is -1; onCreate and save
     * both use this mapping.
     */
    public static final String[] ENERGY = {"正能量", "中立", "负能量"};

    public AppRecordStore store;
    public AppRecord localApp;
    public TabLayout tabLayout;
    public TabLayout.Tab limitTab;
    public TabLayout.Tab energyTab;
    public TabLayout.Tab categoryTab;
    public View limitPanel;
    public View energyPanel;
    public View categoryPanel;
    public RadioButton invisibleOption;
    public View optionsPanel;
    public EditText limitInput;
    public ListView energyList;
    public ListView categoryList;
    /**
     * The category id for each row of the category list, matched to the R.array.category labels by
     * index.
     */
    public int[] categoryIds;
    public View colorPreview;

    /** Black text on light colours, white on dark ones. */
    public static int textColorFor(int color) {
        // Weighted RGB brightness from 0 to 255; for example 0xFF3F51B5 gives 0.299*63 + 0.587*81
        // + 0.114*181, about 87, so white text, while 0xFFFFC107 gives about 190, so black.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 160 ? Color.BLACK : Color.WHITE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The store is opened before the null check, so onDestroy, which still runs after the
        // finish below, has a store to close.
        store = new AppRecordStore(this, 0);
        localApp = store.getApp(intent.getStringExtra("package_name"));
        // An unknown or missing package name closes the screen before any view is set up.
        if (localApp == null) {
            finish();
            return;
        }
        setTitle(localApp.name);

        setContentView(R.layout.activity_edit_local_app);
        ((TextView) findViewById(R.id.app_name)).setText(localApp.name);

        colorPreview = findViewById(R.id.color_preview);
        colorPreview.setBackgroundColor(localApp.color);
        // One owner object is made for this screen and passed to every colour dialog opened from
        // the row.
        final c_2 colorOwner = new c_2(this, 0, null);
        findViewById(R.id.color_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorDialog(colorOwner);
            }
        });

        tabLayout = findViewById(R.id.tab_layout);
        limitTab = tabLayout.getTabAt(0);
        energyTab = tabLayout.getTabAt(1);
        categoryTab = tabLayout.getTabAt(2);

        // Limit panel: minutes per day, or the app ignored.
        limitPanel = findViewById(R.id.limit_panel);
        limitInput = findViewById(R.id.limit_input);
        // The limit is stored in milliseconds and shown in whole minutes; for example 5400000
        // becomes 90, and any part of a minute is dropped.
        limitInput.setText(String.valueOf(localApp.limit / 60000L));
        invisibleOption = findViewById(R.id.local_app_invisible_option);
        optionsPanel = findViewById(R.id.invisible_options);
        RadioGroup visibility = findViewById(R.id.visibility_group);
        visibility.setOnCheckedChangeListener(new VisibilityToggleListener(this));
        // The toggle listener is attached first, so this initial check already runs it for the
        // stored visibility.
        visibility.check(localApp.black ? R.id.local_app_invisible_option : R.id.local_app_visible_option);

        energyList = findViewById(R.id.energy_list);
        energyList.setAdapter(new MultiTypeAdapter(this, this, ENERGY));
        // Energy 1, 0 or -1 selects row 0, 1 or 2.
        energyList.setItemChecked(1 - localApp.energy, true);
        energyPanel = energyList;

        String[] categories = getResources().getStringArray(R.array.category);
        categoryIds = getResources().getIntArray(R.array.category_ids);
        categoryList = findViewById(R.id.category_list);
        categoryList.setAdapter(new MultiTypeAdapter(this, this, categories));
        // If the record's category id is not in categoryIds, no row is checked and save keeps the
        // old category.
        for (int i = 0; i < categoryIds.length; i++) {
            if (categoryIds[i] == localApp.category) {
                categoryList.setItemChecked(i, true);
            }
        }
        categoryPanel = categoryList;

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        tabLayout.addOnTabSelectedListener(new TabChangeListener(2, this));
        String mode = intent.getStringExtra("mode");
        if ("ENERGY".equals(mode)) {
            energyTab.select();
        } else if ("CATEGORY".equals(mode)) {
            categoryTab.select();
        } else {
            limitTab.select();
        }
        // A tab already selected is not reported again, so the panels are set for it here.
        new TabChangeListener(2, this).onTabSelected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));
    }

    /** The colour list; a pick sets localApp.color and the swatch (DialogActionListener2 action 0). */
    public void showColorDialog(c_2 owner) {
        // The adapter and the click listener get the same list, so a clicked position indexes the
        // colour shown there.
        ArrayList colors = new ArrayList(Arrays.asList(COLORS));
        new AlertDialog.Builder(this)
                .setTitle("颜色")
                .setAdapter(new ColorChoiceAdapter(owner, this, colors, localApp.color), new DialogActionListener2(owner, 0, colors))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Writes the settings into t_app and closes with RESULT_OK. */
    public void save() {
        long minutes = 0;
        try {
            // Blank, non-numeric or out-of-range text counts as 0 minutes.
            minutes = Long.parseLong(limitInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            minutes = 0;
        }
        localApp.black = invisibleOption.isChecked();
        // An ignored app gets limit 0; otherwise negative input clamps to 0 and minutes become
        // milliseconds, so 90 becomes 5400000.
        localApp.limit = localApp.black ? 0 : Math.max(0, minutes) * 60000L;
        int energy = energyList.getCheckedItemPosition();
        // With no row checked the old energy stays; otherwise row p is saved as 1 - p.
        if (energy != ListView.INVALID_POSITION) {
            localApp.energy = 1 - energy;
        }
        int category = categoryList.getCheckedItemPosition();
        // The length check stops a label list longer than categoryIds from indexing past its end.
        if (category != ListView.INVALID_POSITION && category < categoryIds.length) {
            localApp.category = categoryIds[category];
        }
        store.updateApp(localApp, false);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the store opened at the start of onCreate, including when the record was not
        // found.
        store.close();
    }
}
