package co.alvivik.boombusiness.utilities

/** The app whose content the app-wide requests ask for. */
enum class AppType(val appId: String) {
  APPSERVER("1")
}
