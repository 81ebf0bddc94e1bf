/*
 * Reacts to a toggled CompoundButton in one of two ways, chosen by mode. Mode 0 reloads the
 * selected day of a UsageGridFragment, and any other mode keeps a ChipGroup's checked chips
 * consistent. The updating flag makes the handler ignore the callbacks raised by its own check and
 * clear calls.
 */
package app.ui;

import android.widget.CompoundButton;

import com.google.android.material.chip.ChipGroup;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    /**
     * Cast to UsageGridFragment in mode 0 and to ChipGroup in every other mode, so it must match
     * the mode it was created with.
     */
    public final Object target;
    public int mode;
    /**
     * True only between the start and the end of one chip update in the ChipGroup branch.
     */
    private boolean updating;

    public CheckedChangeHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public CheckedChangeHandler(final ChipGroup chipGroup) {
        this(1, chipGroup);
        mode = 1;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (mode) {
            case 0:
                // isChecked is not read here; any toggle reloads the day already stored in
                // selectedDay.
                UsageGridFragment usageGridFragmentColor = (UsageGridFragment) target;
                usageGridFragmentColor.loadDay(usageGridFragmentColor.selectedDay);
                return;
            default:
                final ChipGroup chipGroup = (ChipGroup) target;

                // While this handler changes chips itself, the changes it causes are ignored.
                if (updating) {
                    return;
                }
                updating = true;

                // With no checked chips and a required selection, this chip is checked again.
                if (chipGroup.getCheckedChipIds().isEmpty() && chipGroup.isSelectionRequired()) {
                    chipGroup.check(compoundButton.getId());
                } else {
                    final int checkedId = compoundButton.getId();
                    if (isChecked) {
                        int chipGroupLastCheckedId = chipGroup.getCheckedChipId();
                        // In single selection the chip checked before is unchecked first.
                        if (chipGroupLastCheckedId != -1 && chipGroupLastCheckedId != checkedId && chipGroup.isSingleSelection()) {
                            ((CompoundButton) chipGroup.findViewById(chipGroupLastCheckedId)).setChecked(false);
                        }
                        chipGroup.check(checkedId);
                    } else if (chipGroup.getCheckedChipId() == checkedId) {
                        // Unchecking the checked chip leaves none checked.
                        chipGroup.clearCheck();
                    }
                }
                // Cleared before returning so that the next toggle made by the user is handled
                // again.
                updating = false;
                return;
        }
    }
}
