/*
 * Raises a counter every 200 ms and posts it to a Handler under "total" until told to stop.
 */
package com.solretix.android.banner.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ProgressThread extends Thread {

    Handler handler;
    // State of the thread
    volatile int running; 
    int counter;
    final LoadingDialog owner;
    // 构造方法
    ProgressThread(LoadingDialog dialog,Handler h) {
        super();
        owner = dialog;
        // 获取Handler引用，用于发送消息
        handler = h;
    }
    // 设置线程状态函数
    final void setRunning(int state) {
        // Any value other than 1 ends the loop after the current tick; calling it before run
        // starts has no effect, because run sets the state to 1 first.
        running = state;
    }
    //线程代码重载Thread中的 run函数，使线程具备特定功能
    public void run() {
        // 设置线程状态为RUNNING，进入循环准备
        running = 1;
        //初始化进度条
        counter = 0;

        // 开始循环体
        while (running == 1) {
            // An interrupt is only logged and the loop keeps going, so stopping it needs
            // setRunning.
            try {
                // 线程休眠200ms
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // log记录异常
                Log.e("ERROR", "Thread Interrupted");
            }
            // 消息
            Message msg = handler.obtainMessage();
            // 消息内容
            Bundle b = new Bundle();
            //设置进度条值
            b.putInt("total", counter);
            // 设置消息内容
            msg.setData(b);
            // 发送消息
            handler.sendMessage(msg);

            //进度加一
            counter++;
        }
    }

}
