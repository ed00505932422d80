// Stand-in for the AnyChart library, which no registry here serves: a chart's interactivity settings.
package com.anychart.core.utils;

import com.anychart.enums.HoverMode;

public class Interactivity {

    public HoverMode hoverMode;

    public Interactivity hoverMode(HoverMode hoverMode) {
        this.hoverMode = hoverMode;
        return this;
    }
}
