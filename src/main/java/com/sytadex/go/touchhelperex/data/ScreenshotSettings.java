package com.sytadex.go.touchhelperex.data;

import android.content.Context;

/**
 * Gives typed access to three settings in ConfigDao under the fixed ids 17, 1 and 12. It keeps one
 * process-wide instance, built with the Context of the first caller. configDao is assigned in the
 * constructor, so the fallback returns of 0 and "" apply only if it is null.
 */
public class ScreenshotSettings {
    private ConfigDao configDao;
    private static ScreenshotSettings instance;

    private ScreenshotSettings(Context context) {
        configDao = new ConfigDao(context);
    }

    /**
     * The Context of the first call is kept inside ConfigDao for the life of the process, and the
     * contexts of later calls are ignored.
     */
    public static synchronized ScreenshotSettings getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenshotSettings(context);
        }
        return instance;
    }

    public void setStyleMode(int styleMode) {
        if (configDao != null) {
            configDao.setConfigInt(17, styleMode);
        }
    }

    public int getStyleMode() {
        if (configDao != null) {
            return configDao.getConfigInt(17);
        }
        return 0;
    }

    public void setAppsVersionCode(int versionCode) {
        if (configDao != null) {
            configDao.setConfigInt(1, versionCode);
        }
    }

    public int getAppsVersionCode() {
        if (configDao != null) {
            return configDao.getConfigInt(1);
        }
        return 0;
    }

    public String getScreenshotMode() {
        if (configDao != null) {
            // This value is stored as text and read with getConfigString, so a missing row gives
            // "".
            return configDao.getConfigString(12);
        }
        return "";
    }
}
