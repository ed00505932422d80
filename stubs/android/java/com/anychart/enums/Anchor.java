// Stand-in for the AnyChart library, which no registry here serves: the Anchor values the app uses.
package com.anychart.enums;

public enum Anchor {
    CENTER_BOTTOM
}
