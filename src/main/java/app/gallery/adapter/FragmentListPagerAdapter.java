package app.gallery.adapter;

import androidx.fragment.app.Fragment;

import f.o.d.j_2;
import f.o.d.m_2;

import java.util.List;

/**
 * Pages are taken directly from the given list, and its size is the page count.
 */
public class FragmentListPagerAdapter extends m_2 {

    public List<Fragment> fragments;

    public FragmentListPagerAdapter(j_2 fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        fm.i().k();
    }

    @Override
    public Fragment v(int position) {
        return fragments.get(position);
    }

    @Override
    public int e() {
        return fragments.size();
    }
}
