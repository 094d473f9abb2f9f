/*
 * Calls methods marked with InjectHandlerEvent by reflection, matching the annotation's name
 * either against an Android view ID or against a mode string. getMethod scans the given methods
 * and returns the first annotated one whose trimmed name the supplied comparator accepts.
 * onExecuteClick uses resource-ID matching on an object's own methods, and OnExecuteUserActivity
 * uses case-insensitive name matching on UserCenter. Errors thrown while invoking are printed and
 * swallowed.
 */
package com.ct108.sdk.identity.center;

import android.content.Context;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectionHelper {

    private interface MethodCompare<T> {

        boolean isCurrentMethod(String name, T value);
    }

    static MethodCompare<Integer> idCompare = new MethodCompare<Integer>() {

        @Override
        public boolean isCurrentMethod(String name, Integer value) {

            int id = value.intValue();

            // The annotation name can list several resource names separated by commas; "a, b"
            // matches when the ID equals the ID resolved for either a or b.
            String[] tmps = name.split(",");

            for (String n : tmps) {

                if (n.trim().length() != 0) {

                    int rid = PackageUtilsInCommon.getIdByName(CT108SDKManager.getInstance().getApplicationContext(), "id", n.trim());

                    if (rid == id) {
                        return true;
                    }
                }
            }
            return false;
        }
    };

    static MethodCompare<String> nameCompare = new MethodCompare<String>() {

        @Override
        public boolean isCurrentMethod(String name, String value) {
            // The match ignores case, so mode "Login" matches annotation name "login".
            return name.equalsIgnoreCase(value);
        }
    };

    public static <T> Method getMethod(Method[] methods, T val, MethodCompare<T> compare) {

        if (compare == null || val == null || methods == null) {
            return null;
        }

        for (Method method : methods) {

            Annotation annotation = method.getAnnotation(InjectHandlerEvent.class);

            if (annotation != null) {

                InjectHandlerEvent inject = (InjectHandlerEvent) annotation;

                String name = inject.name();

                // A blank annotation name ends the scan with null instead of moving on to the next
                // method.
                if (name == null || name.trim().length() == 0) {
                    return null;
                }

                if (compare.isCurrentMethod(name.trim(), val)) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * 反射执行方法
     */
    public static void onExecuteClick(Object object, int id) {

        Integer i = id;

        // getDeclaredMethods covers only the object's own class, not inherited methods, and the
        // matched method is invoked with no arguments.
        Method m = getMethod(object.getClass().getDeclaredMethods(), i, idCompare);

        if (m != null) {
            try {
                m.setAccessible(true);
                m.invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按名称反射执行用户中心的方法
     */
    public static void OnExecuteUserActivity(final Context context, String mode, HashMap<String, Object> map) {
        if (mode == null || mode.trim().length() == 0) {
            return;
        }
        Method m = getMethod(UserCenter.class.getDeclaredMethods(), mode, nameCompare);
        if (m != null) {
            try {
                m.setAccessible(true);
                // The matched method must accept a Context and a HashMap; the class is passed as
                // the receiver, which Method.invoke ignores for static methods.
                m.invoke(UserCenter.class, context, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
