/*
 * Gives a ViewPager one page per background group, titled with the group name and built by
 * BackgroundPageFragment from that name. setGroups replaces the list and refreshes the pages.
 * Before it is called there are no pages.
 */
package app.editor.background;

import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.view.BackgroundPageFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BackgroundPagerAdapter extends FragmentStatePagerAdapter {
    public List<BackgroundGroup> groups;

    public BackgroundPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        new ArrayList<>();
    }

    @Override
    public int getCount() {
        List<BackgroundGroup> list = this.groups;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        List<BackgroundGroup> list = this.groups;
        if (list != null) {
            return list.get(i).getName();
        }
        // With no groups, the default title from the base adapter is used.
        return super.getPageTitle(i);
    }

    @Override
    public Fragment getItem(int i) {
        List<BackgroundGroup> list = this.groups;
        // Returns null for a missing list or an index outside 0..size-1 instead of building a
        // fragment.
        if (list == null || i < 0 | (i >= list.size())) {
            return null;
        }
        return BackgroundPageFragment.newInstance(this.groups.get(i).getName());
    }

    public void setGroups(List<BackgroundGroup> list) {
        this.groups = list;
        notifyDataSetChanged();
    }
}
