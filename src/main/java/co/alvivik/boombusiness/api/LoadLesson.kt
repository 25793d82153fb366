/*
 * Awaits a lesson call and publishes loading, then the lesson on success, or the thrown error,
 * into the given LiveData.
 */
package co.alvivik.boombusiness.api

import androidx.lifecycle.MutableLiveData
import co.alvivik.boombusiness.data.ApiPayload
import co.alvivik.boombusiness.data.Lesson
import co.alvivik.boombusiness.data.LessonResponse
import co.alvivik.boombusiness.utilities.UtilMethods
import retrofit2.Call
import retrofit2.await

internal suspend fun loadLesson(
  payloadData: MutableLiveData<ApiPayload<Lesson>>,
  request: Call<LessonResponse>
) {
  try {
    // Loading is published before the await, so observers see it while the call is in flight.
    payloadData.value = ApiPayload.loading()

    val response = request.await()

    payloadData.value = ApiPayload.success(response.lesson)
  } catch (e: Throwable) {
    // Any failure is logged and then published as an error rather than rethrown.
    UtilMethods.printStackTrace(e)

    payloadData.value = ApiPayload.error(e)
  }
}
