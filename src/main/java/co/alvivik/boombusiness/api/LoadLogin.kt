/*
 * Awaits a login call and publishes loading, then the whole token response on success, or an
 * error, into the given LiveData.
 */
package co.alvivik.boombusiness.api

import androidx.lifecycle.MutableLiveData
import co.alvivik.boombusiness.data.ApiPayload
import co.alvivik.boombusiness.data.TokenResponse
import co.alvivik.boombusiness.utilities.UtilMethods
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.await

internal suspend fun loadLogin(
  contentData: MutableLiveData<ApiPayload<TokenResponse>>,
  request: Call<TokenResponse>
) {
  try {
    contentData.value = ApiPayload.loading()

    val response = request.await()

    contentData.value = ApiPayload.success(response)
  } catch (h: HttpException) {
    // An HTTP error status is published without printing its stack trace.
    contentData.value = ApiPayload.error(h)
    return
  } catch (e: Throwable) {
    // Only failures other than HttpException are logged before being published.
    UtilMethods.printStackTrace(e)

    contentData.value = ApiPayload.error(e)
  }
}
