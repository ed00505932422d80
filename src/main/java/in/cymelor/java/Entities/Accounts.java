/*
 * A plain data holder for one account's figures, with one getter and one setter per field and no
 * checks. Fields start at 0, false or null until they are set. Because it is Serializable, an
 * instance can travel whole in an Intent extra or a Bundle.
 */
package in.cymelor.java.Entities;

import java.io.Serializable;

public class Accounts implements Serializable {

    /**
     * Stays 0 when it is never set, so 0 cannot be told apart from a missing id.
     */
    private int accountId;
    private String accountName;
    private String accountDescription;
    private String accountType;
    private String accountVariation;
    /**
     * Kept as text; no colour format is checked here.
     */
    private String accountColor;
    /**
     * Kept as a String, so any numeric parsing happens where it is used.
     */
    private String count;
    /**
     * The getter isIncrease and setter setIncrease follow the JavaBeans naming for booleans, not
     * the field name.
     */
    private boolean isIncrease;
    /**
     * newFans and lostFans are also text, not numbers, and are never parsed here.
     */
    private String newFans;
    private String lostFans;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountDescription() {
        return accountDescription;
    }

    public void setAccountDescription(String accountDescription) {
        this.accountDescription = accountDescription;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountVariation() {
        return accountVariation;
    }

    public void setAccountVariation(String accountVariation) {
        this.accountVariation = accountVariation;
    }

    public String getAccountColor() {
        return accountColor;
    }

    public void setAccountColor(String accountColor) {
        this.accountColor = accountColor;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isIncrease() {
        return isIncrease;
    }

    public void setIncrease(boolean increase) {
        isIncrease = increase;
    }

    public String getNewFans() {
        return newFans;
    }

    public void setNewFans(String newFans) {
        this.newFans = newFans;
    }

    public String getLostFans() {
        return lostFans;
    }

    public void setLostFans(String lostFans) {
        this.lostFans = lostFans;
    }
}
