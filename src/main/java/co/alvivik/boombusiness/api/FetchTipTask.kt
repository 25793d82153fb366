/*
 * Fetches one tip by the intent_id option and reports it through a LiveData payload as loading,
 * then one success or one error.
 */
package co.alvivik.boombusiness.api

import androidx.lifecycle.MutableLiveData
import co.alvivik.boombusiness.data.ApiPayload
import co.alvivik.boombusiness.data.Tip
import co.alvivik.boombusiness.utilities.UtilMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.await

suspend fun runFetchTipTask(options: MutableMap<String, String>, repository: APIRepository, payloadData: MutableLiveData<ApiPayload<Tip>>) {

    val intentId  = options["intent_id"] ?: ""

    // The call is created here, outside the Main context; only the id is forwarded, not the
    // options map.
    val itemRequest = repository.thisApiCorService.fetchTip(intentId, mutableMapOf())

    withContext(Dispatchers.Main) {
        try {
            payloadData.postValue(ApiPayload.loading())
            // await suspends rather than blocking Main; an HTTP error status throws into the
            // catch.
            val responseData = itemRequest.await().tip

            /** Return the response once and once only to the consumer of this repository */
            payloadData.postValue(ApiPayload.success(responseData))
        } catch (throwable: Throwable) {
            UtilMethods.printStackTrace(throwable)
            payloadData.postValue(ApiPayload.error(throwable))
        }
    }
}
