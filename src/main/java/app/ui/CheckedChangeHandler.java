package app.ui;

import android.widget.CompoundButton;

import com.google.android.material.chip.ChipGroup;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public int mode;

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
        // Mode 0 reloads the current selectedDay on every change, checked or not. Every other mode
        // treats target as a ChipGroup.
        switch (mode) {
            case 0:
                UsageGridFragment usageGridFragmentColor = (UsageGridFragment) target;
                usageGridFragmentColor.loadDay(usageGridFragmentColor.selectedDay);
                return;
            default:
                final ChipGroup chipGroup = (ChipGroup) target;

                // When l is set, the change is ignored entirely.
                if (chipGroup.l) {
                    return;
                }

                // With no checked chips and h set, this chip is checked again through b and
                // recorded in k.
                if (chipGroup.getCheckedChipIds().isEmpty() && chipGroup.h) {
                    chipGroup.b(compoundButton.getId(), true);
                    chipGroup.k = compoundButton.getId();
                } else {
                    final int checkedId = compoundButton.getId();
                    if (isChecked) {
                        int chipGroupLastCheckedId = chipGroup.k;
                        if (chipGroupLastCheckedId != -1) {
                            // When k holds a different chip and g is set, that chip is unchecked
                            // before a records the new id.
                            if (chipGroupLastCheckedId != checkedId && chipGroup.g) {
                                chipGroup.b(chipGroupLastCheckedId, false);
                            }
                        }
                        ChipGroup.a(chipGroup, checkedId);
                    } else {
                        // -1 is passed to a only when the unchecked chip is the one held in k.
                        if (chipGroup.k == checkedId) {
                            ChipGroup.a(chipGroup, -1);
                        }
                    }
                }
                return;
        }
    }
}
