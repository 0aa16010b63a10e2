/*
 * A Runnable that calls show() on its SemeCircleView; showDelayed posts it to delay the fade-in.
 */
package com.sytadex.go.touchhelperex.theme.knobs.circle;

/**
 * <br>功能简述:延迟显示弧形选择框的任务
 */
 class ShowCircleTask implements Runnable {
    final SemeCircleView view;

    ShowCircleTask(SemeCircleView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.show();
    }
}
