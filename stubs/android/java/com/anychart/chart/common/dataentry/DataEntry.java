// Stand-in for the AnyChart library, which no registry here serves: one data point.
package com.anychart.chart.common.dataentry;

public class DataEntry {
}
