/*
 * Declares the content server's HTTP requests for Retrofit to implement. Each GET takes an app,
 * topic or item id that fills a path segment, plus a map whose entries become query parameters.
 * Login posts its fields as a form body. Each method returns an unstarted Call that the caller
 * runs, and Gson turns the JSON body into the matching response type. Paths resolve against the
 * base URL the repository was built with.
 */
package co.alvivik.boombusiness.api

import co.alvivik.boombusiness.data.JournalsResponse
import co.alvivik.boombusiness.data.LessonResponse
import co.alvivik.boombusiness.data.LessonsResponse
import co.alvivik.boombusiness.data.ResourcesResponse
import co.alvivik.boombusiness.data.SummitResponse
import co.alvivik.boombusiness.data.SummitsResponse
import co.alvivik.boombusiness.data.TipResponse
import co.alvivik.boombusiness.data.TipsResponse
import co.alvivik.boombusiness.data.TokenResponse
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/** The content server's requests. */
interface ApiCorService {
  /**
   * Query entries are sent as given: with {"featured":"1"} the path becomes
   * apps/1/journals?featured=1, and an empty map adds no query string.
   */
  @GET("apps/{app_id}/journals")
  fun fetchJournals(@Path("app_id") appId: String, @QueryMap options: Map<String, String>): Call<JournalsResponse>

  @GET("topics/{topic_id}/journals")
  fun fetchTopicJournals(@Path("topic_id") topicId: String, @QueryMap options: Map<String, String>): Call<JournalsResponse>

  @GET("apps/{app_id}/lessons")
  fun fetchLessons(@Path("app_id") appId: String, @QueryMap options: Map<String, String>): Call<LessonsResponse>

  @GET("topics/{topic_id}/lessons")
  fun fetchTopicLessons(@Path("topic_id") topicId: String, @QueryMap options: Map<String, String>): Call<LessonsResponse>

  /**
   * The lesson, summit and tip routes each put the single item's id into the one path segment.
   */
  @GET("lessons/{intent_id}")
  fun fetchLesson(@Path("intent_id") intentId: String, @QueryMap options: Map<String, String>): Call<LessonResponse>

  @GET("apps/{app_id}/resources")
  fun fetchResources(@Path("app_id") appId: String, @QueryMap options: Map<String, String>): Call<ResourcesResponse>

  @GET("topics/{topic_id}/resources")
  fun fetchTopicResources(@Path("topic_id") topicId: String, @QueryMap options: Map<String, String>): Call<ResourcesResponse>

  @GET("apps/{app_id}/summits")
  fun fetchSummits(@Path("app_id") appId: String, @QueryMap options: Map<String, String>): Call<SummitsResponse>

  @GET("summits/{intent_id}")
  fun fetchSummit(@Path("intent_id") intentId: String, @QueryMap options: Map<String, String>): Call<SummitResponse>

  @GET("apps/{app_id}/tips")
  fun fetchTips(@Path("app_id") appId: String, @QueryMap options: Map<String, String>): Call<TipsResponse>

  @GET("tips/{intent_id}")
  fun fetchTip(@Path("intent_id") intentId: String, @QueryMap options: Map<String, String>): Call<TipResponse>

  @FormUrlEncoded
  @POST("login")
  fun login(@FieldMap fields: Map<String, String>): Call<TokenResponse>
}
