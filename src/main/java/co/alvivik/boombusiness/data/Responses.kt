package co.alvivik.boombusiness.data

// The lists may be missing from a response; the api files post that as an error.
data class JournalsResponse(val journalList: List<Journal>?)

data class LessonsResponse(val lessonList: List<Lesson>?)

data class ResourcesResponse(val resourceList: List<Resource>?)

data class SummitsResponse(val summitList: List<Summit>?)

data class TipsResponse(val tipList: List<Tip>?)

data class LessonResponse(val lesson: Lesson?)

data class SummitResponse(val summit: Summit?)

data class TipResponse(val tip: Tip?)

data class TokenResponse(val token: String?)
