// Stand-in for the AnyChart library, which no registry here serves: the HoverMode values the app uses.
package com.anychart.enums;

public enum HoverMode {
    BY_X
}
