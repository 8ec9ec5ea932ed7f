/*
 * Keeps two kinds of filter lookup for the photo editor: class-wide tables of filter factories,
 * built once when the class initializes, and a per-object map of ready filter instances, built by
 * the constructor. Class initialization first loads the "image-procs" native library. It then
 * fills builtinFilters and filtersByName with the adjustment factories, and creates one FX factory
 * per entry of four parallel resource arrays, adding each to fxFilters and filtersByName. Callers
 * find factories by name through findFilter or list them through the two getters, and get concrete
 * instances by class through getFilter on an object built with a Context and a RenderTarget. The
 * static tables at the end describe the FX categories by index, from 0 for the unfiltered original
 * up to 10, in the same category order as the FX arrays.
 */
package imagefilters.effects;

import android.content.Context;

import app.camera.MipmapIds;
import fenvaro.app.photo.editor.effect.R;

import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterBw;
import com.fenvaro.photos.imagefilters.ImageFilterContrast;
import com.fenvaro.photos.imagefilters.ImageFilterExposure;
import com.fenvaro.photos.imagefilters.ImageFilterFx;
import com.fenvaro.photos.imagefilters.ImageFilterHighlights;
import com.fenvaro.photos.imagefilters.ImageFilterHue;
import com.fenvaro.photos.imagefilters.ImageFilterKMeans;
import com.fenvaro.photos.imagefilters.ImageFilterRosy;
import com.fenvaro.photos.imagefilters.ImageFilterSaturated;
import com.fenvaro.photos.imagefilters.ImageFilterShadows;
import com.fenvaro.photos.imagefilters.ImageFilterSkinWhiten;
import com.fenvaro.photos.imagefilters.ImageFilterTemperature;
import com.fenvaro.photos.imagefilters.ImageFilterVibrance;
import com.fenvaro.photos.imagefilters.ImageFilterWBalance;

import nativecode.NativeLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its static tables are filled as soon as the class is initialized, so findFilter and the list
 * getters work without creating an instance; only getFilter needs a constructed registry.
 */
public class FilterRegistry {

    static {
        // Runs once, when the class is first initialized, and before every other static
        // initializer in this class, because Java runs static initializers and static field
        // initializers in textual order.
        NativeLibrary.loadLibrary("image-procs");
    }


    /**
     * Name-keyed index over every factory registered in the static block: the ten builtin ones,
     * seven that can be reached only by name, and each FX factory. Keys come from each factory's
     * getName(), so a later put with an equal name replaces the earlier factory. The map is
     * public, static and mutable, so all instances and callers share it.
     */
    public static Map<String, ImageFilter.Factory> filtersByName = new HashMap<String, ImageFilter.Factory>();
    /**
     * Ordered list of the ten adjustment factories, in registration order from contrast to
     * vignette; the seven name-only factories are not in it.
     */
    public static List<ImageFilter.Factory> builtinFilters = new ArrayList<ImageFilter.Factory>();
    /**
     * FX factories in fxnames order, one per entry (107 in all), so a factory's position in this
     * list equals the index i it had in the static loop.
     */
    public static List<ImageFilter.Factory> fxFilters = new ArrayList<ImageFilter.Factory>();


    /**
     * One live filter per class key, filled by the constructor; a HashMap keeps one value per key,
     * so a second put for the same class replaces the first. Unlike the static tables, this map
     * belongs to a single registry object.
     */
    public final HashMap<Class, ImageFilter> filterInstances = new HashMap<Class, ImageFilter>();

    /**
     * Builds every instance eagerly, so all construction cost is paid here rather than on first
     * use. renderTarget is dereferenced at the Fx entry, so a null renderTarget throws
     * NullPointerException there at the latest. The Context goes only to the vignette, skin and
     * blemish filters.
     */
    public FilterRegistry(Context context, RenderTarget renderTarget) {
        filterInstances.put(ImageFilterContrast.class, new ImageFilterContrast());
        filterInstances.put(SharpenFilter.class, new SharpenFilter(renderTarget));
        filterInstances.put(ImageFilterHighlights.class, new ImageFilterHighlights());
        filterInstances.put(ImageFilterSaturated.class, new ImageFilterSaturated());
        filterInstances.put(ImageFilterShadows.class, new ImageFilterShadows());
        filterInstances.put(ImageFilterExposure.class, new ImageFilterExposure());
        filterInstances.put(ImageFilterHue.class, new ImageFilterHue());
        filterInstances.put(ImageFilterVibrance.class, new ImageFilterVibrance());
        filterInstances.put(ImageFilterTemperature.class, new ImageFilterTemperature());
        filterInstances.put(ImageFilterBw.class, new ImageFilterBw());
        filterInstances.put(ImageFilterVignette.class, new ImageFilterVignette(context, renderTarget));

        filterInstances.put(ImageFilterBw.class, new ImageFilterBw());
        filterInstances.put(ImageFilterLut.class, new ImageFilterLut());
        filterInstances.put(ImageFilterCurves.class, new ImageFilterCurves());
        // constructed but not registered
        new SimpleImageFilter();
        new RenderImageFilter(renderTarget);
        new ImageFilterKMeans();
        // getFxSource() is called once, here, and its result is handed to the Fx filter's
        // constructor.
        filterInstances.put(ImageFilterFx.class, new ImageFilterFx(renderTarget.getFxSource()));
        filterInstances.put(ImageFilterWBalance.class, new ImageFilterWBalance());
        filterInstances.put(ImageFilterSkin.class, new ImageFilterSkin(context, renderTarget));
        filterInstances.put(ImageFilterRosy.class, new ImageFilterRosy());
        filterInstances.put(ImageFilterSkinWhiten.class, new ImageFilterSkinWhiten());
        filterInstances.put(ImageFilterBlemish.class, new ImageFilterBlemish(context));
    }

    static {
        // Scratch variable reused for every factory: assigning it inside the add or put expression
        // lets one statement store the factory and the next register it under its own name.
        ImageFilter.Factory filV;

        // Each builtin factory is added to the ordered list and then put into filtersByName under
        // getName(); keeping each pair together keeps the list and the map in step.
        builtinFilters.add(filV = new ImageFilterContrast.ContrastFactory());
        filtersByName.put(filV.getName(), filV);
        builtinFilters.add(filV = new SharpenFilter.Descriptor());
        filtersByName.put(filV.getName(), filV);
        builtinFilters.add(filV = new ImageFilterHighlights.HighlightsFactory());
        filtersByName.put(filV.getName(), filV);
        builtinFilters.add(filV =  new ImageFilterSaturated.SaturatedFactory());
        filtersByName.put(filV.getName(), filV);
        builtinFilters.add(filV = new ImageFilterShadows.ShadowsFactory());
        filtersByName.put(filV.getName(), filV);
        builtinFilters.add(filV = new ImageFilterExposure.ExposureFactory());
        filtersByName.put(filV.getName(), filV);
        builtinFilters.add(filV = new ImageFilterHue.HueFactory());
        filtersByName.put(filV.getName(), filV);
        builtinFilters.add(filV = new ImageFilterTemperature.TemperatureFactory());
        filtersByName.put(filV.getName(), filV);
        builtinFilters.add(filV = new ImageFilterBw.BwFactory());
        filtersByName.put(filV.getName(), filV);
        builtinFilters.add(filV = new ImageFilterVignette.VignetteFactory());
        filtersByName.put(filV.getName(), filV);

        // These seven factories go only into filtersByName, so findFilter can return them while
        // getBuiltinFilters never lists them. Java evaluates arguments left to right, so the
        // assignment inside the first argument runs before the second argument reads filV, and the
        // value stored is the factory whose name is the key.
        filtersByName.put((filV = new ImageFilterLut.LutFactory()).getName(), filV);
        filtersByName.put((filV = new ImageFilterCurves.CurvesFactory()).getName(), filV);
        filtersByName.put((filV = new ImageFilterWBalance.WBalanceFactory()).getName(), filV);
        filtersByName.put((filV = new ImageFilterSkin.SkinFactory()).getName(), filV);
        filtersByName.put((filV = new ImageFilterRosy.RosyFactory()).getName(), filV);
        filtersByName.put((filV = new ImageFilterSkinWhiten.SkinWhitenFactory()).getName(), filV);
        filtersByName.put((filV = new ImageFilterBlemish.BlemishFactory()).getName(), filV);


        // Drawable per FX entry. This array and the three below are parallel, indexed by the same
        // i, and must keep the same category order and length: 107 each, as 22 portrait, 10
        // vintage, 12 food, 13 movie, 7 travel, 9 filtershow, 8 landscape, 6 sky, 9 lomo and 11
        // bw.
        int[] fxdrawables = new int[]{
                DrawableIds.portrait_1_1, DrawableIds.portrait_2_1, DrawableIds.portrait_3_1, DrawableIds.portrait_4_1,
                DrawableIds.portrait_5_1, DrawableIds.portrait_6_1, DrawableIds.portrait_7_1, DrawableIds.portrait_8_1,
                DrawableIds.portrait_9_1, DrawableIds.portrait_10_1, DrawableIds.portrait_11_1,
                DrawableIds.portrait_12_1, DrawableIds.portrait_13_1, DrawableIds.portrait_14_1,
                DrawableIds.portrait_15_1, DrawableIds.portrait_16_1, DrawableIds.portrait_17_1,
                DrawableIds.portrait_18_1, DrawableIds.portrait_19_1, DrawableIds.portrait_20_1,
                DrawableIds.portrait_21_1, DrawableIds.portrait_22_1,

                DrawableIds.vintage_1_1, DrawableIds.vintage_2_1, DrawableIds.vintage_3_1,
                DrawableIds.vintage_4_1, DrawableIds.vintage_5_1, DrawableIds.vintage_6_1,
                DrawableIds.vintage_7_1, DrawableIds.vintage_8_1, DrawableIds.vintage_9_1,
                DrawableIds.vintage_10_1,

                DrawableIds.food_1_1, DrawableIds.food_2_1, DrawableIds.food_3_1,
                DrawableIds.food_4_1, DrawableIds.food_5_1, DrawableIds.food_6_1,
                DrawableIds.food_7_1, DrawableIds.food_8_1, DrawableIds.food_9_1,
                DrawableIds.food_10_1, DrawableIds.food_11_1, DrawableIds.food_12_1,

                DrawableIds.movie_1_1, DrawableIds.movie_2_1, DrawableIds.movie_3_1,
                DrawableIds.movie_4_1, DrawableIds.movie_5_1, DrawableIds.movie_6_1,
                DrawableIds.movie_7_1, DrawableIds.movie_8_1, DrawableIds.movie_9_1,
                DrawableIds.movie_10_1, DrawableIds.movie_11_1, DrawableIds.movie_12_1,
                DrawableIds.movie_13_1,

                DrawableIds.travel_1_1, DrawableIds.travel_2_1, DrawableIds.travel_3_1,
                DrawableIds.travel_4_1, DrawableIds.travel_5_1, DrawableIds.travel_6_1,
                DrawableIds.travel_7_1,

                DrawableIds.filtershow_fx_0005_punch, DrawableIds.filtershow_fx_0000_vintage,
                DrawableIds.filtershow_fx_0004_bw_contrast, DrawableIds.filtershow_fx_0002_bleach,
                DrawableIds.filtershow_fx_0001_instant, DrawableIds.filtershow_fx_0007_washout,
                DrawableIds.filtershow_fx_0003_blue_crush, DrawableIds.filtershow_fx_0008_washout_color,
                DrawableIds.filtershow_fx_0006_x_process,

                DrawableIds.landscape_1_1, DrawableIds.landscape_2_1, DrawableIds.landscape_3_1,
                DrawableIds.landscape_4_1, DrawableIds.landscape_5_1, DrawableIds.landscape_6_1,
                DrawableIds.landscape_7_1, DrawableIds.landscape_8_1,

                DrawableIds.sky_1_1, DrawableIds.sky_2_1, DrawableIds.sky_3_1,
                DrawableIds.sky_4_1, DrawableIds.sky_5_1, DrawableIds.sky_6_1,

                DrawableIds.lomo_1_1, DrawableIds.lomo_2_1, DrawableIds.lomo_3_1,
                DrawableIds.lomo_4_1, DrawableIds.lomo_5_1, DrawableIds.lomo_6_1,
                DrawableIds.lomo_7_1, DrawableIds.lomo_8_1, DrawableIds.lomo_9_1,

                DrawableIds.bw_1_1, DrawableIds.bw_2_1, DrawableIds.bw_3_1,
                DrawableIds.bw_4_1, DrawableIds.bw_5_1, DrawableIds.bw_6_1,
                DrawableIds.bw_7_1, DrawableIds.bw_8_1, DrawableIds.bw_9_1,
                DrawableIds.bw_10_1, DrawableIds.bw_11_1
        };


        // Preview image per FX entry, in the same order as fxdrawables; its category blocks joined
        // in order also equal rows 1 to 10 of filterPreviewIds.
        int[] fxprevs = new int[]{
                MipmapIds.portrait_1, MipmapIds.portrait_2,
                MipmapIds.portrait_3, MipmapIds.portrait_4, MipmapIds.portrait_5,
                MipmapIds.portrait_6, MipmapIds.portrait_7, MipmapIds.portrait_8,
                MipmapIds.portrait_9, MipmapIds.portrait_10, MipmapIds.portrait_11,
                MipmapIds.portrait_12, MipmapIds.portrait_13, MipmapIds.portrait_14,
                MipmapIds.portrait_15, MipmapIds.portrait_16, MipmapIds.portrait_17,
                MipmapIds.portrait_18, MipmapIds.portrait_19, MipmapIds.portrait_20,
                MipmapIds.portrait_21, MipmapIds.portrait_22,

                MipmapIds.vintage_1, MipmapIds.vintage_2, MipmapIds.vintage_3,
                MipmapIds.vintage_4, MipmapIds.vintage_5, MipmapIds.vintage_6,
                MipmapIds.vintage_7, MipmapIds.vintage_8, MipmapIds.vintage_9,
                MipmapIds.vintage_10,

                MipmapIds.food_1, MipmapIds.food_2, MipmapIds.food_3,
                MipmapIds.food_4, MipmapIds.food_5, MipmapIds.food_6,
                MipmapIds.food_7, MipmapIds.food_8, MipmapIds.food_9,
                MipmapIds.food_10, MipmapIds.food_11, MipmapIds.food_12,

                MipmapIds.movie_1, MipmapIds.movie_2, MipmapIds.movie_3,
                MipmapIds.movie_4, MipmapIds.movie_5, MipmapIds.movie_6,
                MipmapIds.movie_7, MipmapIds.movie_8, MipmapIds.movie_9,
                MipmapIds.movie_10, MipmapIds.movie_11, MipmapIds.movie_12,
                MipmapIds.movie_13,

                MipmapIds.travel_1, MipmapIds.travel_2, MipmapIds.travel_3,
                MipmapIds.travel_4, MipmapIds.travel_5, MipmapIds.travel_6,
                MipmapIds.travel_7,

                MipmapIds.filter_img33_punch, MipmapIds.filter_img28_vintage,
                MipmapIds.filter_img32_b_w, MipmapIds.filter_img30_bleach,
                MipmapIds.filter_img29_instant, MipmapIds.filter_img35_latte,
                MipmapIds.filter_img31_blue, MipmapIds.filter_img36_litho,
                MipmapIds.filter_img34_xprocess,

                MipmapIds.landscape_1, MipmapIds.landscape_2, MipmapIds.landscape_3,
                MipmapIds.landscape_4, MipmapIds.landscape_5, MipmapIds.landscape_6,
                MipmapIds.landscape_7, MipmapIds.landscape_8,

                MipmapIds.sky_1, MipmapIds.sky_2, MipmapIds.sky_3,
                MipmapIds.sky_4, MipmapIds.sky_5, MipmapIds.sky_6,

                MipmapIds.lomo_1, MipmapIds.lomo_2, MipmapIds.lomo_3,
                MipmapIds.lomo_4, MipmapIds.lomo_5, MipmapIds.lomo_6,
                MipmapIds.lomo_7, MipmapIds.lomo_8, MipmapIds.lomo_9,

                MipmapIds.bw_1, MipmapIds.bw_2, MipmapIds.bw_3,
                MipmapIds.bw_4, MipmapIds.bw_5, MipmapIds.bw_6,
                MipmapIds.bw_7, MipmapIds.bw_8, MipmapIds.bw_9,
                MipmapIds.bw_10, MipmapIds.bw_11
        };

        // String resource per FX entry; in the 9-entry block starting at index 64 these are the
        // ffx resources rather than filter_origin ones, matching the LUT3D names at the same
        // positions in fxnames.
        int[] fxorigins = new int[]{
                R.string.filter_origin_portrait_1, R.string.filter_origin_portrait_2,
                R.string.filter_origin_portrait_3, R.string.filter_origin_portrait_4,
                R.string.filter_origin_portrait_5, R.string.filter_origin_portrait_6,
                R.string.filter_origin_portrait_7, R.string.filter_origin_portrait_8,
                R.string.filter_origin_portrait_9, R.string.filter_origin_portrait_10,
                R.string.filter_origin_portrait_11, R.string.filter_origin_portrait_12,
                R.string.filter_origin_portrait_13, R.string.filter_origin_portrait_14,
                R.string.filter_origin_portrait_15, R.string.filter_origin_portrait_16,
                R.string.filter_origin_portrait_17, R.string.filter_origin_portrait_18,
                R.string.filter_origin_portrait_19, R.string.filter_origin_portrait_20,
                R.string.filter_origin_portrait_21, R.string.filter_origin_portrait_22,

                R.string.filter_origin_vintage_1, R.string.filter_origin_vintage_2,
                R.string.filter_origin_vintage_3, R.string.filter_origin_vintage_4,
                R.string.filter_origin_vintage_5, R.string.filter_origin_vintage_6,
                R.string.filter_origin_vintage_7, R.string.filter_origin_vintage_8,
                R.string.filter_origin_vintage_9, R.string.filter_origin_vintage_10,

                R.string.filter_origin_food_1, R.string.filter_origin_food_2,
                R.string.filter_origin_food_3, R.string.filter_origin_food_4,
                R.string.filter_origin_food_5, R.string.filter_origin_food_6,
                R.string.filter_origin_food_7, R.string.filter_origin_food_8,
                R.string.filter_origin_food_9, R.string.filter_origin_food_10,
                R.string.filter_origin_food_11, R.string.filter_origin_food_12,

                R.string.filter_origin_film_1, R.string.filter_origin_film_2,
                R.string.filter_origin_film_3, R.string.filter_origin_film_4,
                R.string.filter_origin_film_5, R.string.filter_origin_film_6,
                R.string.filter_origin_film_7, R.string.filter_origin_film_8,
                R.string.filter_origin_film_9, R.string.filter_origin_film_10,
                R.string.filter_origin_film_11, R.string.filter_origin_film_12,
                R.string.filter_origin_film_13,

                R.string.filter_origin_travel_1, R.string.filter_origin_travel_2,
                R.string.filter_origin_travel_3, R.string.filter_origin_travel_4,
                R.string.filter_origin_travel_5, R.string.filter_origin_travel_6,
                R.string.filter_origin_travel_7,


                R.string.imgfilters_ffxPunch, R.string.ffx_vintage,
                R.string.ffx_bw_contrast, R.string.ffx_bleach,
                R.string.ffx_instant, R.string.ffx_washout,
                R.string.ffx_blue_crush, R.string.ffx_washout_color,
                R.string.ffx_x_process,

                R.string.filter_origin_landscape_1, R.string.filter_origin_landscape_2,
                R.string.filter_origin_landscape_3, R.string.filter_origin_landscape_4,
                R.string.filter_origin_landscape_5, R.string.filter_origin_landscape_6,
                R.string.filter_origin_landscape_7, R.string.filter_origin_landscape_8,

                R.string.filter_origin_sky_1, R.string.filter_origin_sky_2,
                R.string.filter_origin_sky_3, R.string.filter_origin_sky_4,
                R.string.filter_origin_sky_5, R.string.filter_origin_sky_6,

                R.string.filter_origin_lomo_1, R.string.filter_origin_lomo_2,
                R.string.filter_origin_lomo_3, R.string.filter_origin_lomo_4,
                R.string.filter_origin_lomo_5, R.string.filter_origin_lomo_6,
                R.string.filter_origin_lomo_7, R.string.filter_origin_lomo_8,
                R.string.filter_origin_lomo_9,

                R.string.filter_origin_bw_1, R.string.filter_origin_bw_2,
                R.string.filter_origin_bw_3, R.string.filter_origin_bw_4,
                R.string.filter_origin_bw_5, R.string.filter_origin_bw_6,
                R.string.filter_origin_bw_7, R.string.filter_origin_bw_8,
                R.string.filter_origin_bw_9, R.string.filter_origin_bw_10,
                R.string.filter_origin_bw_11,
        };

        // These names drive the loop, because fxnames.length sets the iteration count; the other
        // three arrays must be at least as long or the loop throws ArrayIndexOutOfBoundsException
        // during class initialization. Index ranges are 0-21 portrait, 22-31 vintage, 32-43 food,
        // 44-56 movie, 57-63 travel, 64-72 LUT3D, 73-80 landscape, 81-86 sky, 87-95 lomo and
        // 96-106 bw.
        String[] fxnames = new String[]{
                "PORTRAIT_1", "PORTRAIT_2", "PORTRAIT_3", "PORTRAIT_4",
                "PORTRAIT_5", "PORTRAIT_6", "PORTRAIT_7", "PORTRAIT_8",
                "PORTRAIT_9", "PORTRAIT_10", "PORTRAIT_11", "PORTRAIT_12",
                "PORTRAIT_13", "PORTRAIT_14", "PORTRAIT_15", "PORTRAIT_16",
                "PORTRAIT_17", "PORTRAIT_18", "PORTRAIT_19", "PORTRAIT_20",
                "PORTRAIT_21", "PORTRAIT_22",

                "VINTAGE_1", "VINTAGE_2", "VINTAGE_3", "VINTAGE_4",
                "VINTAGE_5", "VINTAGE_6", "VINTAGE_7", "VINTAGE_8",
                "VINTAGE_9", "VINTAGE_10",

                "FOOD_1", "FOOD_2", "FOOD_3", "FOOD_4",
                "FOOD_5", "FOOD_6", "FOOD_7", "FOOD_8",
                "FOOD_9", "FOOD_10", "FOOD_11", "FOOD_12",

                "MOVIE_1", "MOVIE_2", "MOVIE_3", "MOVIE_4",
                "MOVIE_5", "MOVIE_6", "MOVIE_7", "MOVIE_8",
                "MOVIE_9", "MOVIE_10", "MOVIE_11", "MOVIE_12",
                "MOVIE_13",

                "TRAVEL_1", "TRAVEL_2", "TRAVEL_3", "TRAVEL_4",
                "TRAVEL_5", "TRAVEL_6", "TRAVEL_7",

                "LUT3D_PUNCH", "LUT3D_VINTAGE",
                "LUT3D_BW", "LUT3D_BLEACH",
                "LUT3D_INSTANT", "LUT3D_WASHOUT",
                "LUT3D_BLUECRUSH", "LUT3D_WASHOUT_COLOR",
                "LUT3D_XPROCESS",

                "LANDSCAPE_1", "LANDSCAPE_2", "LANDSCAPE_3", "LANDSCAPE_4",
                "LANDSCAPE_5", "LANDSCAPE_6", "LANDSCAPE_7", "LANDSCAPE_8",

                "SKY_1", "SKY_2", "SKY_3",
                "SKY_4", "SKY_5", "SKY_6",

                "LOMO_1", "LOMO_2", "LOMO_3",
                "LOMO_4", "LOMO_5", "LOMO_6",
                "LOMO_7", "LOMO_8", "LOMO_9",

                "BW_1", "BW_2",
                "BW_3", "BW_4",
                "BW_5", "BW_6",
                "BW_7", "BW_8",
                "BW_9", "BW_10",
                "BW_11"
        };

        // Worked example: at i = 64 the factory gets "LUT3D_PUNCH", R.string.imgfilters_ffxPunch,
        // MipmapIds.filter_img33_punch and DrawableIds.filtershow_fx_0005_punch, the first entry
        // of each array's LUT3D block.
        for (int i = 0; i < fxnames.length; i++) {
            ImageFilter.Factory fac;
            // Arguments go in the order name, origin string, preview, drawable, followed by the
            // same constant 1f for every FX factory; appending here keeps each factory's list
            // position equal to i.
            fxFilters.add(fac = new ImageFilterFx.FxFactory(fxnames[i], fxorigins[i], fxprevs[i], fxdrawables[i], 1f));
            // Keyed by getName() like the builtin factories, so an FX name equal to an earlier key
            // would replace that entry in filtersByName.
            filtersByName.put(fac.getName(), fac);
        }
    }







    /**
     * Returns null when no factory is registered under the name; HashMap.get also accepts a null
     * name and returns null unless a null key was put.
     */
    public static ImageFilter.Factory findFilter(String name) {
        return filtersByName.get(name);
    }


    /**
     * Returns the shared list itself, not a copy, so a change made by one caller is seen by every
     * later caller.
     */
    public static List<ImageFilter.Factory> getFxFilters() {
        return fxFilters;
    }

    /**
     * Also returns the live static list of the ten builtin factories, so callers should treat it
     * as read-only to keep it in step with filtersByName.
     */
    public static List<ImageFilter.Factory> getBuiltinFilters() {
        return builtinFilters;
    }


    /**
     * Matches the exact Class object used as a key. A class that the constructor only creates
     * without putting, such as SimpleImageFilter, RenderImageFilter or ImageFilterKMeans, returns
     * null, as does a subclass of a registered class.
     */
    public ImageFilter getFilter(Class theClass) {
        return filterInstances.get(theClass);
    }


    /**
     * The per-category tables below all use indexes 0 to 10: 0 is the unfiltered original,
     * followed by portrait, vintage, food, movie, travel, the LUT3D group, landscape, sky, lomo
     * and bw, the same order as the FX blocks in the static arrays. This one holds the preview of
     * each category's original image.
     */
    public static int[] originalPreviewIds = {
            MipmapIds.original,
            MipmapIds.portrait_original,
            MipmapIds.vintage_original,
            MipmapIds.food_origina,
            MipmapIds.movie_original,
            MipmapIds.travel_original,
            MipmapIds.filter_img25_original,
            MipmapIds.landscape_original,
            MipmapIds.sky_original,
            MipmapIds.lomo_original,
            MipmapIds.bw_original
    };



    /**
     * String resource per category, at the same index as originalPreviewIds; index 6, the LUT3D
     * group, uses R.string.fenvaro_emoji_dialy.
     */
    public static int[] originalOriginIds = {
            R.string.original,
            R.string.fenvaro_emoji_people,
            R.string.filter_origin_vintage,
            R.string.fenvaro_emoji_food,
            R.string.fenvaro_film,
            R.string.filter_origin_travel,
            R.string.fenvaro_emoji_dialy,
            R.string.fenvaro_emoji_nature,
            R.string.filter_origin_sky,
            R.string.filter_origin_lomo,
            R.string.filter_origin_bw
    };

    /**
     * One-letter code per category index; for example index 5 (travel) is "T" and index 9 (lomo)
     * is "L".
     */
    public static String[] filterCodes = {
            "O",
            "P",
            "V",
            "F",
            "F",
            "T",
            "D",
            "N",
            "S",
            "L",
            "B",
    };


    /**
     * Color resource per category index; index 0, the original, uses the transparent color.
     */
    public static int[] colorIds = {
            R.color.transparent_color,
            R.color.portrait_color,
            R.color.vintage_color,
            R.color.food_color,
            R.color.film_color,
            R.color.travel_color,
            R.color.origin_color,
            R.color.landscape_color,
            R.color.sky_color,
            R.color.lomo_color,
            R.color.bw_color
    };


    /**
     * Preview images grouped by category index. Row 0 is empty because the original has no
     * filters, and rows 1 to 10 joined end to end equal fxprevs, so row and column map to one FX
     * index; for example row 2, column 0 is vintage_1, the same as fxprevs[22].
     */
    public static int[][] filterPreviewIds = new int[][]{
            new int[]{},
            new int[]{
                    MipmapIds.portrait_1, MipmapIds.portrait_2,
                    MipmapIds.portrait_3, MipmapIds.portrait_4, MipmapIds.portrait_5,
                    MipmapIds.portrait_6, MipmapIds.portrait_7, MipmapIds.portrait_8,
                    MipmapIds.portrait_9, MipmapIds.portrait_10, MipmapIds.portrait_11,
                    MipmapIds.portrait_12, MipmapIds.portrait_13, MipmapIds.portrait_14,
                    MipmapIds.portrait_15, MipmapIds.portrait_16, MipmapIds.portrait_17,
                    MipmapIds.portrait_18, MipmapIds.portrait_19, MipmapIds.portrait_20,
                    MipmapIds.portrait_21, MipmapIds.portrait_22
            },
            new int[]{
                    MipmapIds.vintage_1, MipmapIds.vintage_2, MipmapIds.vintage_3,
                    MipmapIds.vintage_4, MipmapIds.vintage_5, MipmapIds.vintage_6,
                    MipmapIds.vintage_7, MipmapIds.vintage_8, MipmapIds.vintage_9,
                    MipmapIds.vintage_10
            },
            new int[]{
                    MipmapIds.food_1, MipmapIds.food_2, MipmapIds.food_3,
                    MipmapIds.food_4, MipmapIds.food_5, MipmapIds.food_6,
                    MipmapIds.food_7, MipmapIds.food_8, MipmapIds.food_9,
                    MipmapIds.food_10, MipmapIds.food_11, MipmapIds.food_12
            },
            new int[]{
                    MipmapIds.movie_1, MipmapIds.movie_2, MipmapIds.movie_3,
                    MipmapIds.movie_4, MipmapIds.movie_5, MipmapIds.movie_6,
                    MipmapIds.movie_7, MipmapIds.movie_8, MipmapIds.movie_9,
                    MipmapIds.movie_10, MipmapIds.movie_11, MipmapIds.movie_12,
                    MipmapIds.movie_13
            },
            new int[]{
                    MipmapIds.travel_1, MipmapIds.travel_2, MipmapIds.travel_3,
                    MipmapIds.travel_4, MipmapIds.travel_5, MipmapIds.travel_6,
                    MipmapIds.travel_7
            },
            new int[]{
                    MipmapIds.filter_img33_punch, MipmapIds.filter_img28_vintage,
                    MipmapIds.filter_img32_b_w, MipmapIds.filter_img30_bleach,
                    MipmapIds.filter_img29_instant, MipmapIds.filter_img35_latte,
                    MipmapIds.filter_img31_blue, MipmapIds.filter_img36_litho,
                    MipmapIds.filter_img34_xprocess
            },
            new int[]{
                    MipmapIds.landscape_1, MipmapIds.landscape_2, MipmapIds.landscape_3,
                    MipmapIds.landscape_4, MipmapIds.landscape_5, MipmapIds.landscape_6,
                    MipmapIds.landscape_7, MipmapIds.landscape_8
            },
            new int[]{
                    MipmapIds.sky_1, MipmapIds.sky_2, MipmapIds.sky_3,
                    MipmapIds.sky_4, MipmapIds.sky_5, MipmapIds.sky_6
            },
            new int[]{
                    MipmapIds.lomo_1, MipmapIds.lomo_2, MipmapIds.lomo_3,
                    MipmapIds.lomo_4, MipmapIds.lomo_5, MipmapIds.lomo_6,
                    MipmapIds.lomo_7, MipmapIds.lomo_8, MipmapIds.lomo_9
            },
            new int[]{
                    MipmapIds.bw_1, MipmapIds.bw_2, MipmapIds.bw_3,
                    MipmapIds.bw_4, MipmapIds.bw_5, MipmapIds.bw_6,
                    MipmapIds.bw_7, MipmapIds.bw_8, MipmapIds.bw_9,
                    MipmapIds.bw_10, MipmapIds.bw_11
            }
    };

    /**
     * LUT names in the same shape as filterPreviewIds, each row holding the fxnames strings of its
     * category; for example filterLutNames[6][0] is "LUT3D_PUNCH", the same string as fxnames[64],
     * and its preview is filterPreviewIds[6][0].
     */
    public static String[][] filterLutNames = new String[][]{
            new String[]{},
            new String[]{
                    "PORTRAIT_1", "PORTRAIT_2",
                    "PORTRAIT_3", "PORTRAIT_4", "PORTRAIT_5",
                    "PORTRAIT_6", "PORTRAIT_7", "PORTRAIT_8",
                    "PORTRAIT_9", "PORTRAIT_10", "PORTRAIT_11",
                    "PORTRAIT_12", "PORTRAIT_13", "PORTRAIT_14",
                    "PORTRAIT_15", "PORTRAIT_16", "PORTRAIT_17",
                    "PORTRAIT_18", "PORTRAIT_19", "PORTRAIT_20",
                    "PORTRAIT_21", "PORTRAIT_22"
            },
            new String[]{
                    "VINTAGE_1", "VINTAGE_2", "VINTAGE_3",
                    "VINTAGE_4", "VINTAGE_5", "VINTAGE_6",
                    "VINTAGE_7", "VINTAGE_8", "VINTAGE_9",
                    "VINTAGE_10"
            },
            new String[]{
                    "FOOD_1", "FOOD_2", "FOOD_3",
                    "FOOD_4", "FOOD_5", "FOOD_6",
                    "FOOD_7", "FOOD_8", "FOOD_9",
                    "FOOD_10", "FOOD_11", "FOOD_12"
            },
            new String[]{
                    "MOVIE_1", "MOVIE_2", "MOVIE_3",
                    "MOVIE_4", "MOVIE_5", "MOVIE_6",
                    "MOVIE_7", "MOVIE_8", "MOVIE_9",
                    "MOVIE_10", "MOVIE_11", "MOVIE_12",
                    "MOVIE_13"
            },
            new String[]{
                    "TRAVEL_1", "TRAVEL_2", "TRAVEL_3",
                    "TRAVEL_4", "TRAVEL_5", "TRAVEL_6",
                    "TRAVEL_7",
            },
            new String[]{
                    "LUT3D_PUNCH", "LUT3D_VINTAGE",
                    "LUT3D_BW", "LUT3D_BLEACH",
                    "LUT3D_INSTANT", "LUT3D_WASHOUT",
                    "LUT3D_BLUECRUSH", "LUT3D_WASHOUT_COLOR",
                    "LUT3D_XPROCESS"
            },
            new String[]{
                    "LANDSCAPE_1", "LANDSCAPE_2", "LANDSCAPE_3",
                    "LANDSCAPE_4", "LANDSCAPE_5", "LANDSCAPE_6",
                    "LANDSCAPE_7", "LANDSCAPE_8"
            },
            new String[]{
                    "SKY_1", "SKY_2", "SKY_3",
                    "SKY_4", "SKY_5", "SKY_6"
            },
            new String[]{
                    "LOMO_1", "LOMO_2", "LOMO_3",
                    "LOMO_4", "LOMO_5", "LOMO_6",
                    "LOMO_7", "LOMO_8", "LOMO_9"
            },
            new String[]{
                    "BW_1", "BW_2",
                    "BW_3", "BW_4",
                    "BW_5", "BW_6",
                    "BW_7", "BW_8",
                    "BW_9", "BW_10",
                    "BW_11"
            }
    };

}
