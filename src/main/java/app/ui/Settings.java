/*
 * Holds a view's settings: a title and label, on/off flags, a level, a path and a list of Section
 * items. It also holds one Theme, Header, Renderer, Layout, ViewState and Sidebars, each built
 * once in the constructor. None of those owned objects or the list has a setter, so their getters
 * return the same instances for the object's life and callers change them in place. The
 * constructor also fills the inherited ConfigModel with one entry, one choice, five fields and
 * twenty-nine options, all of whose arguments come from brz.d_2.a.
 */
package app.ui;

import common.ConfigModel;
import content.Section;
import layout.Layout;
import render.Renderer;

import java.util.ArrayList;
import java.util.List;

public class Settings extends ConfigModel {
  private String title, label;
  /**
   * Only highlighted, selected, active and locked have initializers here; visible stays at Java's
   * default false, and active is the one flag that starts true.
   */
  private boolean visible, highlighted = false,
      selected = false,
      active = true,
      locked = false;

  /**
   * Starts at 1; setLevel stores any int without checking it.
   */
  private int level = 1;

  private boolean enabled, editable, expanded;

  private ViewState state;

  /**
   * Null until setPath is called, so callers of getPath must allow for null.
   */
  private String path;

  /**
   * Starts empty and is never replaced; getItems hands out this list itself, so sections that
   * callers add land in this model.
   */
  private List<Section> items;

  private Theme theme;
  private Header header;

  private Renderer renderer;
  private Layout layout;

  private Sidebars sidebars;
  private boolean pinned;

  public Settings() {
    // The title is stored through setTitle before any other field is assigned; label gets no value
    // here and stays null until setLabel.
    setTitle(brz.d_2.a(1823));

    enabled = false;
    editable = false;
    expanded = false;
    state = new ViewState();
    path = null;
    items = new ArrayList<Section>();

    theme = new Theme();
    header = new Header();

    renderer = new Renderer();
    layout = new Layout();

    sidebars = new Sidebars();
    pinned = false;

    addEntry(brz.d_2.a(1824), brz.d_2.a(1825));

    // addChoice receives its first argument followed by the two strings read just above.
    String firstChoice = brz.d_2.a(1826);
    String secondChoice = brz.d_2.a(1827);
    addChoice(brz.d_2.a(1828), firstChoice, secondChoice);

    // Each of the five fields passes one string as both of its arguments.
    String firstField = brz.d_2.a(1829);
    addField(firstField, firstField);
    String secondField = brz.d_2.a(1830);
    addField(secondField, secondField);
    String thirdField = brz.d_2.a(1831);
    addField(thirdField, thirdField);
    String fourthField = brz.d_2.a(1832);
    addField(fourthField, fourthField);
    String fifthField = brz.d_2.a(1833);
    addField(fifthField, fifthField);

    // Twenty-nine options follow, each built from two consecutive indices with the even one first,
    // for example 1834 and 1835.
    addOption(brz.d_2.a(1834), brz.d_2.a(1835));
    addOption(brz.d_2.a(1836), brz.d_2.a(1837));
    addOption(brz.d_2.a(1838), brz.d_2.a(1839));
    addOption(brz.d_2.a(1840), brz.d_2.a(1841));

    addOption(brz.d_2.a(1842), brz.d_2.a(1843));
    addOption(brz.d_2.a(1844), brz.d_2.a(1845));
    addOption(brz.d_2.a(1846), brz.d_2.a(1847));

    addOption(brz.d_2.a(1848), brz.d_2.a(1849));
    addOption(brz.d_2.a(1850), brz.d_2.a(1851));
    addOption(brz.d_2.a(1852), brz.d_2.a(1853));

    addOption(brz.d_2.a(1854), brz.d_2.a(1855));
    addOption(brz.d_2.a(1856), brz.d_2.a(1857));
    addOption(brz.d_2.a(1858), brz.d_2.a(1859));

    addOption(brz.d_2.a(1860), brz.d_2.a(1861));
    addOption(brz.d_2.a(1862), brz.d_2.a(1863));
    addOption(brz.d_2.a(1864), brz.d_2.a(1865));

    addOption(brz.d_2.a(1866), brz.d_2.a(1867));
    addOption(brz.d_2.a(1868), brz.d_2.a(1869));
    addOption(brz.d_2.a(1870), brz.d_2.a(1871));

    addOption(brz.d_2.a(1872), brz.d_2.a(1873));
    addOption(brz.d_2.a(1874), brz.d_2.a(1875));
    addOption(brz.d_2.a(1876), brz.d_2.a(1877));

    addOption(brz.d_2.a(1878), brz.d_2.a(1879));
    addOption(brz.d_2.a(1880), brz.d_2.a(1881));
    addOption(brz.d_2.a(1882), brz.d_2.a(1883));

    addOption(brz.d_2.a(1884), brz.d_2.a(1885));
    addOption(brz.d_2.a(1886), brz.d_2.a(1887));
    addOption(brz.d_2.a(1888), brz.d_2.a(1889));

    addOption(brz.d_2.a(1890), brz.d_2.a(1891));
  }

  public Renderer getRenderer() {
    return renderer;
  }

  /**
   * Returns the ViewState made in the constructor, not a copy.
   */
  public ViewState getState() {
    return state;
  }

  public Theme getTheme() {
    return theme;
  }

  public int getLevel() {
    return level;
  }

  public Layout getLayout() {
    return layout;
  }

  public String getPath() {
    return path;
  }

  public boolean isActive() {
    return active;
  }

  public boolean isPinned() {
    return pinned;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  public boolean isLocked() {
    return locked;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public boolean isEditable() {
    return editable;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setPinned(boolean pinned) {
    this.pinned = pinned;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public List<Section> getItems() {
    return items;
  }

  public Sidebars getSidebars() {
    return sidebars;
  }

  public Header getHeader() {
    return header;
  }

  public String getTitle() {
    return title;
  }

  public boolean isVisible() {
    return visible;
  }

  public String getLabel() {
    return label;
  }
}
