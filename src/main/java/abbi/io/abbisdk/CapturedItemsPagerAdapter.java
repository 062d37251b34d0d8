/*
 * Supplies two tab pages, captured screens at position 0 and elements otherwise. Both get the same
 * allow_edit flag that their click handlers read.
 */
package abbi.io.abbisdk;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The captured items screen's tabs: screens, then elements. */
public class CapturedItemsPagerAdapter extends FragmentPagerAdapter {
    private final boolean allowEdit;

    public CapturedItemsPagerAdapter(FragmentManager fm, boolean allowEdit) {
        super(fm);
        this.allowEdit = allowEdit;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the elements list; getCount limits positions to 0 and 1.
        Fragment fragment = position == 0 ? new CapturedItemsFragment() : new ElementsFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("allow_edit", allowEdit);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Screens" : "Elements";
    }
}
