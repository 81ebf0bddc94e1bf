/*
 * Turns the index picked in the gender list into a gender code and saves it. It round-trips the
 * current profile through serialize and parse, sets gender on the result, and passes it to
 * UcaMyProfileActivity.saveProfile.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.b4_2;

import cn.talbero.client.UcaMyProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import app.model.ProfileUpdate;

/**
 * 性别选择回调：根据选择的索引将性别写入个人信息并保存。
 */
public final class GenderChoiceCallback implements MaterialDialog.ListCallbackSingleChoice {

    public final GenderPickerClickListener owner;

    public GenderChoiceCallback(final GenderPickerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSelection(final MaterialDialog dialog,
                               final View itemView,
                               final int which,
                               final CharSequence text) {
        // 第一项 -> 1，第二项 -> 2，其他 -> 0
        final int gender = which != 0 ? which != 1 ? 0 : 2 : 1;
        final ProfileUpdate profile = b4_2.f(owner.activity.getBaseContext());
        final ProfileUpdate userInfo = ProfileUpdate.parse(profile.serialize());
        userInfo.gender = gender;
        UcaMyProfileActivity.saveProfile(owner.activity, userInfo);
        // Returning true lets the list accept the picked item as the new selection.
        return true;
    }
}
