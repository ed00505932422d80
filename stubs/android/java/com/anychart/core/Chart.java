// Stand-in for the AnyChart library, which no registry here serves: the base type of every chart.
package com.anychart.core;

public class Chart {
}
