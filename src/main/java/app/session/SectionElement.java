/*
 * A fixed-name NamedElement owning one Section store, created with it and returned by getStore.
 */
package app.session;

import element.NamedElement;

public class SectionElement extends NamedElement {

    private section.Section store = new section.Section();

    public SectionElement() {
        super(brz.d_2.a(5756));
    }

    public section.Section getStore() {
        return store;
    }
}
