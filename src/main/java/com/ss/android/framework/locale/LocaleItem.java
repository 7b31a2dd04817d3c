/*
 * Holds one row of a locale list: its text, a boxed selected flag that starts false, and an
 * integer type that LocaleServiceImpl sets to 2 for the header row and 1 for each locale row.
 */
package com.ss.android.framework.locale;

public class LocaleItem {

  private int type;
  private Boolean selected = false;
  private String text;

  public void setType(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public void setSelected(Boolean selected) {
    this.selected = selected;
  }

  public Boolean getSelected() {
    return selected;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
