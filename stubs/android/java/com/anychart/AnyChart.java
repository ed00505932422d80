// Stand-in for the AnyChart library, which no registry here serves: the chart factory.
package com.anychart;

import com.anychart.charts.Cartesian;

public class AnyChart {

    public static Cartesian column() {
        return new Cartesian();
    }
}
