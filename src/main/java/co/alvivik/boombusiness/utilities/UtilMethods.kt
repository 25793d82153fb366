/*
 * Shared helper that prints a throwable's stack trace to standard error.
 */
package co.alvivik.boombusiness.utilities

object UtilMethods {
  fun printStackTrace(throwable: Throwable) {
    throwable.printStackTrace()
  }
}
