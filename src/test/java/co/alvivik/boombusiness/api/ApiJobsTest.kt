/*
 * Checks each request job against a MockWebServer that stands in for the content server. Each test
 * first queues canned responses with answer. It then runs a job through publish, which waits until
 * the job ends and returns the last payload the job posted. Finally it reads the recorded request
 * to check its URL, method or body. Queued responses and recorded requests are both consumed first
 * in, first out, so answer calls, jobs and path calls must come in matching order.
 */
package co.alvivik.boombusiness.api

import androidx.lifecycle.MutableLiveData
import co.alvivik.boombusiness.data.ApiPayload
import co.alvivik.boombusiness.data.ApiPayload.Status
import co.alvivik.boombusiness.data.Journal
import co.alvivik.boombusiness.data.Lesson
import co.alvivik.boombusiness.data.Resource
import co.alvivik.boombusiness.data.Summit
import co.alvivik.boombusiness.data.Tip
import co.alvivik.boombusiness.data.TokenResponse
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class ApiJobsTest {
  /**
   * JUnit makes a new instance for each test, so each test gets its own server, response queue and
   * recorded requests.
   */
  private val server = MockWebServer()
  /**
   * The base URL ends in "/", which Retrofit requires, so relative routes resolve to paths like
   * /apps/1/journals.
   */
  private val repository = APIRepository(server.url("/").toString())
  private val service = repository.thisApiCorService

  @After
  fun stop() = server.shutdown()

  /**
   * Status defaults to 200. An error code with an empty body, as in the 404 and 401 tests, makes
   * the call fail.
   */
  private fun answer(body: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

  /**
   * Blocks until the server has received a request, then returns that request's path with any
   * query string.
   */
  private fun path() = server.takeRequest().path

  /** Runs a job as an app does and returns its last payload. */
  private fun <T> publish(
    context: CoroutineContext = Dispatchers.IO,
    job: suspend (MutableLiveData<ApiPayload<T>>) -> Unit
  ): ApiPayload<T> {
    // A fresh LiveData for each job means value holds only this job's payload; the !! below fails
    // if the job posted none.
    val data = MutableLiveData<ApiPayload<T>>()
    runAsApp(context) { job(data) }
    return data.value!!
  }

  @Test
  fun journals() {
    answer("""{"journalList":[{"id":"j1","title":"Morning"}]}""")
    val payload = publish<List<Journal>> { repository.fetchJournalsInto(mapOf("featured" to "1"), it) }
    assertEquals(ApiPayload.success(listOf(Journal("j1", "Morning"))), payload)
    assertEquals("/apps/1/journals?featured=1", path())
  }

  @Test
  fun lessons() {
    answer("""{"lessonList":[{"id":"l1","title":"Pitch"}]}""")
    val payload = publish<List<Lesson>> { repository.fetchLessonsInto(mapOf("page" to "2"), it) }
    assertEquals(ApiPayload.success(listOf(Lesson("l1", "Pitch"))), payload)
    assertEquals("/apps/1/lessons?page=2", path())
  }

  @Test
  fun lesson() {
    answer("""{"lesson":{"id":"l1","title":"Pitch"}}""")
    // The test expects intent_id to become the path segment and no option, including page, to be
    // sent as a query.
    val payload = publish<Lesson> { repository.fetchLessonInto(mapOf("intent_id" to "l1", "page" to "2"), it) }
    assertEquals(ApiPayload.success(Lesson("l1", "Pitch")), payload)
    assertEquals("/lessons/l1", path())
  }

  @Test
  fun resources() {
    answer("""{"resourceList":[{"id":"r1","title":"Deck"}]}""")
    val payload = publish<MutableList<Resource>> { runFetchResourcesTask(mutableMapOf("featured" to "1"), repository, it) }
    // A success holding a MutableList equals one holding listOf, because list equality compares
    // elements.
    assertEquals(ApiPayload.success(listOf(Resource("r1", "Deck"))), payload)
    assertEquals("/apps/1/resources?featured=1", path())
  }

  @Test
  fun summit() {
    answer("""{"summit":{"id":"s1","title":"Growth"}}""")
    val payload = publish<Summit> { runFetchSummitTask(mutableMapOf("intent_id" to "s1"), repository, it) }
    assertEquals(ApiPayload.success(Summit("s1", "Growth")), payload)
    assertEquals("/summits/s1", path())
  }

  @Test
  fun summits() {
    answer("""{"summitList":[{"id":"s1","title":"Growth"}]}""")
    // The summit and tip list jobs take an already built Call, so the app id and options are
    // passed to the service here.
    val payload = publish<MutableList<Summit>> { runFetchSummitsTask(it, service.fetchSummits("1", mapOf("featured" to "1"))) }
    assertEquals(ApiPayload.success(listOf(Summit("s1", "Growth"))), payload)
    assertEquals("/apps/1/summits?featured=1", path())
  }

  @Test
  fun tip() {
    answer("""{"tip":{"id":"t1","title":"Listen"}}""")
    val payload = publish<Tip> { runFetchTipTask(mutableMapOf("intent_id" to "t1"), repository, it) }
    assertEquals(ApiPayload.success(Tip("t1", "Listen")), payload)
    assertEquals("/tips/t1", path())
  }

  @Test
  fun tips() {
    answer("""{"tipList":[{"id":"t1","title":"Listen"}]}""")
    val payload = publish<MutableList<Tip>> { runFetchTipsTask(it, service.fetchTips("1", mapOf())) }
    assertEquals(ApiPayload.success(listOf(Tip("t1", "Listen"))), payload)
    assertEquals("/apps/1/tips", path())
  }

  @Test
  fun login() {
    answer("""{"token":"abc"}""")
    val call = service.login(mapOf("email" to "ann@example.com", "password" to "pw"))
    // Login runs on the main dispatcher, and its coroutine only advances while runAsApp idles the
    // main looper.
    val payload = publish<TokenResponse>(Dispatchers.Main) { loadLogin(it, call) }
    assertEquals(ApiPayload.success(TokenResponse("abc")), payload)
    val request = server.takeRequest()
    assertEquals("POST /login", "${request.method} ${request.path}")
    // The field map is form-encoded in insertion order, joined with &, with @ escaped as %40.
    assertEquals("email=ann%40example.com&password=pw", request.body.readUtf8())
  }

  @Test
  fun topicIdSelectsTheTopicRequestAndSendsNoQuery() {
    // One map holds both topic_id and featured. The expected paths show that topic_id picks the
    // topics route and that featured is not sent.
    val options = mutableMapOf("topic_id" to "p1", "featured" to "1")
    answer("""{"journalList":[]}""")
    assertEquals(Status.SUCCESS, publish<List<Journal>> { repository.fetchJournalsInto(options, it) }.status)
    assertEquals("/topics/p1/journals", path())
    answer("""{"lessonList":[]}""")
    assertEquals(Status.SUCCESS, publish<List<Lesson>> { repository.fetchLessonsInto(options, it) }.status)
    assertEquals("/topics/p1/lessons", path())
    answer("""{"resourceList":[]}""")
    assertEquals(Status.SUCCESS, publish<MutableList<Resource>> { runFetchResourcesTask(options, repository, it) }.status)
    assertEquals("/topics/p1/resources", path())
  }

  @Test
  fun responseWithoutItsListEndsInError() {
    // Five "{}" bodies are queued, one for each job in call order. Each parses with its list null,
    // which the test expects to end in ERROR.
    repeat(5) { answer("{}") }
    assertEquals(Status.ERROR, publish<List<Journal>> { repository.fetchJournalsInto(mapOf(), it) }.status)
    assertEquals(Status.ERROR, publish<List<Lesson>> { repository.fetchLessonsInto(mapOf(), it) }.status)
    assertEquals(Status.ERROR, publish<MutableList<Resource>> { runFetchResourcesTask(mutableMapOf(), repository, it) }.status)
    assertEquals(Status.ERROR, publish<MutableList<Summit>> { runFetchSummitsTask(it, service.fetchSummits("1", mapOf())) }.status)
    assertEquals(Status.ERROR, publish<MutableList<Tip>> { runFetchTipsTask(it, service.fetchTips("1", mapOf())) }.status)
  }

  @Test
  fun httpErrorEndsInError() {
    repeat(3) { answer("", 404) }
    assertEquals(Status.ERROR, publish<Lesson> { repository.fetchLessonInto(mapOf("intent_id" to "x"), it) }.status)
    assertEquals(Status.ERROR, publish<Summit> { runFetchSummitTask(mutableMapOf("intent_id" to "x"), repository, it) }.status)
    assertEquals(Status.ERROR, publish<Tip> { runFetchTipTask(mutableMapOf("intent_id" to "x"), repository, it) }.status)
  }

  @Test
  fun loginRefusedEndsInErrorWithoutAStackTrace() {
    answer("", 401)
    val call = service.login(mapOf("email" to "ann@example.com", "password" to "wrong"))
    val printed = ByteArrayOutputStream()
    val err = System.err
    // Captures standard error so the test can check that nothing was printed; finally restores it
    // even if publish throws.
    System.setErr(PrintStream(printed))
    val payload = try {
      publish<TokenResponse>(Dispatchers.Main) { loadLogin(it, call) }
    } finally {
      System.setErr(err)
    }
    // The cast throws if the error is not an HttpException, so this line checks the error's type
    // as well as its 401 code.
    assertEquals(401, (payload.error as HttpException).code())
    assertEquals("", printed.toString())
  }
}
