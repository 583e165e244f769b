/*
 * Runnable base class whose run() delegates to the subclass's call().
 */
package com.ixletor.mobile.android.utils;

public abstract class CallbackObj implements Runnable
{
    /*
     * 具体的执行方法，真正触发回调的方法，必须被其他类继承
     */
    public abstract void call();

    @Override
    public void run()
    {
        call();
    }
}
