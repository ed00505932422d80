// Stand-in for the AnyChart library, which no registry here serves: a linear axis.
package com.anychart.core.axes;

import com.anychart.core.ui.LabelsFactory;

public class Linear {

    public final LabelsFactory labels = new LabelsFactory();

    public LabelsFactory labels() {
        return labels;
    }
}
