package in.cymelor.java.Entities;

import java.io.Serializable;

/**
 * One story. storyImage is a path relative to the base URL and storyValue a whole number
 * kept as text.
 */
public class Stories implements Serializable {

    private int storyId;
    private String storyImage;
    private String storyValue;

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public String getStoryImage() {
        return storyImage;
    }

    public void setStoryImage(String storyImage) {
        this.storyImage = storyImage;
    }

    public String getStoryValue() {
        return storyValue;
    }

    public void setStoryValue(String storyValue) {
        this.storyValue = storyValue;
    }
}
