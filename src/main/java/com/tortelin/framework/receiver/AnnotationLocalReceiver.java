/*
 * Lets any object receive local broadcasts through public methods marked with OnReceive: bind maps
 * each listed action to its method, registers one receiver for all those actions, and onReceive
 * calls the method mapped to the incoming action. The returned receiver must be kept so that
 * unregister can remove it.
 */
package com.tortelin.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortelin.framework.annotation.OnReceive;
import com.tortelin.util.L;
import com.tortelin.util.LocalBroadcastUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class AnnotationLocalReceiver extends BroadcastReceiver {
    HashMap<String, Method> methodMap = new HashMap<>();
    Object target;

    public AnnotationLocalReceiver(Object target, HashMap<String, Method> methodMap) {
        this.target = target;
        this.methodMap = methodMap;
    }

    public static AnnotationLocalReceiver bind(Object object) {
        // getMethods covers only public methods, inherited ones included, so non-public handlers
        // are never found.
        Method[] methods = object.getClass().getMethods();
        AnnotationLocalReceiver annotationLocalReceiver = null;
        HashMap<String, Method> methodMap = null;
        for (Method method : methods) {
            if (method.isAnnotationPresent(OnReceive.class)) {
                if (methodMap == null)
                    methodMap = new HashMap<>();

                OnReceive annotation = method.getAnnotation(OnReceive.class);
                String[] values = annotation.value();
                for (String value : values) {
                    // An action listed on two methods keeps whichever method comes later in
                    // getMethods order.
                    methodMap.put(value, method);
                }
            }
        }
        if (methodMap != null && methodMap.size() > 0) {
            annotationLocalReceiver = new AnnotationLocalReceiver(object, methodMap);
            LocalBroadcastUtils.registerLocalReceiver(annotationLocalReceiver, methodMap.keySet().toArray(new String[methodMap.size()]));
        }
        // Null when no annotated method exists; nothing is registered then.
        return annotationLocalReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The Intent is the only argument passed, so each handler must take exactly one Intent
            // parameter. Any exception here is logged and goes no further.
            methodMap.get(intent.getAction()).invoke(target, intent);
        } catch (Exception e) {
            L.e(e);
        }
    }

    public void unregister() {
        LocalBroadcastUtils.unregisterLocalReceiver(this);
    }
}
