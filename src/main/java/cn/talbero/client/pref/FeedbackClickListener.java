/*
 * Shows the feedback groups as a list when the preference is clicked. The chosen index goes to
 * QqGroupSelectionCallback, which reads the group number from the matching entry of groupNumbers.
 */
package cn.talbero.client.pref;

import androidx.preference.Preference;

import com.afollestad.materialdialogs.MaterialDialog;

public final class FeedbackClickListener implements Preference.OnPreferenceClickListener {
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The two arrays must keep the same order and length, because the list shows groupTitles
        // but the selection index is used on groupNumbers.
        String[] groupNumbers = {"100000001", "100000002"};
        String[] groupTitles = {"交流群：100000001", "交流群：100000002"};

        new MaterialDialog.Builder(this.preference.getContext())
                .title("请选择要加入的群")
                .items(groupTitles)
                .negativeText(2131755043)
                .itemsCallback(new QqGroupSelectionCallback(this, groupNumbers))
                .show();
        return true;
    }

    public FeedbackClickListener(FeedbackPreference preference) {
        super();
        this.preference = preference;
    }

    public final FeedbackPreference preference;
}
