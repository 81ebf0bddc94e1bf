/*
 * Lists six donate options and opens a DonateDialogFragment for the one tapped. onCreate makes the
 * toolbar the action bar, resets and enables its controller, and gives each option view a
 * DonateClickListener with an index from 0 to 5. showDonateDialog is static, takes the activity,
 * and passes the index to the dialog.
 */
package cn.talbero.common.donate;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import cn.talbero.client.R;

import app.compat2.BaseActivity;
import app.compat2.ToolbarController;

import donation.DonateClickListener;
import donation.DonateDialogFragment;

public class DonateActivity extends BaseActivity {

    /**
     * Filled from the layout in onCreate; each id must exist there, or setOnClickListener fails on
     * null.
     */
    public View donateOption1, donateOption2, donateOption3,
            donateOption4, donateOption5, donateOption6;

    /**
     * The value stored under "amount" is the option position, not a sum: the third option passes
     * 2. The fragment's class name is its tag in the fragment manager.
     */
    public static void showDonateDialog(DonateActivity self, int pos) {
        DonateDialogFragment donateDialog = new DonateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("amount", pos);
        donateDialog.setArguments(bundle);
        donateDialog.show(self.getSupportFragmentManager(), DonateDialogFragment.class.getName());
    }

    /**
     * Up navigation acts like the back key and reports the event as handled.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ToolbarController toolbarController = getToolbarController();
        toolbarController.reset();
        toolbarController.setEnabled(true);

        donateOption1 = findViewById(R.id.donate_option_1);
        donateOption2 = findViewById(R.id.donate_option_2);
        donateOption3 = findViewById(R.id.donate_option_3);
        donateOption4 = findViewById(R.id.donate_option_4);
        donateOption5 = findViewById(R.id.donate_option_5);
        donateOption6 = findViewById(R.id.donate_option_6);
        // Indexes follow the order of the layout ids, from donate_option_1 as 0 to donate_option_6
        // as 5.
        donateOption1.setOnClickListener(new DonateClickListener(this, 0));
        donateOption2.setOnClickListener(new DonateClickListener(this, 1));
        donateOption3.setOnClickListener(new DonateClickListener(this, 2));
        donateOption4.setOnClickListener(new DonateClickListener(this, 3));
        donateOption5.setOnClickListener(new DonateClickListener(this, 4));
        donateOption6.setOnClickListener(new DonateClickListener(this, 5));
    }


}
