package co.alvivik.boombusiness.api

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import co.alvivik.boombusiness.data.ApiPayload
import co.alvivik.boombusiness.utilities.AppType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Launches a job as an app does and runs the main looper until the job has ended. */
fun runAsApp(context: CoroutineContext, job: suspend () -> Unit) {
  val running = CoroutineScope(context).launch { job() }
  while (!running.isCompleted) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(5)
  }
  shadowOf(Looper.getMainLooper()).idle()
}

/**
 * The example: an app's part, run under Robolectric, against the server at -Dserver. It runs the job
 * named by -Djob with the key=value options in -Doptions, and prints each payload it observes.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
  @Test
  fun run() {
    val repository = APIRepository(System.getProperty("server", "http://127.0.0.1:8080/"))
    val service = repository.thisApiCorService
    val options = System.getProperty("options", "").split(" ").filter { "=" in it }
      .associate { it.substringBefore("=") to it.substringAfter("=") }.toMutableMap()
    val payloads = MutableLiveData<ApiPayload<Any>>()
    payloads.observeForever { println(it) }
    @Suppress("UNCHECKED_CAST")
    fun <T> into() = payloads as MutableLiveData<ApiPayload<T>>

    val name = System.getProperty("job")
    val job: suspend () -> Unit = when (name) {
      "journals" -> { { repository.fetchJournalsInto(options, into()) } }
      "lessons" -> { { repository.fetchLessonsInto(options, into()) } }
      "lesson" -> { { repository.fetchLessonInto(options, into()) } }
      "resources" -> { { runFetchResourcesTask(options, repository, into()) } }
      "summit" -> { { runFetchSummitTask(options, repository, into()) } }
      "summits" -> { { runFetchSummitsTask(into(), service.fetchSummits(AppType.APPSERVER.appId, options)) } }
      "tip" -> { { runFetchTipTask(options, repository, into()) } }
      "tips" -> { { runFetchTipsTask(into(), service.fetchTips(AppType.APPSERVER.appId, options)) } }
      "login" -> { { loadLogin(into(), service.login(options)) } }
      else -> error("unknown job: $name")
    }
    runAsApp(if (name == "login") Dispatchers.Main else Dispatchers.IO, job)
  }
}
