/*
 * Lists the seven supported languages; each call returns a new list, so callers may change theirs
 * freely.
 */
package language

object LanguageData {
    fun getLanguages(): ArrayList<Language> = arrayListOf(
        Language("en-GB", "English (UK)", "English"),
        Language("en-US", "English (US)", "English"),
        Language("nb-NO", "Norsk bokmål", "Norwegian"),
        Language("de-DE", "Deutsch", "German"),
        Language("fr-FR", "Français", "French"),
        Language("es-ES", "Español", "Spanish"),
        Language("pt-BR", "Português (Brasil)", "Portuguese")
    )
}
