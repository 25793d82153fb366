package co.alvivik.boombusiness.data

/** What a request has published so far: loading, then its data or the error that ended it. */
data class ApiPayload<out T>(val status: Status, val data: T?, val error: Throwable?) {
  enum class Status { LOADING, SUCCESS, ERROR }

  companion object {
    fun <T> loading(): ApiPayload<T> = ApiPayload(Status.LOADING, null, null)

    fun <T> success(data: T?): ApiPayload<T> = ApiPayload(Status.SUCCESS, data, null)

    fun <T> error(throwable: Throwable): ApiPayload<T> = ApiPayload(Status.ERROR, null, throwable)
  }
}
