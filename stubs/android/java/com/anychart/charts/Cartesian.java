// Stand-in for the AnyChart library, which no registry here serves: a cartesian chart; it keeps what it is given.
package com.anychart.charts;

import com.anychart.chart.common.dataentry.DataEntry;
import com.anychart.core.Chart;
import com.anychart.core.cartesian.series.Column;
import com.anychart.core.ui.Tooltip;
import com.anychart.core.utils.Interactivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records every setting and series in public fields and draws nothing, unlike the AnyChart
 * library, whose chart calls are turned into JavaScript for its chart view to render.
 */
public class Cartesian extends Chart {

    public final List<Column> columns = new ArrayList<>();
    public Boolean animation;
    public final com.anychart.scales.Linear yScale = new com.anychart.scales.Linear();
    public final Map<Integer, com.anychart.core.axes.Linear> xAxes = new HashMap<>();
    public final Map<Integer, com.anychart.core.axes.Linear> yAxes = new HashMap<>();
    public final Tooltip tooltip = new Tooltip();
    public final Interactivity interactivity = new Interactivity();

    public Column column(List<DataEntry> data) {
        Column column = new Column(data);
        columns.add(column);
        return column;
    }

    public Cartesian animation(Boolean enabled) {
        animation = enabled;
        return this;
    }

    public com.anychart.scales.Linear yScale() {
        return yScale;
    }

    public com.anychart.core.axes.Linear xAxis(Number index) {
        return axis(xAxes, index);
    }

    public com.anychart.core.axes.Linear yAxis(Number index) {
        return axis(yAxes, index);
    }

    public Tooltip tooltip() {
        return tooltip;
    }

    public Interactivity interactivity() {
        return interactivity;
    }

    private static com.anychart.core.axes.Linear axis(Map<Integer, com.anychart.core.axes.Linear> axes, Number index) {
        com.anychart.core.axes.Linear axis = axes.get(index.intValue());
        if (axis == null) {
            axis = new com.anychart.core.axes.Linear();
            axes.put(index.intValue(), axis);
        }
        return axis;
    }
}
