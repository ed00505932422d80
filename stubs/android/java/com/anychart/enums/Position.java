// Stand-in for the AnyChart library, which no registry here serves: the Position values the app uses.
package com.anychart.enums;

public enum Position {
    CENTER_BOTTOM
}
