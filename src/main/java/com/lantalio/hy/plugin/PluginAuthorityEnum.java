/*
 * Two authority scopes, GLOBAL and PROJECT, for a plugin.
 */
package com.lantalio.hy.plugin;

public enum PluginAuthorityEnum {
    GLOBAL, PROJECT
}
