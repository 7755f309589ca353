/*
 * Declares the app's HTTP API as a Retrofit interface: each method becomes a form-url-encoded POST
 * to a path relative to the base URL of whatever Retrofit instance builds it. Nothing is sent when
 * a method is called; the returned Call sends the request only on execute() or enqueue(), and a
 * Call can run once. List results are decoded into ModelMusic, ModelUser or ModelNotify by the
 * converter registered on Retrofit. ResponseBody results hand back the raw body, which the caller
 * must read and close. Every method except sendMessage sends an "API_KEY" form field.
 */
package Service;

import Models.ModelMusic;
import Models.ModelNotify;
import Models.ModelUser;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {

    /**
     * Takes only the key field; the song list comes back decoded from the response body.
     */
    @FormUrlEncoded
    @POST("getSlider.php")
    Call<List<ModelMusic>> getSlider(@Field("API_KEY") String API_KEY);

    @FormUrlEncoded
    @POST("getAdvSlider.php")
    Call<List<ModelMusic>> getAdvSlider(@Field("API_KEY") String API_KEY);

    /**
     * Despite its name, this posts to getNewMusic.php, and sends limit and cat as fields alongside
     * the key.
     */
    @FormUrlEncoded
    @POST("getNewMusic.php")
    Call<List<ModelMusic>> getTopMusic(@Field("API_KEY") String API_KEY, @Field("limit") int limit, @Field("cat") String cat);

    @FormUrlEncoded
    @POST("get_post.php")
    Call<List<ModelMusic>> get_post(@Field("API_KEY") String API_KEY, @Field("post_id") int post_id);

    /**
     * Returns the raw body, so the caller decides how to interpret the server's reply.
     */
    @FormUrlEncoded
    @POST("updateMusicLikes.php")
    Call<ResponseBody> updateMusicLikes(@Field("API_KEY") String API_KEY, @Field("id") int id);

    @FormUrlEncoded
    @POST("lyric.php")
    Call<List<ModelMusic>> get_song_txt(@Field("API_KEY") String API_KEY, @Field("post_id") int post_id);

    @FormUrlEncoded
    @POST("singer.php")
    Call<List<ModelMusic>> getSingerSong(@Field("API_KEY") String API_KEY, @Field("post_id") int post_id);

    @FormUrlEncoded
    @POST("search.php")
    Call<List<ModelMusic>> getSearchMusic(@Field("API_KEY") String API_KEY, @Field("word") String word);


    @FormUrlEncoded
    @POST("top-singer.php")
    Call<List<ModelMusic>> topSinger(@Field("API_KEY") String API_KEY, @Field("limit") int limit);

    /**
     * getDay, getWeek, getMonth and getYear differ only in their path (1, 7, 30 or 365 days); each
     * sends the same key and limit fields.
     */
    @FormUrlEncoded
    @POST("top10like1day.php")
    Call<List<ModelMusic>> getDay(@Field("API_KEY") String API_KEY, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("top10like7day.php")
    Call<List<ModelMusic>> getWeek(@Field("API_KEY") String API_KEY, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("top10like30day.php")
    Call<List<ModelMusic>> getMonth(@Field("API_KEY") String API_KEY, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("top10like365day.php")
    Call<List<ModelMusic>> getYear(@Field("API_KEY") String API_KEY, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("getSuggest.php")
    Call<List<ModelMusic>> getSuggest(@Field("API_KEY") String API_KEY, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("getVocalist.php")
    Call<List<ModelMusic>> getVocalist(@Field("API_KEY") String API_KEY);

    /**
     * Sends both vocalist_id and id; Retrofit writes int values as decimal text in the form body.
     */
    @FormUrlEncoded
    @POST("getVocalistMusic.php")
    Call<List<ModelMusic>> getVocalistMusic(@Field("API_KEY") String API_KEY, @Field("vocalist_id") int vocalist_id, @Field("id") int id);


    @FormUrlEncoded
    @POST("search_singer.php")
    Call<List<ModelMusic>> getVocalistSearch(@Field("API_KEY") String API_KEY, @Field("word") String word);

    @FormUrlEncoded
    @POST("getVocalistLike.php")
    Call<ResponseBody> getVocalistLike(@Field("API_KEY") String API_KEY, @Field("id") int id, @Field("userLike") int userLike);

    /**
     * First of two sendComment overloads; Java picks one by argument types: (String, String,
     * String, int) selects this path, and (String, int, String, String, String) selects cm.php.
     */
    @FormUrlEncoded
    @POST("sendComment.php")
    Call<ResponseBody> sendComment(@Field("API_KEY") String API_KEY, @Field("username") String username, @Field("des") String des, @Field("music_id") int music_id);

    @FormUrlEncoded
    @POST("sendReq.php")
    Call<ResponseBody> sendReq(@Field("API_KEY") String API_KEY, @Field("username") String username, @Field("des") String des);

    @FormUrlEncoded
    @POST("getUpdate.php")
    Call<List<ModelUser>> getUpdate(@Field("API_KEY") String API_KEY);

    /**
     * Sends the phone as text and the code as an int field, and decodes the reply as a ModelMusic
     * list.
     */
    @FormUrlEncoded
    @POST("opt.php")
    Call<List<ModelMusic>> opt(@Field("API_KEY") String API_KEY, @Field("phone") String phone, @Field("code") int code);

    @FormUrlEncoded
    @POST("getAlbum.php")
    Call<List<ModelMusic>> getAlbum(@Field("API_KEY") String API_KEY, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("getAlbumVocalistMusic.php")
    Call<List<ModelMusic>> getAlbumVocalistMusic(@Field("API_KEY") String API_KEY, @Field("album_id") int album_id);

    @FormUrlEncoded
    @POST("updateMail.php")
    Call<ResponseBody> updateMail(@Field("API_KEY") String API_KEY, @Field("username") String username,
                                  @Field("mail") String mail);

    @FormUrlEncoded
    @POST("updatePass.php")
    Call<ResponseBody> updatePass(@Field("API_KEY") String API_KEY, @Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("getPopularMusic.php")
    Call<List<ModelMusic>> getPopularMusic(@Field("API_KEY") String API_KEY, @Field("vocalist_id") int vocalist_id);

    /**
     * Sends phone and username; the reply is decoded as a ModelUser list, so an empty list means
     * no user record came back.
     */
    @FormUrlEncoded
    @POST("loginUser.php")
    Call<List<ModelUser>> login(@Field("API_KEY") String API_KEY, @Field("phone") String phone,
                                @Field("username") String username);

    @FormUrlEncoded
    @POST("getInsta.php")
    Call<List<ModelUser>> getInsta(@Field("API_KEY") String API_KEY);

    @FormUrlEncoded
    @POST("comment.php")
    Call<List<ModelMusic>> getComments(@Field("API_KEY") String API_KEY, @Field("post_id") int post_id);

    @FormUrlEncoded
    @POST("getNotify.php")
    Call<List<ModelNotify>> getNotify(@Field("API_KEY") String API_KEY);

    @FormUrlEncoded
    @POST("register.php")
    Call<ResponseBody> signup_user(@Field("API_KEY") String API_KEY, @Field("phone") String phone,
                                   @Field("username") String username);

    /**
     * Second sendComment overload, posting to cm.php with the target post id first and the author,
     * email and content after it.
     */
    @FormUrlEncoded
    @POST("cm.php")
    Call<ResponseBody> sendComment(@Field("API_KEY") String API_KEY, @Field("comment_post_ID") int comment_post_ID,
                                   @Field("comment_author") String comment_author,
                                   @Field("comment_author_email") String comment_author_email,
                                   @Field("comment_content") String comment_content);

    @FormUrlEncoded
    @POST("getPersistent.php")
    Call<List<ModelMusic>> getPersistent(@Field("API_KEY") String API_KEY, @Field("limit") int limit);

    /**
     * The only method with no API_KEY field; it sends just name, email and comments.
     */
    @FormUrlEncoded
    @POST("contact.php")
    Call<ResponseBody> sendMessage(@Field("name") String name,
                                   @Field("email") String email, @Field("comments") String comments);

    @FormUrlEncoded
    @POST("new-music.php")
    Call<List<ModelMusic>> getNewMusic(@Field("API_KEY") String API_KEY, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("getPopularAlbum.php")
    Call<List<ModelMusic>> getPopularAlbum(@Field("API_KEY") String API_KEY, @Field("vocalist_id") int vocalist_id);

    @FormUrlEncoded
    @POST("like.php")
    Call<ResponseBody> getMusicLike(@Field("API_KEY") String API_KEY, @Field("post_id") int post_id,
                                    @Field("ip") String ip);

    /**
     * The parameter is named apIkey, but the field sent is still "API_KEY", as in the other
     * methods; the reply is decoded as a ModelMusic list.
     */
    @FormUrlEncoded
    @POST("version.php")
    Call<List<ModelMusic>> getVersionCode(@Field("API_KEY") String apIkey);
}
