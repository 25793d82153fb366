/*
 * Awaits a prebuilt summits call and posts loading, then either a copy of the returned list or the
 * error, to the given LiveData.
 */
package co.alvivik.boombusiness.api

import androidx.lifecycle.MutableLiveData
import co.alvivik.boombusiness.data.ApiPayload
import co.alvivik.boombusiness.data.Summit
import co.alvivik.boombusiness.data.SummitsResponse
import co.alvivik.boombusiness.utilities.UtilMethods
import retrofit2.Call
import retrofit2.await

/**
 * Runs on the caller's dispatcher; postValue accepts any thread.
 */
suspend fun runFetchSummitsTask(summitList: MutableLiveData<ApiPayload<MutableList<Summit>>>, itemRequest: Call<SummitsResponse>) {

    try {
        summitList.postValue(ApiPayload.loading())
        // A null summitList fails the cast and is reported as an error, like a failed request.
        val summits = itemRequest.await().summitList as MutableList<Summit>

        /** Return the response once and once only to the consumer of this repository */
        summitList.postValue(ApiPayload.success(summits.toMutableList()))
    } catch (throwable: Throwable) {
        UtilMethods.printStackTrace(throwable)
        summitList.postValue(ApiPayload.error(throwable))
    }
}
