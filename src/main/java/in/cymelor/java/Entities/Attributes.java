package in.cymelor.java.Entities;

import java.io.Serializable;

/**
 * Serializable, since it is carried inside Posts. attributeValue is a whole number;
 * attributeTotal is kept as text.
 */
public class Attributes implements Serializable {

    private String attributeName;
    private int attributeValue;
    private String attributeColor;
    private String attributeTotal;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public int getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(int attributeValue) {
        this.attributeValue = attributeValue;
    }

    public String getAttributeColor() {
        return attributeColor;
    }

    public void setAttributeColor(String attributeColor) {
        this.attributeColor = attributeColor;
    }

    public String getAttributeTotal() {
        return attributeTotal;
    }

    public void setAttributeTotal(String attributeTotal) {
        this.attributeTotal = attributeTotal;
    }
}
