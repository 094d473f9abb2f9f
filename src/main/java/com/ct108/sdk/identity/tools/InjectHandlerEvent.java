/*
 * Runtime retention keeps the name readable on the annotated method while the app runs, so it can
 * be matched against the clicked control.
 */
package com.ct108.sdk.identity.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注处理方法：name为点击的控件id名(可用逗号分隔多个)或UserCenter的对话框模式
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectHandlerEvent {
    String name();
}
