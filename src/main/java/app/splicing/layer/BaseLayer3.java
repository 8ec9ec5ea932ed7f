/*
 * Abstract layer base that holds a Context and a BaseLayerView, and turns redraw requests into
 * notifyChanged calls on that view. Rotate-end and scale begin/end events are passed, with this
 * layer, to LayerDefaults helpers. getStatus returns the value stored by setState, isFinished
 * returns the flag stored by setScaling, and getType is fixed at 3 for every subclass.
 */
package app.splicing.layer;

import android.content.Context;
import android.view.ScaleGestureDetector;

import g.b.a.f.i.DragEvent;

import app.imageprocess.BaseLayerView;
import app.imageprocess.Layer;
import app.imageprocess.LayerDefaults;
import app.imageprocess.task.BaseTask;
import app.editor.imagetool.LayerItem;

public abstract class BaseLayer3<T extends LayerItem, Req> implements Layer<BaseTask, Req> {
	public final Context context;
	public final BaseLayerView delegate;
	public int state = 0;
	public boolean scaling = false;

	public BaseLayer3(Context context, BaseLayerView layerView) {
		this.context = context;
		this.delegate = layerView;
	}

	@Override
	public void invalidate() {
		// With no view attached, invalidate does nothing.
		if (this.delegate != null) {
			this.delegate.notifyChanged();
		}
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void onRotateEnd(DragEvent event) {
		LayerDefaults.onRotateEnd(this, event);
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return LayerDefaults.onScaleDefault(this, detector);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		LayerDefaults.onScaleEndDefault(this, detector);
	}

	public final void setScaling(boolean scaling) {
		this.scaling = scaling;
	}

	/**
	 * Reports the scaling flag, so it is true only between setScaling(true) and setScaling(false).
	 */
	@Override
	public final boolean isFinished() {
		return this.scaling;
	}

	public final Context getContext() {
		return this.context;
	}

	@Override
	public int getStatus() {
		return this.state;
	}

	@Override
	public final int getType() {
		return 3;
	}
}
