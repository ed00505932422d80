// Stand-in for the AnyChart library, which no registry here serves: a data point with an x name and a value.
package com.anychart.chart.common.dataentry;

public class ValueDataEntry extends DataEntry {

    public final String x;
    public final Number value;

    public ValueDataEntry(String x, Number value) {
        this.x = x;
        this.value = value;
    }
}
