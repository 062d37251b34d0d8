/*
 * Supplies the two tab pages: position 1 gives a goals list, and any other position gives a
 * promotions list in state 2.
 */
package abbi.io.abbisdk;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The simulate screen's tabs: promotions, then goals. */
public class TabsPagerAdapter extends FragmentPagerAdapter {
    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 1) {
            return new GoalsFragment();
        }
        Bundle arguments = new Bundle();
        // State 2 makes PromotionsFragment selectable, so taps select campaigns for the simulation
        // instead of choosing one at once.
        arguments.putInt("state", 2);
        PromotionsFragment promotions = new PromotionsFragment();
        promotions.setArguments(arguments);
        return promotions;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Promotions" : "Goals";
    }
}
