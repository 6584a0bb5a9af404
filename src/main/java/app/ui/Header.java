/*
 * Configuration model whose constructor passes nulls to ConfigModel, then registers one entry and
 * two fields from brz.d_2.a.
 */
package app.ui;

import common.ConfigModel;

public class Header extends ConfigModel {
  public Header() {
    super(null, null);

    addEntry(brz.d_2.a(1688), brz.d_2.a(1689));

    addField(brz.d_2.a(1690), brz.d_2.a(1691));
    addField(brz.d_2.a(1692), brz.d_2.a(1693));
  }
}
