/*
 * Supplies the four package tabs of a pager. getItem builds a new fragment for positions 0 to 3,
 * and getPageTitle reads the matching string resource through the Context given to the
 * constructor. getCount fixes the pager at four pages, so both methods need a branch for every
 * position that count allows; any other position gives null.
 */
package in.cymelor.java.Adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import in.cymelor.R;
import in.cymelor.java.Fragments.EnterprizePlanFragment;
import in.cymelor.java.Fragments.PackageOneFragment;
import in.cymelor.java.Fragments.PackageThreeFragment;
import in.cymelor.java.Fragments.PackageTwoFragment;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;


   public ViewPagerAdapter(FragmentManager fm, Context cont) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state, and its neighbours stop at started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = cont;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag = null;
        if(position == 0)
        {
            frag = new PackageOneFragment();
        }
        else if(position == 1)
        {
            frag = new PackageTwoFragment();
        }
        else if(position == 2)
        {
            frag = new PackageThreeFragment();
        }else if(position == 3)
        {
            frag = new EnterprizePlanFragment();
        }
        return frag;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title= null;
        if(position == 0)
        {
            title = context.getResources().getString(R.string.package_1);
        }
        else if(position == 1)
        {
            title = context.getResources().getString(R.string.package_2);
        }
        else if(position == 2)
        {
            title = context.getResources().getString(R.string.package_3);
        }else if(position == 3)
        {
            {
                // The fourth tab takes its title from package_5, not package_4.
                title = context.getResources().getString(R.string.package_5);
            }
        }
        return title;
    }

    @Override
    public int getCount()
    {
        // Raising this count needs matching branches in getItem and getPageTitle, or the new pages
        // get a null fragment and title.
        return 4;
    }
}
