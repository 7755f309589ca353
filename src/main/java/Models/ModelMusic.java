package Models;

/**
 * One item of the web API's lists (songs, singers, albums, comments, lyrics, version), filled by
 * Gson from these JSON names: id, name, vocalist, vocalist_id, cover, link_64, link_128, link_320,
 * date, image, image400, singer, online, comments, matn, error, version_code, slider_pic,
 * comment_content, commenter. Rows read from fav_music set only cover, vocalist and link_64, so
 * getImage, getSinger and getOnline fall back to those when their own field is empty.
 */
public class ModelMusic {

    private int id;
    private String name;
    private String vocalist;
    private int vocalist_id;
    private String cover;
    private String link_64;
    private String link_128;
    private String link_320;
    private String date;
    private String image;
    private String image400;
    private String singer;
    private String online;
    private int comments;
    private String matn;
    private int error;
    private int version_code;
    private String slider_pic;
    private String comment_content;
    private String commenter;

    /**
     * Column names of the local fav_music table.
     */
    public static class Keys {
        public static final String[] ALLKEYS = {"id", "post_id", "name", "cover", "vocalist", "vocalist_id", "link_64", "link_128", "link_320", "date"};
    }

    /**
     * Column names of the local fav_vocalist table.
     */
    public static class Keys2 {
        public static final String[] ALLKEYS = {"id", "post_id", "name", "cover", "likes"};
    }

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

    public String getVocalist() {
        return vocalist;
    }

    public void setVocalist(String vocalist) {
        this.vocalist = vocalist;
    }

    public int getVocalist_id() {
        return vocalist_id;
    }

    public void setVocalist_id(int vocalist_id) {
        this.vocalist_id = vocalist_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLink_64() {
        return link_64;
    }

    public void setLink_64(String link_64) {
        this.link_64 = link_64;
    }

    public String getLink_128() {
        return link_128;
    }

    public void setLink_128(String link_128) {
        this.link_128 = link_128;
    }

    public String getLink_320() {
        return link_320;
    }

    public void setLink_320(String link_320) {
        this.link_320 = link_320;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return isEmpty(image) ? cover : image;
    }

    public String getImage400() {
        return image400;
    }

    public String getSinger() {
        return isEmpty(singer) ? vocalist : singer;
    }

    public String getOnline() {
        return isEmpty(online) ? link_64 : online;
    }

    public int getComments() {
        return comments;
    }

    public String getMatn() {
        return matn;
    }

    public int getError() {
        return error;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getSlider_pic() {
        return slider_pic;
    }

    public String getComment_content() {
        return comment_content;
    }

    public String getCommenter() {
        return commenter;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
