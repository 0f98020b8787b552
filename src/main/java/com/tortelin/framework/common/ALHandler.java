package com.tortelin.framework.common;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so a pending message does not keep the owner alive.
 * Messages are dispatched to hanldeMessage only while the owner is still alive.
 */
public abstract class ALHandler<T> extends Handler {
    private final WeakReference<T> weakReference;

    public ALHandler(T owner) {
        weakReference = new WeakReference<T>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        T owner = weakReference.get();
        if (owner == null) return;
        hanldeMessage(msg, owner);
    }

    public abstract void hanldeMessage(Message msg, T owner);
}
