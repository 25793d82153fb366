package co.alvivik.boombusiness.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Holds the content server's service, made for the base URL it is given. */
class APIRepository(baseUrl: String) {
  val thisApiCorService: ApiCorService = Retrofit.Builder()
    .baseUrl(baseUrl)
    .addConverterFactory(GsonConverterFactory.create())
    .build()
    .create(ApiCorService::class.java)
}
