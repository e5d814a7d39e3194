package com.google.api.translate;

/**
 * Stand-in for the Language constants of the Google Translate web-service client (not served by any
 * registry): the languages that unnamed.TranslationLanguage names, each with the two-letter code that
 * heads its column in the word list of {@link WordList}.
 */
public enum Language {
	ENGLISH("en"), ITALIAN("it"), SPANISH("es"), GERMAN("de"), FRENCH("fr"), CATALAN("ca"),
	POLISH("pl"), PORTUGUESE("pt"), DUTCH("nl"), RUSSIAN("ru"), ROMANIAN("ro"), TURKISH("tr"),
	JAPANESE("ja"), CHINESE("zh"), VIETNAMESE("vi"), BULGARIAN("bg"), ARABIC("ar"), SWEDISH("sv"),
	PERSIAN("fa"), HEBREW("he"), HINDI("hi"), UKRANIAN("uk"), NORWEGIAN("no"), FINNISH("fi"),
	CZECH("cs"), HUNGARIAN("hu"), KOREAN("ko"), INDONESIAN("id"), DANISH("da"), SERBIAN("sr"),
	SLOVAK("sk"), LITHUANIAN("lt"), MALAY("ms"), BASQUE("eu"), CROATIAN("hr"), GREEK("el"),
	AFRIKAANS("af"), SLOVENIAN("sl"), THAI("th"), TAMIL("ta"), ESTONIAN("et"), URDU("ur"),
	ALBANIAN("sq"), ARMENIAN("hy"), AZERBAIJANI("az"), BENGALI("bn"), TAGALOG("tl"), GEORGIAN("ka"),
	ICELANDIC("is"), IRISH("ga"), KAZAKH("kk"), LATVIAN("lv"), SWAHILI("sw"), TIBETAN("bo"),
	WELSH("cy");

	final String code;

	Language(String code) {
		this.code = code;
	}
}
