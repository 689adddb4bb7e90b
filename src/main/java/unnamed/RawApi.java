/*
 * Retrofit service with one form-encoded POST and one GET. Each takes the relative URL as a path
 * segment and returns the raw body as a Flowable.
 */
package unnamed;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import io.reactivex.Flowable;
import okhttp3.ResponseBody;

public interface RawApi {

    /**
     * encoded = true keeps the slashes in paths such as app/server/... from being percent-escaped.
     */
    @FormUrlEncoded
    @POST("{url}")
    Flowable<ResponseBody> post(
            @Path(encoded = true, value = "url") String url,
            @FieldMap Map<String, String> params
    );

    @GET("{url}")
    Flowable<ResponseBody> get(
            @Path(encoded = true, value = "url") String url,
            @QueryMap Map<String, String> params
    );
}
