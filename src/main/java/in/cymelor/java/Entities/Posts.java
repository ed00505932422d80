package in.cymelor.java.Entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, since posts travel in Intents; the attribute list must stay serializable
 * with it.
 */
public class Posts implements Serializable {

    private int postId;
    private String postName;
    private String postImage;
    private ArrayList<Attributes> attributeList;
    private String date;
    private String socialMedia;
    private String socialMediaColor;
    private String postValue;
    private String imageFileName;

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public ArrayList<Attributes> getAttributeList() {
        return attributeList;
    }

    public void setAttributeList(ArrayList<Attributes> attributeList) {
        this.attributeList = attributeList;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSocialMedia() {
        return socialMedia;
    }

    public void setSocialMedia(String socialMedia) {
        this.socialMedia = socialMedia;
    }

    public String getSocialMediaColor() {
        return socialMediaColor;
    }

    public void setSocialMediaColor(String socialMediaColor) {
        this.socialMediaColor = socialMediaColor;
    }

    public String getPostValue() {
        return postValue;
    }

    public void setPostValue(String postValue) {
        this.postValue = postValue;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }
}
