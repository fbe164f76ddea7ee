/*
 * Member entry in a selectable list. It holds id, name and image, editable bm, zw, school, bumen
 * and zhiwu text, and a checked flag.
 */
package com.garvanix.qfsdfx.bean;

/**
 * 可勾选的成员
 */
public class ChooseCy_M_New {
    private String id;
    private String name;
    private String img;
    private String bm;
    private String zw;
    private String school;
    private String bumen;
    private String zhiwu;
    /**
     * Starts unchecked. Only toggle and setChecked change it.
     */
    private boolean checked = false;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getImg() { return img; }
    public String getBm() { return bm; }
    public void setBm(String bm) { this.bm = bm; }
    public String getZw() { return zw; }
    public void setZw(String zw) { this.zw = zw; }
    public String getSchool() { return school; }
    public void setSchool(String school) { this.school = school; }
    public String getBumen() { return bumen; }
    public void setBumen(String bumen) { this.bumen = bumen; }
    public String getZhiwu() { return zhiwu; }
    public void setZhiwu(String zhiwu) { this.zhiwu = zhiwu; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }

    // Reverse selection state
    public void toggle() {
        // Flips the flag in place, so two calls restore the original state.
        checked = !checked;
    }
}
