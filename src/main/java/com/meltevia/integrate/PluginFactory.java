/*
 * Lazily created singleton whose initPlugin instantiates a class named in the SDK config, so the
 * plugin class is chosen by configuration.
 */
package com.meltevia.integrate;

import com.meltevia.integrate.core.SdkManager;

/**
 * 按配置 "plugin_" + type 中的类名反射创建插件
 */
public class PluginFactory {
    private static PluginFactory instance;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * 未配置或创建失败时返回null
     */
    public Object initPlugin(int type) {
        // For type 2 the key is "plugin_2"; the named class needs an accessible no-arg
        // constructor, and a missing class or failing constructor ends in the catch and returns
        // null.
        String className = SdkManager.getInstance().getSdkConfigData().getValue("plugin_" + type);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
