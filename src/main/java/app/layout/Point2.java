/*
 * Immutable id-tagged point whose coordinates Line.placeEndpoints reads as percentages; the
 * JSONField annotations map its fields to the Id, X and Y keys.
 */
package app.layout;

import com.alibaba.fastjson.annotation.JSONField;

public class Point2 {

    @JSONField(name = "Id")
    public final int pointId;
    @JSONField(name = "X")
    public final float posX;
    @JSONField(name = "Y")
    public final float posY;

    public Point2(int id, float x, float y) {
        this.pointId = id;
        this.posX = x;
        this.posY = y;
    }

    public int getPointId() {
        return pointId;
    }
}
