package cn.talbero.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
    public static final String[] ENERGY = {"正能量", "中立", "负能量"};

    public AppRecordStore store;
    public AppRecord localApp;
    public TabLayout tabLayout;
    public TabLayout.Tab firstTab;
    public TabLayout.Tab secondTab;
    public TabLayout.Tab thirdTab;
    public View firstPanel;
    public View secondPanel;
    public View thirdPanel;
    public RadioButton invisibleOption;
    public View optionsPanel;
    public EditText limitInput;
    public ListView energyList;
    public ListView categoryList;
    public int[] categoryIds;
    public View colorPreview;

    /** Black text on light colours, white on dark ones. */
    public static int textColorFor(int color) {
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 160 ? Color.BLACK : Color.WHITE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        store = new AppRecordStore(this, 0);
        localApp = store.getApp(intent.getStringExtra("package_name"));
        if (localApp == null) {
            finish();
            return;
        }
        setTitle(localApp.name);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView nameView = new TextView(this);
        nameView.setText(localApp.name);
        root.addView(nameView);

        // Colour row: a swatch that opens the colour list.
        LinearLayout colorRow = new LinearLayout(this);
        TextView colorLabel = new TextView(this);
        colorLabel.setText("颜色");
        colorRow.addView(colorLabel);
        colorPreview = new View(this);
        colorPreview.setBackgroundColor(localApp.color);
        colorRow.addView(colorPreview, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        final c_2 colorOwner = new c_2(this, 0, null);
        colorRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorDialog(colorOwner);
            }
        });
        root.addView(colorRow);

        tabLayout = new TabLayout(this);
        firstTab = tabLayout.newTab().setText("目标");
        secondTab = tabLayout.newTab().setText("能量");
        thirdTab = tabLayout.newTab().setText("分类");
        tabLayout.addTab(firstTab, false);
        tabLayout.addTab(secondTab, false);
        tabLayout.addTab(thirdTab, false);
        root.addView(tabLayout);

        // Limit panel: minutes per day, or the app ignored.
        LinearLayout limitPanel = new LinearLayout(this);
        limitPanel.setOrientation(LinearLayout.VERTICAL);
        limitInput = new EditText(this);
        limitInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        limitInput.setHint("每天分钟数，0 为无目标");
        limitInput.setText(String.valueOf(localApp.limit / 60000L));
        limitPanel.addView(limitInput);
        RadioGroup visibility = new RadioGroup(this);
        RadioButton visibleOption = new RadioButton(this);
        visibleOption.setId(View.generateViewId());
        visibleOption.setText("统计此应用");
        visibility.addView(visibleOption);
        invisibleOption = new RadioButton(this);
        invisibleOption.setId(View.generateViewId());
        invisibleOption.setText("忽略此应用");
        visibility.addView(invisibleOption);
        limitPanel.addView(visibility);
        TextView options = new TextView(this);
        options.setText("已忽略的应用不设目标，也不会被限制");
        optionsPanel = options;
        optionsPanel.setVisibility(View.GONE);
        limitPanel.addView(options);
        visibility.setOnCheckedChangeListener(new VisibilityToggleListener(this));
        visibility.check(localApp.black ? invisibleOption.getId() : visibleOption.getId());
        firstPanel = limitPanel;

        energyList = new ListView(this);
        energyList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        energyList.setAdapter(new MultiTypeAdapter(this, this, ENERGY));
        energyList.setItemChecked(localApp.energy ? 0 : 1, true);
        secondPanel = energyList;

        String[] categories = getResources().getStringArray(R.array.category);
        categoryIds = getResources().getIntArray(R.array.category_ids);
        categoryList = new ListView(this);
        categoryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        categoryList.setAdapter(new MultiTypeAdapter(this, this, categories));
        for (int i = 0; i < categoryIds.length; i++) {
            if (categoryIds[i] == localApp.category) {
                categoryList.setItemChecked(i, true);
            }
        }
        thirdPanel = categoryList;

        LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        root.addView(firstPanel, panelParams);
        root.addView(secondPanel, new LinearLayout.LayoutParams(panelParams));
        root.addView(thirdPanel, new LinearLayout.LayoutParams(panelParams));

        Button save = new Button(this);
        save.setText(android.R.string.ok);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(save);
        setContentView(root);

        tabLayout.addOnTabSelectedListener(new TabChangeListener(2, this));
        String mode = intent.getStringExtra("mode");
        if ("ENERGY".equals(mode)) {
            secondTab.select();
        } else if ("CATEGORY".equals(mode)) {
            thirdTab.select();
        } else {
            firstTab.select();
        }
    }

    /** The colour list; a pick sets localApp.color and the swatch (DialogActionListener2 action 0). */
    public void showColorDialog(c_2 owner) {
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
            minutes = Long.parseLong(limitInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            minutes = 0;
        }
        localApp.black = invisibleOption.isChecked();
        localApp.limit = localApp.black ? 0 : Math.max(0, minutes) * 60000L;
        int energy = energyList.getCheckedItemPosition();
        if (energy != ListView.INVALID_POSITION) {
            localApp.energy = energy == 0;
        }
        int category = categoryList.getCheckedItemPosition();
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
        store.close();
    }
}
