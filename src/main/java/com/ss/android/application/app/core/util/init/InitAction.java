package com.ss.android.application.app.core.util.init;

import android.content.Context;

/**
 * 在app初始化时候需要执行的任务
 * 1. 操作要执行的操作, 实现 {@link #execute(Context)} 方法
 * 2. 给任务一个唯一的key, 实现 {@link #getKey()} 方法
 */
public interface InitAction {

    /**
     * 唯一的标致, 保证每个化操作都被执行一次
     */
    String getKey();

    /**
     * 初始化操作,
     *
     * @return true 标记操作完成
     */
    boolean execute(Context context);
}
