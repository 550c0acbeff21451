/*
 * Builds and caches one Retrofit client for the server API, described by KidsApiService. Each
 * endpoint returns an RxJava Observable whose JSON body is converted by Gson into collections,
 * banners, songs or version info.
 */
package com.zenterix.kidsmusic.models.remote;

import com.zenterix.kidsmusic.models.Banner;
import com.zenterix.kidsmusic.models.Collection;
import com.zenterix.kidsmusic.models.Song;
import com.zenterix.kidsmusic.models.VersionInfo;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 服务器接口。服务器地址取自系统属性 kidsmusic.server（以 / 结尾），未设置时为 DEFAULT_SERVER。
 */
public class KidsRetrofit {

    public static final String SERVER = "kidsmusic.server";
    public static final String DEFAULT_SERVER = "http://localhost:8080/";

    private static String sBaseUrl;
    private static KidsApiService sApiService;

    public static synchronized KidsApiService getApiService() {
        String baseUrl = System.getProperty(SERVER, DEFAULT_SERVER);
        // Rebuilds the client only when there is none yet or the property has changed. For
        // example, with the property unset, the first call builds against DEFAULT_SERVER and later
        // calls reuse it; if the property is then set, the next call builds a new client. Retrofit
        // rejects a base URL that does not end in a slash.
        if (sApiService == null || !baseUrl.equals(sBaseUrl)) {
            sBaseUrl = baseUrl;
            sApiService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(KidsApiService.class);
        }
        return sApiService;
    }

    public interface KidsApiService {

        @GET("collections")
        Observable<List<Collection>> listCollections();

        @GET("banners")
        Observable<List<Banner>> banner();

        @GET("songs")
        Observable<List<Song>> listSongs();

        /**
         * @param version 当前应用的版本名称
         */
        @GET("version")
        Observable<VersionInfo> checkVersion(@Query("version") String version);
    }
}
