/*
 * Create-or-edit form for a group. With no group extra it starts blank under a create title;
 * otherwise it prefills the name and a minute count from the group and uses an edit title. The
 * avatar and the save button both go to GroupActionClick, told apart by codes 0 and 1.
 */
package cn.talbero.client;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.GroupActionClick;

import app.model.GroupItem;

public class UcaGroupActivity extends AppCompatActivity {

    public EditText nameInput;
    public ImageView avatarView;
    public EditText durationInput;
    public Button saveButton;

    /**
     * Null in create mode; otherwise it holds the group exactly as read from the intent.
     */
    public GroupItem group;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uca_group);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = this
                .getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);

        nameInput = findViewById(R.id.group_name);
        avatarView = findViewById(R.id.group_avatar);
        durationInput = findViewById(R.id.group_minute);
        saveButton = findViewById(R.id.save_button);

        Intent intent = getIntent();
        group = intent.getParcelableExtra("group");

        if (this.group == null) {
            this.setTitle("\u521b\u5efa\u5c0f\u7ec4");
        } else {
            this.setTitle("\u4fee\u6539\u5c0f\u7ec4\u4fe1\u606f");

            this.nameInput.setText(group.name);
            // targetTime is in milliseconds. Dividing by 60 and then by 1000 gives whole minutes,
            // truncated: 5400000 gives 90, and 90500 gives 1.
            this.durationInput.setText("" + group.targetTime / 60L / 1000L);
        }

        avatarView.setOnClickListener(new GroupActionClick(this , 0));
        saveButton.setOnClickListener(new GroupActionClick(this , 1));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }
}
