package app.sticker.shop.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.photo.editor.sticker.data.model.StickerGroup;
import app.sticker.poster.shop.StickerShowFragment;

import f.o.d.j_2;
import f.o.d.m_2;

import java.util.List;

public class StickerPagerAdapter extends m_2 {

    public List<StickerGroup> items;

    public StickerPagerAdapter(@NonNull j_2 fm) {
        super(fm);
    }

    @Override
    public int f(@NonNull Object object) {
        // -2 (POSITION_NONE): sticker pages are rebuilt on every data change
        if (object instanceof StickerShowFragment) {
            return -2;
        }
        return super.f(object);
    }

    @Override
    public int e() {
        // Zero pages while no list has been set, so a null list never reaches get.
        return items != null ? items.size() : 0;
    }

    @Nullable
    @Override
    public CharSequence g(int position) {
        return items != null ? items.get(position).getName() : super.g(position);
    }

    @Override
    public Fragment v(int position) {
        // Positions outside the list, or any position before data arrives, give null instead of
        // throwing; each page is built from the group name only.
        return items != null && 0 <= position & position < items.size() ?
                StickerShowFragment.newInstance(items.get(position).getName()) : null;
    }

    @Override
    public long w(int position) {
        return items != null ? items.get(position).getId() : super.w(position);
    }

    public void setData(@NonNull List<StickerGroup> items) {
        // Keeps the caller's list reference without copying it.
        this.items = items;
        l();
    }

}
