package donation;

import android.view.View;

import cn.talbero.common.donate.DonateActivity;

/** A donation option on the donate screen: opens the payment choice for that option. */
public final class DonateClickListener implements View.OnClickListener {

    public final DonateActivity activity;
    public final int position;

    public DonateClickListener(DonateActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        DonateActivity.showDonateDialog(activity, position);
    }
}
