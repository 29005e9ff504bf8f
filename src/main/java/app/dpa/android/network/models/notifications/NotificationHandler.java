/*
 * A push notification's target, held as seven nullable strings: a title, an id, a slug, an item
 * type, a web view address, a post type and a REST base. It is a plain bean, so each field starts
 * null and keeps whatever its setter last stored.
 */
package app.dpa.android.network.models.notifications;

/** What a push notification asks the app to open. */
public class NotificationHandler {
    private String item_title;
    private String item_id;
    private String slug;
    private String item_type;
    private String web_view_url;
    private String post_type;
    private String rest_base;

    /**
     * Accessor names keep the fields' underscores, so getItem_title and setItem_title pair with
     * item_title. Each setter stores its argument as given, null included.
     */
    public String getItem_title() { return item_title; }
    public void setItem_title(String item_title) { this.item_title = item_title; }
    public String getItem_id() { return item_id; }
    public void setItem_id(String item_id) { this.item_id = item_id; }
    public String getSlug() { return slug; }
    public void setSlug(String slug) { this.slug = slug; }
    public String getItem_type() { return item_type; }
    public void setItem_type(String item_type) { this.item_type = item_type; }
    public String getWeb_view_url() { return web_view_url; }
    public void setWeb_view_url(String web_view_url) { this.web_view_url = web_view_url; }
    public String getPost_type() { return post_type; }
    public void setPost_type(String post_type) { this.post_type = post_type; }
    public String getRest_base() { return rest_base; }
    public void setRest_base(String rest_base) { this.rest_base = rest_base; }
}
