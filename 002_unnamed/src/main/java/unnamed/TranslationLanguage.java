/*
 * Maps two-letter language codes to the Google translate client's Language constants.
 * GoogleSentenceTranslator finds a constant by name with valueOf on the project Language's
 * toString. A code missing here therefore fails that lookup with IllegalArgumentException instead
 * of reaching the client.
 */
package unnamed;

import com.google.api.translate.Language;

public enum TranslationLanguage 
{
	EN (Language.ENGLISH),
	IT (Language.ITALIAN),
	ES (Language.SPANISH),
	DE (Language.GERMAN),
	FR (Language.FRENCH),
	CA (Language.CATALAN),
	PL (Language.POLISH),
	PT (Language.PORTUGUESE),
	NL (Language.DUTCH),
	RU (Language.RUSSIAN),
	RO (Language.ROMANIAN),
	TR (Language.TURKISH),
	JA (Language.JAPANESE),
	ZH (Language.CHINESE),
	VI (Language.VIETNAMESE),
	BG (Language.BULGARIAN),
	AR (Language.ARABIC),
	SV (Language.SWEDISH),
	FA (Language.PERSIAN),
	HE (Language.HEBREW),
	HI (Language.HINDI),
	UK (Language.UKRANIAN),
	NO (Language.NORWEGIAN),
	FI (Language.FINNISH),
	CS (Language.CZECH),
	HU (Language.HUNGARIAN),
	KO (Language.KOREAN),
	ID (Language.INDONESIAN),
	DA (Language.DANISH),
	SR (Language.SERBIAN),
	SK (Language.SLOVAK),
	LT (Language.LITHUANIAN),
	MS (Language.MALAY),
	EU (Language.BASQUE),
	HR (Language.CROATIAN),
	EL (Language.GREEK),
	AF (Language.AFRIKAANS),
	SL (Language.SLOVENIAN),
	TH (Language.THAI),
	TA (Language.TAMIL),
	ET (Language.ESTONIAN),
	UR (Language.URDU),
	SQ (Language.ALBANIAN),
	HY (Language.ARMENIAN),
	AZ (Language.AZERBAIJANI),
	BN (Language.BENGALI),
	TL (Language.TAGALOG),
	KA (Language.GEORGIAN),
	IS (Language.ICELANDIC),
	GA (Language.IRISH),
	KK (Language.KAZAKH),
	LV (Language.LATVIAN),
	SW (Language.SWAHILI),
	BO (Language.TIBETAN),
	CY (Language.WELSH);
	
	/**
	 * Set once by the constructor. getGoogleLanguage hands it to Translate.execute as the source
	 * or target language.
	 */
	private Language googleLanguage;
	
	TranslationLanguage (Language googleLanguage)
	{
		this.googleLanguage = googleLanguage;
	}
	
	public final Language getGoogleLanguage ()
	{
		return googleLanguage;
	}
}
