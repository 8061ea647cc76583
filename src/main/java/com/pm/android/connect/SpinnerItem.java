package com.pm.android.connect;

/**
 * One choice of an icon spinner: its text, an icon (a string resource holding an Iconify code, 0
 * for none) and a count of new items (0 for none).
 */
public class SpinnerItem {

    private String text;
    private int icon;
    private int count;

    /**
     * A new item has null text, icon 0 and count 0, which means no icon and no new items.
     */
    public SpinnerItem() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
