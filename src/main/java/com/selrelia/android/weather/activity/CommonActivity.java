/*
 * Base activity that routes messages into a main-thread Handler through MessageUtils. On each
 * onResume it builds a MessageUtils adapter whose accept and remove overloads post to, delay on,
 * or clear mHandler, and it passes that adapter to MessageUtils.setAcceptable. Subclasses see
 * every message first through onHandleMsg; when that returns false, messages with what 2 go to
 * onHandleErrorMsg.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrelia.android.weather.utils.MessageUtils;

/**
 * 用于处理消息
 */
public class CommonActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers a fresh adapter every time the activity comes back to the foreground, not just
        // once in onCreate.
        insertHandler();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it is
     * bound to the main thread's looper and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A subclass returning true claims the message and skips the built-in dispatch below.
            if (onHandleMsg(msg)) {
                return;
            }

            if (msg.what == 0) {
                switch (msg.arg1) {

                    case 100:

                        break;
                    case 111:

                        break;

                    case 123:

                        break;
                }
            } else if (msg.what == 1) {

            } else if (msg.what == 2) {
                onHandleErrorMsg(msg);
            } else if (msg.what == 3) {
                switch (msg.arg1) {

                    case 2005:

                        break;
                    case 2006:

                        break;

                    case 2003:

                        break;

                }

            }

        }
    };

    private void insertHandler() {
        MessageUtils acceptable = new MessageUtils() {
            @Override
            public void accept(int msgWhat, long time) {
                mHandler.sendEmptyMessageDelayed(msgWhat, time);
            }

            @Override
            public void accept(int msgWhat) {
                mHandler.sendEmptyMessage(msgWhat);
            }

            @Override
            public void remove(int msgWhat) {
                mHandler.removeMessages(msgWhat);
            }

            @Override
            public void accept(int msgWhat, int arg) {
                // arg lands in arg1 and arg2 is always 0, which matches the arg1 switches in
                // handleMessage; for example, accept(3, 2005) queues a message with what 3 and
                // arg1 2005.
                Message mMessage = mHandler.obtainMessage(msgWhat, arg, 0);
                mHandler.sendMessage(mMessage);
            }

            @Override
            public void accept(int msgWhat, int arg, long time) {
                Message mMessage = mHandler.obtainMessage(msgWhat, arg, 0);
                mHandler.sendMessageDelayed(mMessage, time);
            }

            @Override
            public void accept(int msgWhat, int arg, Object object) {
                Message mMessage = mHandler.obtainMessage(msgWhat, arg, 0, object);
                mHandler.sendMessage(mMessage);
            }

            @Override
            public void accept(int msgWhat, int arg, Object object, long time) {
                Message mMessage = mHandler.obtainMessage(msgWhat, arg, 0, object);
                mHandler.sendMessageDelayed(mMessage, time);
            }
        };

        MessageUtils.setAcceptable(acceptable);
    }

    /**
     * Does nothing by default; override it to react to messages with what 2.
     */
    protected void onHandleErrorMsg(Message msg) {

    }

    /**
     * Returns false by default, so every message falls through to the built-in dispatch.
     */
    protected boolean onHandleMsg(Message msg) {
        return false;
    }

}
