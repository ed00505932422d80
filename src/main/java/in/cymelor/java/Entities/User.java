package in.cymelor.java.Entities;

import java.io.Serializable;

/**
 * Serializable, since it travels in Intents. packageId is text ("0" = no package) and
 * password is set only from the login form, never from a response.
 */
public class User implements Serializable {

    private int id;
    private String name;
    private String address;
    private String mobileNumber;
    private String email;
    private String whatsAppContact;
    private String website;
    private String packageId;
    private String profilePicture;
    private String companyName;
    private String password;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWhatsAppContact(String whatsAppContact) {
        this.whatsAppContact = whatsAppContact;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
