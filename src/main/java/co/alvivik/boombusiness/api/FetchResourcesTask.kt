package co.alvivik.boombusiness.api

import androidx.lifecycle.MutableLiveData
import co.alvivik.boombusiness.data.ApiPayload
import co.alvivik.boombusiness.data.Resource
import co.alvivik.boombusiness.utilities.AppType
import co.alvivik.boombusiness.utilities.UtilMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.await

suspend fun runFetchResourcesTask(options: MutableMap<String, String>, repository: APIRepository, payloadData: MutableLiveData<ApiPayload<MutableList<Resource>>>) {

    /** We have to get this first to determine which request to pass on to
     * the corService */
    val topicId  = options["topic_id"] ?: ""

    // Without a topic_id, resources are fetched for this app with all options; with one, the topic
    // endpoint is used and the other options are not sent.
    val itemRequest = if (topicId == "") {
        repository.thisApiCorService.fetchResources(AppType.APPSERVER.appId, options)
    } else {
        repository.thisApiCorService.fetchTopicResources(topicId, mutableMapOf())
    }

    // Await suspends rather than blocks, so awaiting inside the Main context is allowed.
    withContext(Dispatchers.Main) {
        try {
            payloadData.postValue(ApiPayload.loading())
            // A null list fails this cast, and the catch posts it as an error.
            val responseData = itemRequest.await().resourceList as MutableList<Resource>
            /** Return the response once and once only to the consumer of this repository */
            payloadData.postValue(ApiPayload.success(if (options.containsKey("featured")) responseData else responseData.toMutableList()))
        } catch (throwable: Throwable) {
            UtilMethods.printStackTrace(throwable)
            payloadData.postValue(ApiPayload.error(throwable))
        }
    }
}
