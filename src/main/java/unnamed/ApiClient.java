package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;

import fm.qingting.dfmi.R;
import fm.qingting.dfmi.application.AndroidApplication;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit over RawApi. The base URL is the string resource base_url, the stored user token goes
 * out as "Authorization: Bearer <token>", and the body is read into the given bean class with Gson.
 * Requests run on the io scheduler and results arrive on the main thread; a non-2xx answer arrives
 * as retrofit2.HttpException.
 */
public class ApiClient {
    private static ApiClient instance;
    private final Gson gson = new Gson();
    private final RawApi rawApi;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String token = UserSettings.getInstance().getUserToken();
                if (!TextUtils.isEmpty(token)) {
                    request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                }
                return chain.proceed(request);
            }
        }).build();
        rawApi = new Retrofit.Builder()
                .baseUrl(AndroidApplication.getAppContext().getString(R.string.base_url))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RawApi.class);
    }

    public <T> Flowable<T> get(String path, Map<String, String> params, Class<T> type) {
        return parse(rawApi.get(path, params), type);
    }

    public <T> Flowable<T> post(String path, Map<String, String> params, Class<T> type) {
        return parse(rawApi.post(path, params), type);
    }

    private <T> Flowable<T> parse(Flowable<ResponseBody> response, final Class<T> type) {
        return response.map(new Function<ResponseBody, T>() {
            @Override
            public T apply(ResponseBody body) throws Exception {
                // A body that is not the bean fails here with JsonParseException.
                return gson.fromJson(body.string(), type);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
