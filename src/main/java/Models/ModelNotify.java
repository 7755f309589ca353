/*
 * Plain holder for one notification: setters fill it from a notif row or a parsed answer, and
 * getters read it back for display. Every field except id has both a getter and a setter; id can
 * only be set.
 */
package Models;

/**
 * One row of the local notif table (and one item of getNotify.php, whose JSON uses the same
 * names).
 */
public class ModelNotify {

    private int id;
    private int post_id;
    private int read;
    private String subject;
    private String description;
    private String img;
    private String link;

    /**
     * Column names of the notif table.
     */
    public static class Keys {
        /**
         * Each entry matches a field of the class by name, so the seven columns and the seven
         * fields map one to one.
         */
        public static final String[] ALLKEYS = {"id", "post_id", "read", "subject", "description", "img", "link"};
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
