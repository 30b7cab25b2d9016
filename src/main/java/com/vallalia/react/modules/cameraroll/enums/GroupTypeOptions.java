/*
 * Pairs each group filter with a display name. parse returns the constant whose name exactly and
 * case-sensitively equals the input, for example "PhotoStream" gives PHOTO_STREAM, and returns
 * null for anything else.
 */
package com.vallalia.react.modules.cameraroll.enums;

public enum GroupTypeOptions {
    ALBUM("Album"),
    ALL("All"),
    EVENT("Event"),
    FACES("Faces"),
    LIBRARY("Library"),
    PHOTO_STREAM("PhotoStream"),
    SAVED_PHOTOS("SavedPhotos");

    private String name;

    GroupTypeOptions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static GroupTypeOptions parse(String type) {
        for (GroupTypeOptions option : GroupTypeOptions.values()) {
            // Calling equals on the constant's name lets a null input simply fail to match rather
            // than throw.
            if (option.getName().equals(type)) {
                return option;
            }
        }
        return null;
    }
}
