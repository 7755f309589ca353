package BrateLio;

import Service.APIService;

public class MyService {
    GetRetrofit getRetrofit = new GetRetrofit();

    /**
     * Each call creates a new APIService from the myRetofit client.
     */
    public APIService Service() {
        APIService request = getRetrofit.myRetofit().create(APIService.class);
        return request;
    }

    /**
     * Same, but built on the listRetofit client.
     */
    public APIService listService() {
        APIService request = getRetrofit.listRetofit().create(APIService.class);
        return request;
    }
}
