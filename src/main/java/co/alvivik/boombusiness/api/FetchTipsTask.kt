/*
 * Awaits a prebuilt tips call and posts loading, then the returned list or the error, to the given
 * LiveData.
 */
package co.alvivik.boombusiness.api

import androidx.lifecycle.MutableLiveData
import co.alvivik.boombusiness.data.ApiPayload
import co.alvivik.boombusiness.data.Tip
import co.alvivik.boombusiness.data.TipsResponse
import co.alvivik.boombusiness.utilities.UtilMethods
import retrofit2.Call
import retrofit2.await

suspend fun runFetchTipsTask(tipsList: MutableLiveData<ApiPayload<MutableList<Tip>>>, itemRequest: Call<TipsResponse>) {

    try {
        tipsList.postValue(ApiPayload.loading())
        // The list is posted as received, not copied; a null tipList fails the cast and becomes an
        // error payload.
        val tips = itemRequest.await().tipList as MutableList<Tip>

        /** Return the response once and once only to the consumer of this repository */
        tipsList.postValue(ApiPayload.success(tips))
    } catch (throwable: Throwable) {
        UtilMethods.printStackTrace(throwable)
        tipsList.postValue(ApiPayload.error(throwable))
    }
}
