// Stand-in for React Native's com.facebook.react.bridge.CatalystInstance: here only the registry of
// the native modules a context was created with (there is no JS engine).
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class CatalystInstance {

    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();

    public void register(NativeModule module) {
        mModules.put(module.getName(), module);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : mModules.values()) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        throw new IllegalArgumentException("No native module for " + moduleInterface.getName());
    }
}
