package in.cymelor.java.Entities;

import java.io.Serializable;

/**
 * Serializable record of one comment. commentDate is kept as raw text.
 */
public class Comments implements Serializable {

    private int commentId;
    private String commentDate;
    private String commentDescription;
    private String commentAccount;

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getCommentDescription() {
        return commentDescription;
    }

    public void setCommentDescription(String commentDescription) {
        this.commentDescription = commentDescription;
    }

    public String getCommentAccount() {
        return commentAccount;
    }

    public void setCommentAccount(String commentAccount) {
        this.commentAccount = commentAccount;
    }
}
