package com.solsavio.sdk.interfaces;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 弹窗的布局、初始化与刷新
 */
public interface IGrDialog {

    /**
     * 创建弹窗的根布局
     */
    View bindLayout(LayoutInflater inflater, Bundle savedInstanceState);

    /**
     * 查找控件、设置监听（只调用一次）
     */
    void initView(View view);

    /**
     * 刷新数据（每次显示都会调用）
     */
    void updata(View view);
}
