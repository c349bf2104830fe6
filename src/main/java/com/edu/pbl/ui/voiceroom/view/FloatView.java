package com.edu.pbl.ui.voiceroom.view;

import android.view.View;

/**
 * FloatView生命周期
 * 1.构造实例
 * 2.调用 {@link #createFloatView()} 获取悬浮对象的View视图
 */
public interface FloatView {

    /**
     * Called once after construction to obtain the floating object's view.
     */
    View createFloatView();

    /**
     * @return 点击事件透传/可操作
     */
    boolean setEnableBackground();

    /**
     * @return 悬浮对象距离左右的offset
     */
    int setFloatViewSideOffset();

}
