/*
 * A Serializable holder for one mention's id, date, description and account, each with a plain
 * getter and setter and no validation.
 */
package in.cymelor.java.Entities;

import java.io.Serializable;

public class Mentions  implements Serializable {
    private int mentionsId;
    /**
     * Stored as a String; no date format is enforced, so callers must parse it.
     */
    private String mentionsDate;
    private String mentionsDescription;
    private String mentionsAccount;

    public int getMentionsId() {
        return mentionsId;
    }

    public void setMentionsId(int mentionsId) {
        this.mentionsId = mentionsId;
    }

    public String getMentionsDate() {
        return mentionsDate;
    }

    public void setMentionsDate(String mentionsDate) {
        this.mentionsDate = mentionsDate;
    }

    public String getMentionsDescription() {
        return mentionsDescription;
    }

    public void setMentionsDescription(String mentionsDescription) {
        this.mentionsDescription = mentionsDescription;
    }

    public String getMentionsAccount() {
        return mentionsAccount;
    }

    public void setMentionsAccount(String mentionsAccount) {
        this.mentionsAccount = mentionsAccount;
    }
}
