/*
 * Stores one float angle that callers set and read back.
 */
package com.sytadex.go.touchhelperex.theme.knobs.circle;

/**
 * <br>功能简述:保存角度
 */
public interface AngleHolder {

    public void setAngle(float angle);

    public float getAngle();
}
