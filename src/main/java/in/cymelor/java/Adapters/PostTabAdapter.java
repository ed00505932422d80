/*
 * Supplies the two pages of a post tab view, published posts at position 0 and scheduled posts at
 * position 1, with matching titles.
 */
package in.cymelor.java.Adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import in.cymelor.java.Fragments.PublishedPostsFragment;
import in.cymelor.java.Fragments.ScheduledPostsFragment;

public class PostTabAdapter extends FragmentPagerAdapter {
    private Context context;

    public PostTabAdapter(FragmentManager fragmentManager, Context context) {
        // With this behaviour only the visible page's fragment is resumed, and the other one is
        // held at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
        // Positions beyond 1 return null, and a count of 2 keeps them from being requested.
        Fragment fragment = null;
        if (position == 0) {
            fragment = new PublishedPostsFragment();
        } else if (position == 1) {
            fragment = new ScheduledPostsFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "Published";
        } else if (position == 1) {
            return "Scheduled";
        } else {
            return null;
        }
    }
}
