/*
 * Holds everything about one drawn brush stroke: its sampled points, several Path objects for
 * different render layers, colour and size, touch down and up coordinates, bounding values, eraser
 * state, optional text and magic settings. The class does no drawing or geometry itself; other
 * code fills and reads it through plain getters and setters. The constructor makes every Path a
 * BrushPath and every list non-null, so readers need no null checks on those fields.
 */
package com.fenvaro.lib.photos.editor.model;

import android.graphics.Color;
import android.graphics.Path;

import com.fenvaro.lib.photos.editor.brush.BrushPath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description Line model.
 */
public class BrushLine implements Serializable {

    /**
     * Public and mutable, so callers append points straight to these lists; no setter replaces
     * them.
     */
    public List<BrushPoint> points;

    public List<BrushPoint> hwPoints;

    private int id;

    private int shapeType;

    private Path path;

    /**
     * The down and up coordinates start at 0 and change only through their setters.
     */
    private float mDownX;

    private float mDownY;

    private float mUpX;

    private float mUpY;

    private Path mDashPath;

    /**
     * Starts at 0, since the constructor leaves it unset.
     */
    private float dashSpace;

    private Path mLinePath;

    /**
     * Defaults to Color.RED and 10 until a caller sets them.
     */
    private int color;

    private int size;

    private Path mGlowPath;

    private Path mStrokePath;

    /**
     * Bounds start at 0 and are never derived from points here; callers must set each one.
     */
    private float leftMin, rightMax, bottomMax, topMin;

    private Path eraserPath;
    private boolean isEraser;
    /**
     * Text stays null and textSize 0 until set, so readers should treat a null text as "no text".
     */
    private int textSize;
    private String text;
    /**
     * Both default to 0 because the constructor does not set them.
     */
    private int magicPosition;
    private float magicScale;

    public float getBottomMax() {
        return bottomMax;
    }

    public int getColor() {
        return color;
    }

    /**
     * Getters return the stored Path itself, so changes to the returned object change this line.
     */
    public Path getDashPath() {
        return mDashPath;
    }

    public float getDashSpace() {
        return dashSpace;
    }

    public float getDownX() {
        return mDownX;
    }

    public float getDownY() {
        return mDownY;
    }

    public Path getEraserPath() {
        return eraserPath;
    }

    public Path getGlowPath() {
        return mGlowPath;
    }

    public int getId() {
        return id;
    }

    public float getLeftMin() {
        return leftMin;
    }

    public Path getLinePath() {
        return mLinePath;
    }

    public int getMagicPosition() {
        return magicPosition;
    }

    public float getMagicScale() {
        return magicScale;
    }

    public Path getPath() {
        return path;
    }

    public float getRightMax() {
        return rightMax;
    }

    public int getShapeType() {
        return shapeType;
    }

    public int getSize() {
        return size;
    }

    public Path getStrokePath() {
        return mStrokePath;
    }

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public float getTopMin() {
        return topMin;
    }

    public float getUpX() {
        return mUpX;
    }

    public float getUpY() {
        return mUpY;
    }

    public boolean isEraser() {
        return isEraser;
    }

    public void setBottomMax(float bottomMax) {
        this.bottomMax = bottomMax;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDashPath(Path dashPath) {
        this.mDashPath = dashPath;
    }

    public void setDashSpace(float dashSpace) {
        this.dashSpace = dashSpace;
    }

    public void setDownX(float downX) {
        this.mDownX = downX;
    }

    public void setDownY(float downY) {
        this.mDownY = downY;
    }

    public void setEraser(boolean eraser) {
        isEraser = eraser;
    }

    public void setEraserPath(Path eraserPath) {
        this.eraserPath = eraserPath;
    }

    public void setGlowPath(Path glowPath) {
        this.mGlowPath = glowPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftMin(float leftMin) {
        this.leftMin = leftMin;
    }

    public void setLinePath(Path linePath) {
        this.mLinePath = linePath;
    }

    public void setMagicPosition(int magicPosition) {
        this.magicPosition = magicPosition;
    }

    public void setMagicScale(float magicScale) {
        this.magicScale = magicScale;
    }

    /**
     * Replacing a path drops the BrushPath the constructor made; a null passed here makes later
     * getPath calls return null.
     */
    public void setPath(Path path) {
        this.path = path;
    }

    public void setRightMax(float rightMax) {
        this.rightMax = rightMax;
    }

    public void setShapeType(int shape) {
        this.shapeType = shape;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStrokePath(Path strokePath) {
        this.mStrokePath = strokePath;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTopMin(float topMin) {
        this.topMin = topMin;
    }

    public void setUpX(float upX) {
        this.mUpX = upX;
    }

    public void setUpY(float upY) {
        this.mUpY = upY;
    }

    /**
     * Every path is created as a BrushPath and both point lists start empty, so a fresh line can
     * be drawn into at once.
     */
    public BrushLine() {
        points = new ArrayList<>();
        hwPoints = new ArrayList<>();
        path = new BrushPath();
        mDashPath = new BrushPath();
        mLinePath = new BrushPath();
        color = Color.RED;
        size = 10;
        mGlowPath = new BrushPath();
        mStrokePath = new BrushPath();
        leftMin = 0;
        rightMax = 0;
        bottomMax = 0;
        topMin = 0;
        isEraser = false;
        eraserPath = new BrushPath();
    }

    /**
     * The bounds, eraser fields and magic fields are not included in this text.
     */
    @Override
    public String toString() {
        return "BrushLine{" +
                "points=" + points +
                ", hwPoints=" + hwPoints +
                ", id=" + id +
                ", shapeType=" + shapeType +
                ", path=" + path +
                ", mDownX=" + mDownX +
                ", mDownY=" + mDownY +
                ", mUpX=" + mUpX +
                ", mUpY=" + mUpY +
                ", mDashPath=" + mDashPath +
                ", dashSpace=" + dashSpace +
                ", mLinePath=" + mLinePath +
                ", color=" + color +
                ", size=" + size +
                ", mGlowPath=" + mGlowPath +
                ", mStrokePath=" + mStrokePath +
                ", textSize=" + textSize +
                ", text='" + text + '\'' +
                '}';
    }
}
