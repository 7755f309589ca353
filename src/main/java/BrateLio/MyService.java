/*
 * Builds APIService clients from GetRetrofit's two Retrofit instances: Service uses myRetofit,
 * listService uses listRetofit.
 */
package BrateLio;

import Service.APIService;

public class MyService {
    GetRetrofit getRetrofit = new GetRetrofit();

    public APIService Service() {
        return getRetrofit.myRetofit().create(APIService.class);
    }

    public APIService listService() {
        return getRetrofit.listRetofit().create(APIService.class);
    }
}
