// Stand-in for the AnyChart library, which no registry here serves: a column series.
package com.anychart.core.cartesian.series;

import com.anychart.chart.common.dataentry.DataEntry;
import com.anychart.core.ui.Tooltip;

import java.util.List;

public class Column {

    public final List<DataEntry> data;
    public final Tooltip tooltip = new Tooltip();

    public Column(List<DataEntry> data) {
        this.data = data;
    }

    public Tooltip tooltip() {
        return tooltip;
    }
}
