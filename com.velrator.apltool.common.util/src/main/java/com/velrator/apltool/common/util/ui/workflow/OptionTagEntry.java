/*
 * Holds an option's value and display text, passed in lists to setOption; the single-argument
 * constructor uses empty text.
 */
package com.velrator.apltool.common.util.ui.workflow;

public class OptionTagEntry {
    private String value;
    private String text;

    public OptionTagEntry(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public OptionTagEntry(String value) {
        this(value, "");
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
