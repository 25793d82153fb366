/*
 * Fetches one summit by id and reports it through a LiveData payload: loading is posted first,
 * then one success holding the summit or one error.
 */
package co.alvivik.boombusiness.api

import androidx.lifecycle.MutableLiveData
import co.alvivik.boombusiness.data.ApiPayload
import co.alvivik.boombusiness.data.Summit
import co.alvivik.boombusiness.utilities.UtilMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.await

suspend fun runFetchSummitTask(options: MutableMap<String, String>, repository: APIRepository, payloadData: MutableLiveData<ApiPayload<Summit>>) {

    // A missing intent_id key yields an empty id, which is still passed on.
    val summitId  = options["intent_id"] ?: ""

    // Only the id is forwarded; the rest of the options map is not sent.
    val itemRequest = repository.thisApiCorService.fetchSummit(summitId, mutableMapOf())

    withContext(Dispatchers.Main) {
        try {
            payloadData.postValue(ApiPayload.loading())
            val responseData = itemRequest.await().summit

            /** Return the response once and once only to the consumer of this repository */
            payloadData.postValue(ApiPayload.success(responseData))
        } catch (throwable: Throwable) {
            UtilMethods.printStackTrace(throwable)
            payloadData.postValue(ApiPayload.error(throwable))
        }
    }
}
