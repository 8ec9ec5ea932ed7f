/*
 * Loads four kinds of layout maps, each keyed by the int argument passed straight to its loader.
 * Every method follows one pattern: it creates a fresh MutableLiveData and runs the loader on the
 * RxJava io scheduler. It then moves the result onto the main thread through the architecture
 * components' main-thread executor and sets it as the LiveData value. The LiveData is returned at
 * once and receives its single value only when the load finishes.
 */
package editor.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.lifecycle.LiveData;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.layout.Layout2;
import app.layout.LayoutLoader;
import app.poster.element.PosterHelper;
import app.poster.element.PosterLayout;
import app.poster.splicing.SplicingHelper;
import app.poster.splicing.SplicingLayout;

import editor.freelayout.FreeLayout;
import editor.freelayout.FreeLayoutParser;
import app.editor.util.IdMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class EditorViewModel extends AndroidViewModel {
    public EditorViewModel(Application application) {
        super(application);
    }

    /**
     * ArchTaskExecutor is a restricted androidx API, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    public LiveData<IdMap<FreeLayout>> loadBrushes(int list) {
        // Each call makes a new LiveData, so repeated calls start separate loads and callers must
        // observe the instance they got back.
        MutableLiveData<IdMap<FreeLayout>> mapQ = new MutableLiveData<>();
        Observable.create(
            new ObservableOnSubscribe<IdMap<FreeLayout>>() {
                @Override
                public void subscribe(ObservableEmitter<IdMap<FreeLayout>> emitter) {
                    Application app = EditorViewModel.this.getApplication();
                    // Without an application nothing is emitted, and the LiveData never receives a
                    // value.
                    if (app != null) {
                        IdMap<FreeLayout> layouts = FreeLayoutParser.loadLayouts(app, list);
                        // Exactly one item is emitted and the stream is never completed; the
                        // consumer below only stores it.
                        emitter.onNext(layouts);
                    }
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from(ArchTaskExecutor.getMainThreadExecutor()))
            .subscribe(new Consumer<IdMap<FreeLayout>>() {
                @Override
                public void accept(IdMap<FreeLayout> t) {
                    mapQ.setValue(t);
                }
            });
        return mapQ;
    }

    /**
     * Same pattern as loadBrushes, with LayoutLoader as the loader.
     */
    @SuppressLint("RestrictedApi")
    public LiveData<IdMap<Layout2>> loadColors(int list) {
        MutableLiveData<IdMap<Layout2>> mapQ = new MutableLiveData<>();
        Observable.create(
            new ObservableOnSubscribe<IdMap<Layout2>>() {
                @Override
                public void subscribe(ObservableEmitter<IdMap<Layout2>> emitter) {
                    Application app = EditorViewModel.this.getApplication();
                    if (app != null) {
                        IdMap<Layout2> layouts = LayoutLoader.loadLayouts(app, list);
                        emitter.onNext(layouts);
                    }
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from(ArchTaskExecutor.getMainThreadExecutor()))
            .subscribe(new Consumer<IdMap<Layout2>>() {
                @Override
                public void accept(IdMap<Layout2> t) {
                    mapQ.setValue(t);
                }
            });
        return mapQ;
    }

    /**
     * Same pattern as loadBrushes, with PosterHelper as the loader.
     */
    @SuppressLint("RestrictedApi")
    public LiveData<IdMap<PosterLayout>> loadMagicItems(int list) {
        MutableLiveData<IdMap<PosterLayout>> mapQ = new MutableLiveData<>();
        Observable.create(
            new ObservableOnSubscribe<IdMap<PosterLayout>>() {
                @Override
                public void subscribe(ObservableEmitter<IdMap<PosterLayout>> emitter) {
                    Application app = EditorViewModel.this.getApplication();
                    if (app != null) {
                        IdMap<PosterLayout> map = PosterHelper.loadLayouts(app, list);
                        emitter.onNext(map);
                    }
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from(ArchTaskExecutor.getMainThreadExecutor()))
            .subscribe(new Consumer<IdMap<PosterLayout>>() {
                @Override
                public void accept(IdMap<PosterLayout> t) {
                    mapQ.setValue(t);
                }
            });
        return mapQ;
    }

    /**
     * Same pattern as loadBrushes, with SplicingHelper as the loader.
     */
    public LiveData<IdMap<SplicingLayout>> loadFxCategories(int list) {
        MutableLiveData<IdMap<SplicingLayout>> mapQ = new MutableLiveData<>();
        Observable.create(
            new ObservableOnSubscribe<IdMap<SplicingLayout>>() {
                @Override
                public void subscribe(ObservableEmitter<IdMap<SplicingLayout>> emitter) {
                    Application app = EditorViewModel.this.getApplication();
                    if (app != null) {
                        IdMap<SplicingLayout> map = SplicingHelper.loadLayouts(app, list);
                        emitter.onNext(map);
                    }
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from(ArchTaskExecutor.getMainThreadExecutor()))
            .subscribe(new Consumer<IdMap<SplicingLayout>>() {
                @Override
                public void accept(IdMap<SplicingLayout> t) {
                    mapQ.setValue(t);
                }
            });
        return mapQ;
    }
}
