/*
 * Supplies the three pages of a package view, overview, details and billing, with fixed English
 * titles. getItem creates a fresh fragment for positions 0 to 2 and returns null outside that
 * range.
 */
package in.cymelor.java.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import in.cymelor.java.Fragments.PackageBillingFragment;
import in.cymelor.java.Fragments.PackageDetailsFragment;
import in.cymelor.java.Fragments.PackageOverviewFragment;

public class ViewPagerAdapter2 extends FragmentPagerAdapter {

    public ViewPagerAdapter2(FragmentManager fm) {
        // Only the visible page is resumed; the pages beside it stay started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag = null;
        if(position == 0)
        {
            frag = new PackageOverviewFragment();
        }
        else if(position == 1)
        {
            frag = new PackageDetailsFragment();
        }
        else if(position == 2)
        {
            frag = new PackageBillingFragment();
        }
        return frag;
    }
    @Override
    public int getCount()
    {
        // Must match the branches in getItem and getPageTitle, which cover only positions 0 to 2.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title= null;
        if(position == 0)
        {
            title = "Overview";
        }
        else if(position == 1)
        {
            title = "Details";
        }
        else if(position == 2)
        {
            title = "Billing";
        }
        return title;
    }
}
