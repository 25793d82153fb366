/*
 * Runs a journals call and reports its state through LiveData: loading first, then success with
 * the list, or error with whatever was thrown.
 */
package co.alvivik.boombusiness.api

import androidx.lifecycle.MutableLiveData
import co.alvivik.boombusiness.data.ApiPayload
import co.alvivik.boombusiness.data.Journal
import co.alvivik.boombusiness.data.JournalsResponse
import co.alvivik.boombusiness.utilities.UtilMethods
import retrofit2.Call
import retrofit2.await

internal suspend fun loadJournals(
  payloadData: MutableLiveData<ApiPayload<List<Journal>>>,
  request: Call<JournalsResponse>,
  options: Map<String, String>
) {
  try {
    // Setting value needs the main thread; the callers switch to Dispatchers.Main before calling.
    payloadData.value = ApiPayload.loading()

    val response = request.await()

    // If this cast throws, the catch below publishes it as an error.
    var data: List<Journal> = response.journalList as MutableList<Journal>
    // Without a featured key the list is copied before publishing; with it, the response's own
    // list is published.
    if (!options.containsKey("featured")) {
      data = data.toList()
    }

    payloadData.value = ApiPayload.success(data)
  } catch (e: Throwable) {
    // Every failure, network, HTTP or cast, is logged and published as an error, and nothing is
    // rethrown.
    UtilMethods.printStackTrace(e)

    payloadData.value = ApiPayload.error(e)
  }
}
