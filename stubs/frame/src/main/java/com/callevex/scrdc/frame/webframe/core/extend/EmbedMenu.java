// Stand-in for the maker's in-house web framework (not served anywhere): a menu entry that a module adds to the host.
package com.callevex.scrdc.frame.webframe.core.extend;

import java.util.ArrayList;
import java.util.List;

public class EmbedMenu {

    private final String code;
    private final String name;
    private final String url;
    private final String icon;
    private final int order;
    private final List<EmbedMenu> children = new ArrayList<>();

    public EmbedMenu(String code, String name, String url, String icon, int order) {
        this.code = code;
        this.name = name;
        this.url = url;
        this.icon = icon;
        this.order = order;
    }

    public void addChild(EmbedMenu child) {
        children.add(child);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public int getOrder() {
        return order;
    }

    public List<EmbedMenu> getChildren() {
        return children;
    }
}
