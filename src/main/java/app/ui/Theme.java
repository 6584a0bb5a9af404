/*
 * Holds visual style values: a font name and an icon name read from brz.d_2.a at field
 * initialization, six color objects built in the constructor, and four Font slots. Only the two
 * names and the four fonts have setters. The Color2 and Shade objects stay fixed for each Theme,
 * and their getters return the same instances, so any change to them is made in place.
 */
package app.ui;

import common.Color2;
import common.Font;
import common.Shade;

/**
 * Theme configuration including fonts, colors, and visual style.
 */
public class Theme {
  private String fontName = brz.d_2.a(1923);

  private Color2 background, foreground;

  private Color2 shadow, muted;

  private Shade border, accent;

  private String iconName = brz.d_2.a(1924);

  private Font titleFont, bodyFont, captionFont, codeFont;

  public Theme() {
    background = new Color2(255, 255, 255);
    // Background and foreground receive the same three components.
    foreground = new Color2(255, 255, 255);

    border = new Shade();
    accent = new Shade(248, 151, 29);

    muted = new Color2(136, 136, 136);

    shadow = new Color2();

    // All four fonts start null, and their getters return null until the matching setter runs.
    titleFont = null;
    bodyFont = null;
    captionFont = null;
    codeFont = null;
  }

  public Color2 getBackground() {
    return background;
  }

  public String getFontName() {
    return fontName;
  }

  public Font getCaptionFont() {
    return captionFont;
  }

  public Font getBodyFont() {
    return bodyFont;
  }

  public Font getCodeFont() {
    return codeFont;
  }

  public Color2 getMutedColor() {
    return muted;
  }

  public String getIconName() {
    return iconName;
  }

  public Color2 getShadow() {
    return shadow;
  }

  public Shade getAccent() {
    return accent;
  }

  public Shade getBorder() {
    return border;
  }

  public Color2 getForeground() {
    return foreground;
  }

  public Font getTitleFont() {
    return titleFont;
  }

  public void setFontName(String fontName) {
    this.fontName = fontName;
  }

  public void setCaptionFont(Font captionFont) {
    this.captionFont = captionFont;
  }

  public void setBodyFont(Font bodyFont) {
    this.bodyFont = bodyFont;
  }

  public void setCodeFont(Font codeFont) {
    this.codeFont = codeFont;
  }

  public void setIconName(String iconName) {
    this.iconName = iconName;
  }

  public void setTitleFont(Font titleFont) {
    this.titleFont = titleFont;
  }
}
