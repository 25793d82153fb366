/*
 * Content items, each an id and a title, that Gson fills by field name.
 */
package co.alvivik.boombusiness.data

data class Journal(val id: String, val title: String)

data class Lesson(val id: String, val title: String)

data class Resource(val id: String, val title: String)

data class Summit(val id: String, val title: String)

data class Tip(val id: String, val title: String)
