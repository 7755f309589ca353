package BrateLio;

import com.bellavex.MyApplication;
import com.bellavex.R;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the web API at the base_url string resource. Both methods hand out the same
 * client, built on first use. Gson is lenient, so loosely formed JSON still parses.
 */
public class GetRetrofit {

    private static Retrofit retrofit;

    private static synchronized Retrofit client() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.getInstance().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .build();
        }
        return retrofit;
    }

    public Retrofit myRetofit() {
        return client();
    }

    public Retrofit listRetofit() {
        return client();
    }
}
