package editor.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.lifecycle.LiveData;

import f.q.q;

import app.layout.Layout2;
import app.layout.LayoutLoader;
import app.poster.element.PosterHelper;
import app.poster.element.PosterLayout;
import app.poster.splicing.SplicingHelper;
import app.poster.splicing.SplicingLayout;

import editor.freelayout.FreeLayout;
import editor.freelayout.FreeLayoutParser;
import app.editor.util.IdMap;

import i.a.f_2;
import i.a.g_2;
import i.a.h_2;

/**
 * Each loader below returns a new LiveData on every call, so callers observe only the result of
 * that one load.
 */
public class EditorViewModel extends f.q.a {
    public EditorViewModel(Application application) {
        super(application);
    }

    @SuppressLint("RestrictedApi")
    public LiveData<IdMap<FreeLayout>> loadBrushes(int list) {
        q<IdMap<FreeLayout>> mapQ = new q<>();
        f_2.c(
            new h_2<IdMap<FreeLayout>>() {
                @Override
                public void b(g_2<IdMap<FreeLayout>> emitter) {
                    // If no Application is available, nothing is emitted and the returned LiveData
                    // never gets a value.
                    Application app = EditorViewModel.this.f();
                    if (app != null) {
                        // The list argument is passed through unchanged to select which layouts
                        // get parsed.
                        IdMap<FreeLayout> layouts = FreeLayoutParser.parse(app, list);
                        emitter.onNext(layouts);
                    }
                }
            }).j(i.a.u.a.c())
            .e(i.a.u.a.b(f.c.a.a.a.g()))
            .g(new i.a.r.d<IdMap<FreeLayout>>() {
                @Override
                public void accept(IdMap<FreeLayout> t) {
                    // The map is handed on exactly as the loader returned it, with no copy and no
                    // filtering.
                    mapQ.j(t);
                }
            });
        return mapQ;
    }

    @SuppressLint("RestrictedApi")
    public LiveData<IdMap<Layout2>> loadColors(int list) {
        q<IdMap<Layout2>> mapQ = new q<>();
        f_2.c(
            new h_2<IdMap<Layout2>>() {
                @Override
                public void b(g_2<IdMap<Layout2>> emitter) {
                    // As in loadBrushes, a null Application leaves the LiveData without a value.
                    Application app = EditorViewModel.this.f();
                    if (app != null) {
                        IdMap<Layout2> layouts = LayoutLoader.load(app, list);
                        emitter.onNext(layouts);
                    }
                }
            }).j(i.a.u.a.c())
            .e(i.a.u.a.b(f.c.a.a.a.g()))
            .g(new i.a.r.d<IdMap<Layout2>>() {
                @Override
                public void accept(IdMap<Layout2> t) {
                    mapQ.j(t);
                }
            });
        return mapQ;
    }

    @SuppressLint("RestrictedApi")
    public LiveData<IdMap<PosterLayout>> loadMagicItems(int list) {
        q<IdMap<PosterLayout>> mapQ = new q<>();
        f_2.c(
            new h_2<IdMap<PosterLayout>>() {
                @Override
                public void b(g_2<IdMap<PosterLayout>> emitter) {
                    // As in loadBrushes, a null Application leaves the LiveData without a value.
                    Application app = EditorViewModel.this.f();
                    if (app != null) {
                        IdMap<PosterLayout> map = PosterHelper.loadLayouts(app, list);
                        emitter.onNext(map);
                    }
                }
            }).j(i.a.u.a.c())
            .e(i.a.u.a.b(f.c.a.a.a.g()))
            .g(new i.a.r.d<IdMap<PosterLayout>>() {
                @Override
                public void accept(IdMap<PosterLayout> t) {
                    mapQ.j(t);
                }
            });
        return mapQ;
    }

    public LiveData<IdMap<SplicingLayout>> loadFxCategories(int list) {
        q<IdMap<SplicingLayout>> mapQ = new q<>();
        f_2.c(
            new h_2<IdMap<SplicingLayout>>() {
                @Override
                public void b(g_2<IdMap<SplicingLayout>> emitter) {
                    // As in loadBrushes, a null Application leaves the LiveData without a value.
                    Application app = EditorViewModel.this.f();
                    if (app != null) {
                        IdMap<SplicingLayout> map = SplicingHelper.loadLayouts(app, list);
                        emitter.onNext(map);
                    }
                }
            }).j(i.a.u.a.c())
            .e(i.a.u.a.b(f.c.a.a.a.g()))
            .g(new i.a.r.d<IdMap<SplicingLayout>>() {
                @Override
                public void accept(IdMap<SplicingLayout> t) {
                    mapQ.j(t);
                }
            });
        return mapQ;
    }
}
