/*
 * Plain holder for one stored ETag row: a nullable database id, the ETag text and the URL it
 * belongs to, filled by EtagDao from a cursor or set through the setters.
 */
package de.zensanor.youdrive.android.greendao;

/**
 * The last ETag the server sent for a URL.
 */
public class Etag {

    /**
     * Stays null when the object is built without an id; EtagDao.updateKeyAfterInsert sets it to
     * the new row id after an insert.
     */
    private Long id;
    private String etag;
    private String url;

    public Etag() {
    }

    public Etag(Long id) {
        this.id = id;
    }

    public Etag(Long id, String etag, String url) {
        this.id = id;
        this.etag = etag;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
