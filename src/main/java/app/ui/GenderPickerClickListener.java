/*
 * Shows a single-choice dialog listing the two genders, preselecting the stored value, and leaves
 * saving the pick to GenderChoiceCallback.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.b4_2;

import app.model.ProfileUpdate;

import cn.talbero.client.UcaMyProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 性别选择点击监听器：显示单选列表，选择后由 GenderChoiceCallback 保存。
 */
public final class GenderPickerClickListener implements View.OnClickListener {

    public final UcaMyProfileActivity activity;

    public GenderPickerClickListener(final UcaMyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final MaterialDialog.Builder bd = new MaterialDialog.Builder(activity);
        bd.title("性别");
        bd.items(new String[]{"男", "女"});
        final int index;
        final ProfileUpdate profile = b4_2.f(activity.getBaseContext());
        // This is the inverse of GenderChoiceCallback's mapping: 1 gives index 0 and 2 gives index
        // 1. Any other stored value gives -1, so no item starts selected.
        switch (profile.gender) {
            case 1:
                index = 0;
                break;
            case 2:
                index = 1;
                break;
            default:
                index = -1;
                break;
        }
        bd.itemsCallbackSingleChoice(index, new GenderChoiceCallback(this));
        bd.show();
    }
}
