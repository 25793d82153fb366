/*
 * Chooses which journals call to build from the options and hands it to loadJournals, which
 * publishes loading, then success or error, into the given LiveData on the main thread.
 */
package co.alvivik.boombusiness.api

import androidx.lifecycle.MutableLiveData
import co.alvivik.boombusiness.data.ApiPayload
import co.alvivik.boombusiness.data.Journal
import co.alvivik.boombusiness.utilities.AppType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun APIRepository.fetchJournalsInto(
  options: Map<String, String>,
  payloadData: MutableLiveData<ApiPayload<List<Journal>>>
) {
  // A missing topic_id becomes an empty string, so an absent key and a blank value both take the
  // app-wide branch.
  val topicId = options["topic_id"] ?: ""

  val request =
    if (topicId.isEmpty())
      // The full options map is sent only here; the topic branch sends an empty map.
      thisApiCorService.fetchJournals(AppType.APPSERVER.appId, options)
    else
      thisApiCorService.fetchTopicJournals(topicId, LinkedHashMap())

  // Await the call and publish the result on the main thread.
  withContext(Dispatchers.Main) {
    // The options still go along, so a featured key is checked in either branch.
    loadJournals(payloadData, request, options)
  }
}
