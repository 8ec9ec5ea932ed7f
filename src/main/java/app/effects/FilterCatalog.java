/*
 * Builds the effect categories that EffectFragment lists, each a LayerGroup whose children are
 * EffectItem entries. Categories driven by FilterRegistry are added first, then three legacy
 * categories described by the parallel arrays here. In every category the first child is a default
 * item with path " " and type 0. Each group stores three ids in top, left and zIndex, and the
 * zIndex value is also copied into each item's width.
 */
package app.effects;

import com.fenvaro.photos.imagefilters.ImageFilterFx;

import app.camera.CameraStringIds;
import app.camera.DrawableIds;
import app.camera.MipmapIds;
import app.camera.LegacyFilterIds;

import imagefilters.effects.FilterRegistry;
import imagefilters.effects.params.FilterParams;

import poster.model.ImageInfo;
import poster.model.LayerGroup;

import java.util.ArrayList;
import java.util.List;

public class FilterCatalog {

    /**
     * One entry per legacy category: -1 appends it, and any other value is the list index it is
     * inserted at.
     */
    public static final int[] insertIndices = {-1, -1, -1};

    /**
     * Parallel arrays: index i of originalIcons, titleRes, categoryCodes and legacyIds describes
     * one legacy category. Rows i of filterValues and effectRes must have equal lengths.
     */
    public static final int[] originalIcons = {DrawableIds.art_original,
            DrawableIds.funny_original, DrawableIds.vignette_original};

    public static final int[] titleRes = {CameraStringIds.filter_art,
            CameraStringIds.roidapp_imagelib_funnyclip_text, CameraStringIds.vignette};

    public static final String[] categoryCodes = {"A", "F", "V"};

    public static final int[] legacyIds = {LegacyFilterIds.legacy_filter_art,
            LegacyFilterIds.legacy_filter_funny, LegacyFilterIds.legacy_filter_vignette};

    /**
     * Per-item filter types, copied unchanged into each EffectItem.
     */
    public static final int[][] filterValues = {
            {3, 65544, 65545, 65546, 65547, 65548},
            {65549, 65550, 65551, 65552, 65553},
            {65554, 65555, 65556, 65557, 65558, 65559}};

    public static final int[][] effectRes = {
            {DrawableIds.art_0, DrawableIds.art_1, DrawableIds.art_2, DrawableIds.art_3, DrawableIds.art_4, DrawableIds.art_5},
            {DrawableIds.funny_1, DrawableIds.funny_2, DrawableIds.funny_3, DrawableIds.funny_4, DrawableIds.funny_5},
            {DrawableIds.vignette_1, DrawableIds.vignette_2, DrawableIds.vignette_3, DrawableIds.vignette_4, DrawableIds.vignette_5, DrawableIds.vignette_6
            }};

    /**
     * A null list starts a new one. Otherwise categories are appended to the caller's list, which
     * is also returned.
     */
    public static List<LayerGroup> buildCatalog(List<LayerGroup> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        addFilterCategories(list);
        addLegacyCategories(list);
        return list;
    }

    public static void addFilterCategories(List<LayerGroup> categories) {
        int[] originalPreviewIds = FilterRegistry.originalPreviewIds;
        int[][] filterPreviewIds = FilterRegistry.filterPreviewIds;
        int[] originalOriginIds = FilterRegistry.originalOriginIds;
        int[] colorIds = FilterRegistry.colorIds;
        String[] filterCodes = FilterRegistry.filterCodes;
        String[][] filterLutNames = FilterRegistry.filterLutNames;

        LayerGroup layerGroup;
        List<ImageInfo> list;
        EffectFragment.EffectItem effectItem, effectItemBeauty;
        // Registry arrays are read in parallel by index i, and filterLutNames[i] must be at least
        // as long as filterPreviewIds[i].
        for (int i = 0; i < originalPreviewIds.length; i++) {
            layerGroup = new LayerGroup();
            layerGroup.setTop(originalPreviewIds[i]);
            layerGroup.setLeft(originalOriginIds[i]);
            layerGroup.setZIndex(colorIds[i]);

            list = new ArrayList<>();
            for (int j = 0; j < filterPreviewIds[i].length; j++) {
                effectItem = new EffectFragment.EffectItem();
                effectItem.setId(filterPreviewIds[i][j]);
                // Paths are the category code plus a number from 101: with code "A", j=0 gives
                // "A101", j=8 gives "A109" and j=9 gives "A110".
                if (j < 9) {
                    effectItem.setPath(filterCodes[i] + "10" + (j + 1));
                } else {
                    effectItem.setPath(filterCodes[i] + "1" + (j + 1));
                }
                effectItem.setName(filterLutNames[i][j]);
                // The item's type comes from the registered filter. FxParams supply the type and
                // turn showProcess off; other params leave type 0 and showProcess true.
                FilterParams params = FilterRegistry.findFilter(filterLutNames[i][j]).getParams();
                if (params instanceof ImageFilterFx.FxParams) {
                    effectItem.setShowProcess(false);
                    effectItem.setFilterType(((ImageFilterFx.FxParams) params).getFilterType());
                }
                effectItem.setWidth(colorIds[i]);
                effectItem.setVisible(true);
                list.add(effectItem);
            }
            // The category whose first id is the portrait original, or whose second id is the
            // string id checked here, gets a Beauty item of type 2 ahead of its filters.
            if (originalPreviewIds[i] == MipmapIds.portrait_original || originalOriginIds[i] == CameraStringIds.fenvaro_emoji_people) {
                effectItemBeauty = new EffectFragment.EffectItem();
                effectItemBeauty.setId(DrawableIds.portrait_0_beauty);
                effectItemBeauty.setPath("Beauty");
                effectItemBeauty.setShowProcess(true);
                effectItemBeauty.setFilterType(2);
                effectItemBeauty.setWidth(colorIds[i]);
                effectItemBeauty.setVisible(true);
                list.add(0, effectItemBeauty);
            }
            // Inserted at index 0 last, so the order becomes default, then Beauty if present, then
            // the filters.
            EffectFragment.EffectItem itemDefault = new EffectFragment.EffectItem(MipmapIds.fx_default, " ", colorIds[i], true, 0, true);
            list.add(0, itemDefault);
            layerGroup.setChildren(list);
            // Order holds only the preview ids, so it is one shorter than the children, or two
            // shorter in the Beauty category.
            layerGroup.setOrder(filterPreviewIds[i]);
            categories.add(layerGroup);
        }
    }

    public static void addLegacyCategories(List<LayerGroup> categories) {
        LayerGroup layerGroup;
        List<ImageInfo> list;
        EffectFragment.EffectItem effectItem;
        for (int i = 0; i < originalIcons.length; i++) {
            layerGroup = new LayerGroup();
            layerGroup.setTop(originalIcons[i]);
            layerGroup.setLeft(titleRes[i]);
            layerGroup.setZIndex(legacyIds[i]);
            list = new ArrayList<>();
            for (int j = 0; j < effectRes[i].length; j++) {
                effectItem = new EffectFragment.EffectItem();
                effectItem.setId(effectRes[i][j]);
                if (j < 9) {
                    effectItem.setPath(categoryCodes[i] + "10" + (j + 1));
                } else {
                    effectItem.setPath(categoryCodes[i] + "1" + (j + 1));
                }
                effectItem.setShowProcess(true);
                effectItem.setFilterType(filterValues[i][j]);
                effectItem.setWidth(legacyIds[i]);
                effectItem.setVisible(true);
                list.add(effectItem);
            }
            EffectFragment.EffectItem itemDefault = new EffectFragment.EffectItem(MipmapIds.fx_default, " ", legacyIds[i], true, 0, true);
            list.add(0, itemDefault);
            layerGroup.setChildren(list);
            layerGroup.setOrder(effectRes[i]);
            // Every insert index is -1, so legacy categories follow the registry ones in array
            // order.
            if (FilterCatalog.insertIndices[i] != -1) {
                categories.add(FilterCatalog.insertIndices[i], layerGroup);
            } else {
                categories.add(layerGroup);
            }
        }
    }
}
