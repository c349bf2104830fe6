package com.edu.pbl.ui.voiceroom.view;

/**
 * 关闭按钮监听接口
 */
public interface HoverMenuExitRequestListener {

    /**
     * 按键事件
     */
    void onExitRequested();
}
