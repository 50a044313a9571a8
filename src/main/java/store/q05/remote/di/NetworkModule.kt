/*
 * Builds one HTTP stack: an OkHttpClient carrying the auth interceptor, a lenient Json, and two
 * Retrofit instances over that same client and converter. One Retrofit uses the API base URL and
 * serves the auth and vehicle services. The other, built inline, uses the release base URL and
 * serves only the release service. All six bindings are singletons, so the client and its
 * interceptor are shared by all three services.
 */
package store.q05.remote.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import store.q05.remote.BuildConfig
import store.q05.remote.data.api.AuthInterceptor
import store.q05.remote.data.api.RcAuthApi
import store.q05.remote.data.api.RcReleaseApi
import store.q05.remote.data.api.RcVehicleApi

/**
 * Network bindings. The base URLs come from BuildConfig unless the system properties
 * `q05.api.base_url` / `q05.release.base_url` name others (how runs point the app at a local
 * server).
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /** The DTOs read only the keys they know; the server may send more. */
    @Provides
    @Singleton
    fun provideJson(): Json = Json { ignoreUnknownKeys = true }

    /**
     * Every request of all three services passes through the auth interceptor, the release calls
     * included.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(authInterceptor: AuthInterceptor): OkHttpClient =
        OkHttpClient.Builder().addInterceptor(authInterceptor).build()

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, json: Json): Retrofit =
        retrofit(System.getProperty("q05.api.base_url") ?: BuildConfig.API_BASE_URL, okHttpClient, json)

    @Provides
    @Singleton
    fun provideRcAuthApi(retrofit: Retrofit): RcAuthApi = retrofit.create(RcAuthApi::class.java)

    @Provides
    @Singleton
    fun provideRcVehicleApi(retrofit: Retrofit): RcVehicleApi = retrofit.create(RcVehicleApi::class.java)

    @Provides
    @Singleton
    fun provideReleaseApi(okHttpClient: OkHttpClient, json: Json): RcReleaseApi =
        retrofit(System.getProperty("q05.release.base_url") ?: BuildConfig.RELEASE_BASE_URL, okHttpClient, json)
            .create(RcReleaseApi::class.java)

    /**
     * Retrofit requires the base URL to end with a slash, so the system property overrides must
     * follow that too.
     */
    private fun retrofit(baseUrl: String, okHttpClient: OkHttpClient, json: Json): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
}
