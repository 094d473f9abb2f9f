package org.cocos2dx.plugin;

/**
 * 广告插件的类型；插件由引擎(plugin-x)创建，结果经GgWrapper交给引擎
 */
public interface InterfaceGg {
}
