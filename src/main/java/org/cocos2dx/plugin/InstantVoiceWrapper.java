/*
 * Forwards a voice-room event to native code. The payload's own boolean, int and String fields
 * become a JSON string, and the native call is queued on the GL thread through PluginWrapper. If
 * the payload's class declares fillData(long), that method is invoked on the calling thread with
 * the handler, after the JSON has been built.
 */
package org.cocos2dx.plugin;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 语音房间事件交给引擎：事件对象声明的字段(boolean、int、String)转为JSON，在GL线程调用native；
 * 声明了fillData(long)的事件先用引擎的回调句柄逐个回传数据
 */
public class InstantVoiceWrapper {

    public static void onRoomNotification(InterfaceInstantVoice adapter, final int handler, final String event,
            Object payload) {
        final String classPath = PluginWrapper.classPath(adapter);
        // The JSON is built here, before fillData runs, so field changes made by fillData are not
        // in it.
        final String fields = payload == null ? null : payloadOf(payload);
        if (payload != null) {
            try {
                // A payload without fillData throws NoSuchMethodException, which is ignored.
                Method fillData = payload.getClass().getDeclaredMethod("fillData", long.class);
                fillData.setAccessible(true);
                fillData.invoke(payload, (long) handler);
            } catch (NoSuchMethodException noValues) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The values were captured as finals so this Runnable can use them later on the GL
                // thread; a null payload reaches native as null.
                nativeOnRoomNotification(classPath, handler, event, fields);
            }
        });
    }

    /**
     * 对象声明的boolean、int、String字段(不含编译器为匿名类生成的字段)
     */
    public static String payloadOf(Object payload) {
        JSONObject json = new JSONObject();
        // getDeclaredFields covers only the payload's own class, not its superclasses.
        for (Field field : payload.getClass().getDeclaredFields()) {
            Class<?> type = field.getType();
            // Synthetic fields, such as an inner class's reference to its outer instance, are
            // skipped.
            if (!field.isSynthetic() && (type == boolean.class || type == int.class || type == String.class)) {
                try {
                    field.setAccessible(true);
                    // A null String value leaves its key out, since JSONObject.put with null
                    // removes the key.
                    json.put(field.getName(), field.get(payload));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return json.toString();
    }

    private static native void nativeOnRoomNotification(String classPath, int handler, String event, String payload);
}
