/*
 * Pairs each asset filter with a display name. parse returns the constant whose name exactly and
 * case-sensitively equals the input, and returns null for any other string or for null.
 */
package com.vallalia.react.modules.cameraroll.enums;

public enum AssetTypeOptions {
    ALL("All"),
    VIDEOS("Videos"),
    PHOTOS("Photos");

    private String name;

    AssetTypeOptions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Constants are shared, so renaming one changes what parse accepts everywhere.
     */
    public void setName(String name) {
        this.name = name;
    }

    public static AssetTypeOptions parse(String type) {
        for (AssetTypeOptions option : AssetTypeOptions.values()) {
            if (option.getName().equals(type)) {
                return option;
            }
        }
        return null;
    }
}
