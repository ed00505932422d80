// Stand-in for the AnyChart library, which no registry here serves: a tooltip's settings.
package com.anychart.core.ui;

import com.anychart.enums.Anchor;
import com.anychart.enums.Position;
import com.anychart.enums.TooltipPositionMode;

/**
 * Each setter only stores its value, while the AnyChart library passes it on to the rendered
 * chart's tooltip.
 */
public class Tooltip {

    public String titleFormat;
    public Position position;
    public Anchor anchor;
    public Number offsetX;
    public Number offsetY;
    public String format;
    public TooltipPositionMode positionMode;

    public Tooltip titleFormat(String titleFormat) {
        this.titleFormat = titleFormat;
        return this;
    }

    public Tooltip position(Position position) {
        this.position = position;
        return this;
    }

    public Tooltip anchor(Anchor anchor) {
        this.anchor = anchor;
        return this;
    }

    public Tooltip offsetX(Number offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public Tooltip offsetY(Number offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public Tooltip format(String format) {
        this.format = format;
        return this;
    }

    public Tooltip positionMode(TooltipPositionMode positionMode) {
        this.positionMode = positionMode;
        return this;
    }
}
