package in.cymelor.java.Entities;

import java.io.Serializable;

/**
 * Serializable record of one message. messageDate is kept as raw text.
 */
public class Messages implements Serializable {

    private int messageId;
    private String messageDate;
    private String messageDescription;
    private String messageAccount;

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public void setMessageDescription(String messageDescription) {
        this.messageDescription = messageDescription;
    }

    public String getMessageAccount() {
        return messageAccount;
    }

    public void setMessageAccount(String messageAccount) {
        this.messageAccount = messageAccount;
    }
}
