/*
 * Lists the dialog input kinds, each paired with a string that parse matches exactly to turn a JS
 * type value into a constant.
 */
package com.vallalia.react.modules.alert.enums;

public enum AlertType {
    DEFAULT("default"),
    PLAIN_TEXT("plain-text"),
    SECURE_TEXT("secure-text"),
    LOGIN_PASSWORD("login-password");

    private String name;

    private AlertType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static AlertType parse(String name) {
        for (AlertType alertType : AlertType.values()) {
            if (alertType.getName().equals(name)) {
                return alertType;
            }
        }
        // A null or unmatched name returns null instead of throwing.
        return null;
    }

}
