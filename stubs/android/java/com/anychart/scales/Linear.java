// Stand-in for the AnyChart library, which no registry here serves: a linear scale.
package com.anychart.scales;

public class Linear {

    public Number minimum;

    public Linear minimum(Number minimum) {
        this.minimum = minimum;
        return this;
    }
}
