/*
 * Chooses which lessons call to build from the options and hands it to loadLessons, which
 * publishes loading, then success or error, into the given LiveData on the main thread.
 */
package co.alvivik.boombusiness.api

import androidx.lifecycle.MutableLiveData
import co.alvivik.boombusiness.data.ApiPayload
import co.alvivik.boombusiness.data.Lesson
import co.alvivik.boombusiness.utilities.AppType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun APIRepository.fetchLessonsInto(
  options: Map<String, String>,
  payloadData: MutableLiveData<ApiPayload<List<Lesson>>>
) {
  // A missing topic_id becomes an empty string, so an absent key and a blank value both fetch the
  // app-wide list.
  val topicId = options["topic_id"] ?: ""

  val request =
    if (topicId.isEmpty())
      // Only this branch sends the options.
      thisApiCorService.fetchLessons(AppType.APPSERVER.appId, options)
    else
      thisApiCorService.fetchTopicLessons(topicId, LinkedHashMap())

  // Await the call and publish the result on the main thread.
  withContext(Dispatchers.Main) {
    loadLessons(payloadData, request, options)
  }
}
