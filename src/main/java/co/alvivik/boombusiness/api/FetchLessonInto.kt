/*
 * Builds the lesson call for the intent_id option and passes it to loadLesson, which reports
 * progress and outcome through the given LiveData on the main thread.
 */
package co.alvivik.boombusiness.api

import androidx.lifecycle.MutableLiveData
import co.alvivik.boombusiness.data.ApiPayload
import co.alvivik.boombusiness.data.Lesson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun APIRepository.fetchLessonInto(
  options: Map<String, String>,
  payloadData: MutableLiveData<ApiPayload<Lesson>>
) {
  // A missing intent_id is sent as an empty string.
  val intentId = options["intent_id"] ?: ""

  // Only intent_id is used; every other option is dropped.
  val request = thisApiCorService.fetchLesson(intentId, LinkedHashMap())

  // Await the call and publish the result on the main thread.
  withContext(Dispatchers.Main) {
    loadLesson(payloadData, request)
  }
}
