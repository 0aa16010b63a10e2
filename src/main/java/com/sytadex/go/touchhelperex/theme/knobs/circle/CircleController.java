/*
 * Selects an item by index and exposes the item angles and the selected angle.
 */
package com.sytadex.go.touchhelperex.theme.knobs.circle;

/**
 * <br>功能简述:选择框接口
 */
public interface CircleController {
    public void selectItem(int i, float angle);

    public float[] getAngles();

    public float getAngle();
}
