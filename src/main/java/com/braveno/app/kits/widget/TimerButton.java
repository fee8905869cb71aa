/*
 * A button that counts down whole seconds after startCountdown, stays disabled while counting, and
 * then restores its earlier text. A Timer thread posts a message each second to a Handler. The
 * Handler either passes the remaining seconds to a CountingListener or shows them on the button,
 * then decrements; at zero it calls stopCountdown. A non-null timerTask marks a running countdown,
 * so a second one cannot start.
 */
package com.braveno.app.kits.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import com.braveno.app.kits.R;

import java.util.Timer;
import java.util.TimerTask;

import com.braveno.sdk.log.Logger;

/**
 * @Describe: 用于倒计时显示的按钮
 *
 */
public class TimerButton extends Button {

    private String originalText;
    private Timer timer;
    private TimerTask timerTask;
    private boolean counting;
    private int countdownSeconds; //倒计时时间
    public TimerListener listener;

    public TimerButton(Context context) {
        this(context, null);
        originalText = getText().toString();
        timer = new Timer();
    }

    /**
     * Created with the instance on the constructing thread, so messages run on that thread's
     * looper, where view updates are made.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 901) {
                Logger.debug("time:" + countdownSeconds);
                // Example with 3 seconds: the ticks show 3, 2 and 1, and the fourth tick finds 0
                // and stops, so onFinish comes 4 seconds after the start.
                if (countdownSeconds > 0) {
                    // A plain TimerListener gets no ticks and the button text shows the count;
                    // with a CountingListener the text is left unchanged.
                    if (listener != null && listener instanceof CountingListener) {
                        ((CountingListener) listener).onTick(countdownSeconds);
                    } else {
                        setText(getResources().getString(R.string.kits_second, countdownSeconds));
                    }
                    countdownSeconds--;
                } else {
                    stopCountdown();   //倒计时结束
                }
            }
        }
    };

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        originalText = getText().toString();
        timer = new Timer();
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        originalText = getText().toString();
        timer = new Timer();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        originalText = getText().toString();
        timer = new Timer();
    }


    public void startCountdown(int timeSeconds) {
        // A call while a task is pending is ignored, even one with a different duration.
        if (this.timerTask != null) {
            return;
        }
        setEnabled(false);
        if (listener != null) {
            listener.onStart();
        }
        counting = true;
        // Captured at start so that stopCountdown can put back the text shown just before
        // counting.
        originalText = getText().toString();
        countdownSeconds = timeSeconds;

        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = 901;
                handler.sendMessage(message);
            }
        };
        // The first tick comes after one second, then one every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Can also be called directly; with no task pending it still restores the text, calls onFinish
     * and re-enables the button.
     */
    public void stopCountdown() {
        counting = false;
        try {
            if (timerTask != null) {
                timerTask.cancel();
            }
            setCompoundDrawables(null, null, null, null);
            setText(originalText);
            if (listener != null) {
                listener.onFinish();
            }

        } catch (Exception e) {
            // Exceptions from cancelling or from the listener are printed, and the state below is
            // still reset.
            e.printStackTrace();
        }

        timerTask = null;
        setEnabled(true);
    }

    /**
     * A detached button counts no more: its pending task goes, so the timer's thread no longer
     * holds the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timerTask != null) {
            stopCountdown();
        }
    }

    //设置计时监听器
    public void setTimerListener(TimerListener listener){
        this.listener = listener;
    }

    /**
     * Both setters write the same field, so the last one called wins.
     */
    public void setTimerCountingListener(CountingListener listener){
        this.listener = listener;
    }


    /**
     * 计时监听
     */
    public interface TimerListener {

        void onStart(); //开始计时

        void onFinish(); //结束计时
    }

    /**
     * 计时中的监听，每秒回调剩余时间
     */
    public interface CountingListener extends TimerListener{
        void onTick(int second);
    }
}
