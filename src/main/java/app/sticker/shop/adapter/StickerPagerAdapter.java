/*
 * Feeds a view pager with one StickerShowFragment per sticker group, built from the group's name,
 * using the group name as the tab title and the group id as the item id. setData swaps in a new
 * list and notifies the pager.
 */
package app.sticker.shop.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.sticker.entity.StickerGroup;
import app.sticker.poster.shop.StickerShowFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class StickerPagerAdapter extends FragmentPagerAdapter {

    public List<StickerGroup> items;

    public StickerPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // -2 (POSITION_NONE): sticker pages are rebuilt on every data change
        if (object instanceof StickerShowFragment) {
            return -2;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The page title is the group's name, or the default title while no list is set.
        return items != null ? items.get(position).getName() : super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        // With no list, or a position outside it, this returns null instead of a page.
        return items != null && 0 <= position & position < items.size() ?
                StickerShowFragment.newInstance(items.get(position).getName()) : null;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id in the tag that finds existing page fragments, so the
        // same group id reuses its page.
        return items != null ? items.get(position).getId() : super.getItemId(position);
    }

    public void setData(@NonNull List<StickerGroup> items) {
        // The list is stored by reference, not copied.
        this.items = items;
        notifyDataSetChanged();
    }

}
