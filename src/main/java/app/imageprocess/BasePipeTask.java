/*
 * Abstract base built from a path and a pipe type; keeps no state.
 */
package app.imageprocess;

import com.fenvaro.photos.imageprocs.PipeType;

public abstract class BasePipeTask {

    public BasePipeTask(String path, PipeType basePipeType) {

    }
}
