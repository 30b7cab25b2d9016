/*
 * Mutable bean describing a plugin class: its class name, a function string, a PluginAuthorityEnum
 * scope and the list of handler names it serves.
 */
package com.lantalio.hy.plugin;

import java.util.List;

public class HandlerNameInfo {
    private String className;
    private String function;
    private PluginAuthorityEnum authority;
    private List<String> handlerNames;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public PluginAuthorityEnum getAuthority() {
        return authority;
    }

    public void setAuthority(PluginAuthorityEnum authority) {
        this.authority = authority;
    }

    public List<String> getHandlerNames() {
        return handlerNames;
    }

    /**
     * The list is kept by reference, so later changes made by the caller show through
     * getHandlerNames.
     */
    public void setHandlerNames(List<String> handlerNames) {
        this.handlerNames = handlerNames;
    }
}
