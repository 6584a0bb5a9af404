/*
 * Sidebar configuration holding a header Section, a footer Section, and collapsed and visible
 * flags that both start false. The constructor registers two entries, two fields that each pass
 * one string as both arguments, and three options on the inherited ConfigModel, all from
 * brz.d_2.a.
 */
package app.ui;

import common.ConfigModel;
import content.Section;

public class Sidebars extends ConfigModel {
    /**
     * Both sections are created at field initialization and have no setter, so getHeaders and
     * getFooters always return these same objects.
     */
    private Section headers = new Section();
    private Section footers = new Section();
    private boolean collapsed = false;
    private boolean visible = false;

    public Sidebars() {
        addEntry(brz.d_2.a(1774), brz.d_2.a(1775));
        addEntry(brz.d_2.a(1776), brz.d_2.a(1777));

        String firstField = brz.d_2.a(1778);
        addField(firstField, firstField);
        String secondField = brz.d_2.a(1779);
        addField(secondField, secondField);

        addOption(brz.d_2.a(1780), brz.d_2.a(1781));
        addOption(brz.d_2.a(1782), brz.d_2.a(1783));
        addOption(brz.d_2.a(1784), brz.d_2.a(1785));
    }

    public Section getHeaders() {
        return headers;
    }

    public Section getFooters() {
        return footers;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
