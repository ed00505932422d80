package in.cymelor.java.Entities;

import java.io.Serializable;

/**
 * One ad or lead campaign. image holds either a path relative to the base URL or a full URL,
 * depending on who set it.
 */
public class Ad implements Serializable {

    private int id;
    private String name;
    private long totalCost;
    private String image;
    private String imageFileName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(long totalCost) {
        this.totalCost = totalCost;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }
}
