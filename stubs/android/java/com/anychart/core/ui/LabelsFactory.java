// Stand-in for the AnyChart library, which no registry here serves: an axis' label settings.
package com.anychart.core.ui;

public class LabelsFactory {

    public String format;
    public Number fontSize;
    public String fontColor;

    public LabelsFactory format(String format) {
        this.format = format;
        return this;
    }

    public LabelsFactory fontSize(Number fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public LabelsFactory fontColor(String fontColor) {
        this.fontColor = fontColor;
        return this;
    }
}
