// Stand-in for the maker's in-house web framework (not served anywhere): a combo box option.
package com.callevex.scrdc.frame.webframe.core.model;

public class UiComboNode {

    private final String text;
    private final String value;

    public UiComboNode(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
