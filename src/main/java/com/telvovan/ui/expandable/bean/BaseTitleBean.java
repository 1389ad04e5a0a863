package com.telvovan.ui.expandable.bean;

/**
 * A title row of an expandable list: it remembers whether its content rows are shown.
 */
public class BaseTitleBean {
    private boolean expanded;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
