package Models;

/**
 * One item of the web API's user answers (loginUser.php, getUpdate.php); Gson fills it from the
 * JSON name version_code. Login only checks that the list is not empty.
 */
public class ModelUser {

    private int version_code;

    public int getVersion_code() {
        return version_code;
    }
}
