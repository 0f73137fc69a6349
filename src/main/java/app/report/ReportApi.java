/*
 * Declares the Retrofit endpoint for crash reports: one form-encoded POST to reportPath relative
 * to baseUrl. Headers come from a map and fields from a second map, both built by
 * ReportSender.buildParams.
 */
package app.report;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ReportApi {
    /**
     * ReportSender.postViaHttp posts to baseUrl plus reportPath as well.
     */
    String baseUrl = "https://report-api.example/";
    String reportPath = "v1/app-exception/create";

    /**
     * Retrofit URL-encodes each field from the map into the request body.
     */
    @FormUrlEncoded
    @Headers({"Content-Type:application/x-www-form-urlencoded"})
    @POST(ReportApi.reportPath)
    Call<ResponseBody> postException(@HeaderMap Map<String, String> headerMap, @FieldMap Map<String, String> paramsMap);
}
