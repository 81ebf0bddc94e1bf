/*
 * Feeds a fixed array of wizard fragments to a ViewPager: a page position is the array index, and
 * the page count is the array length.
 */
package wizardpages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The wizard's pages, one fragment each, in the order given. */
public final class WizardPagerAdapter extends FragmentPagerAdapter {

    public final Fragment[] pages;

    public WizardPagerAdapter(FragmentManager fragmentManager, Fragment[] pages) {
        // With this behavior only the page on screen is resumed; the others stay at most started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
