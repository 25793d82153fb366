/*
 * Awaits a lessons call and publishes loading, then the list on success, or the thrown error, into
 * the given LiveData.
 */
package co.alvivik.boombusiness.api

import androidx.lifecycle.MutableLiveData
import co.alvivik.boombusiness.data.ApiPayload
import co.alvivik.boombusiness.data.Lesson
import co.alvivik.boombusiness.data.LessonsResponse
import co.alvivik.boombusiness.utilities.UtilMethods
import retrofit2.Call
import retrofit2.await

internal suspend fun loadLessons(
  payloadData: MutableLiveData<ApiPayload<List<Lesson>>>,
  request: Call<LessonsResponse>,
  options: Map<String, String>
) {
  try {
    payloadData.value = ApiPayload.loading()

    val response = request.await()

    // If this cast throws, the catch below publishes it as an error.
    var data: List<Lesson> = response.lessonList as MutableList<Lesson>
    // Without a featured key the list is copied before publishing; with it, the response's own
    // list is published.
    if (!options.containsKey("featured")) {
      data = data.toList()
    }

    payloadData.value = ApiPayload.success(data)
  } catch (e: Throwable) {
    UtilMethods.printStackTrace(e)

    payloadData.value = ApiPayload.error(e)
  }
}
