// Stand-in for the AnyChart library, which no registry here serves: the TooltipPositionMode values the app uses.
package com.anychart.enums;

public enum TooltipPositionMode {
    POINT
}
