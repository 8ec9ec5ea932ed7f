/*
 * Names the processing stages a task can be tagged with (Icon, Preview, Final, Extend). Each stage
 * exposes a fixed integer code through the AsyncWorker.TaskKind interface.
 */
package com.fenvaro.photos.imageprocs;

import app.imageprocess.task.AsyncWorker;

import java.util.concurrent.atomic.AtomicInteger;

public enum PipeType implements AsyncWorker.TaskKind {
    Icon(2), Preview(3), Final(4), Extend(5);

    private AtomicInteger mProcessCount = new AtomicInteger(0);
    private final int mValue;

    PipeType(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }
}
