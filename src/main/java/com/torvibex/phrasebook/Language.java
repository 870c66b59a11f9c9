package com.torvibex.phrasebook;

/**
 * Enumeration for supported languages.
 */
public enum Language {
    /**
     * Layouts are '|'-separated groups, one per key: English has nine, ".,-" then "abc" through
     * "wxyz". A null layout means none is defined.
     */
    English("English", "engl", "en", "English", ".,-|abc|def|ghi|jkl|mno|pqrs|tuv|wxyz"),
    German("German", "germ", "de", "Deutsch", ".-*?|abc\u00e4|def|ghi|jkl|mno\u00f6|pqrs\u00df|tuv\u00fc|wxyz"),
    French("French", "fren", "fr", "Français", ".-*?|abc\u00e0\u00e2\u00e6|def\u00e8\u00e9\u00ea\u00eb|ghi\u00ee \u00ef|jkl|mno\u00f1\u00f4\u0153|pqrs|tuv\u00f9\u00fb\u00fc|wxyz\u00ff\u00e7"),
    Spanish("Spanish", "span", "es", "Español", ".-*?|abc\u00e1|def\u00e9|ghi\u00ed|jkl|mno\u00f1\u00f3|pqrs|tuv\u00fa\u00fc|wxyz"),
    Russian("Russian", "russ", "ru", "Русский", ".-*?|\u0430\u0431\u0432\u0433|\u0434\u0435\u0436\u0437|\u0438\u0439\u043a\u043b|\u043c\u043d\u043e\u043f|\u0440\u0441\u0442\u0443|\u0444\u0445\u0446\u0447|\u0448\u0449\u044a\u044b|\u044c\u044d\u044e\u044f"),
    Italian("Italian", "ital", "it", "Italiano", ".-*?|abc\u00e0|def\u00e8\u00e9|ghi\u00ec\u00ed\u00ef|jkl|mno\u00f2\u00f3|pqrs|tuv\u00f9\u00fa|wxyz"),
    Dutch("Dutch", "dutc", "nl", "", ".-*?|abc\u00e0\u00e1\u00e2\u00e4|def\u00e8\u00e9\u00ea\u00eb|ghi\u00ec\u00ed\u00ef\u00ee|jkl\u00f2\u00f3\u00f4\u00f6|mno|pqrs|tuv\u00f9\u00fa\u00fb\u00fc|wxyz"),
    Japanese("Japanese", "japa", "ja", "", null),
    Croatian("Croatian", "croa", "hr", "", ".-*?|abc\u010d\u0107|def\u0111|ghi|jkl|mno|pqrs\u0161|tuv|wxyz\u017e"),
    Czech("Czech", "czec", "cs", "Cestina", ".-*?|abc\u00e1\u010d|def\u010f\u00e9\u011b|ghi\u00ed|jkl|mno\u0148\u00f3|pqrs\u0159\u0161|tuv\u0165\u00fa\u016f|wxyz\u00fd\u017e"),
    Estonian("Estonian", "esto", "et", "", ".-*?|abc\u00e4|def|ghi|jkl|mno\u00f5\u00f6|pqrs\u0161|tuv\u00fc|wxyz\u017e"),
    Greek("Greek", "gree", "el", "", ".-*?|\u03B1\u03B2\u03B3|\u03B4\u03B5\u03B6|\u03B7\u03B8\u03B9|\u03BA\u03BB\u03BC|\u03BD\u03BE\u03BF|\u03C0\u03C1\u03C3\u03C2|\u03C4\u03C5\u03C6|\u03C7\u03C8\u03C9"),
    Hungarian("Hungarian", "hung", "hu", "", ".-*?|abc\u00e1|def\u00e9|ghi\u00ed|jkl|mno\u00f3\u00f6\u0151|pqrs|tuv\u00fa\u00fc\u0171|wxyz"),
    Latin("Latin", "lati", "la", "", ".,-|abc|def|ghi|jkl|mno|pqrs|tuv|wxyz"),
    Lithuanian("Lithuanian", "lith", "lt", "", ".-*?|abc\u0105\u00e7|def\u0119\u0117|ghi\u012f|jkl|mno|pqrs\u0161|tuv\u0173\u016b|wxyz\u017e"),
    Polish("Polish", "poli", "pl", "Polski", ".-*?|aabcc|deef|ghi|jkll|mnnoo|pqrss|tuv|wxyzzz"),
    Portuguese("Portuguese", "port", "pt", "", ".-*?|abc\u00e0\u00e1\u00e2\u00e3\u00e7|def\u00e9\u00ea|ghi\u00ed|jkl|mno\u00f3\u00f4\u00f5|pqrs|tuv\u00fa\u00fc|wxyz"),
    Romanian("Romanian", "roma", "ro", "", ".-*?|abc\u0103\u00e2|def|ghi\u00ee|jkl|mno|pqrs\u015f\u0163|tuv|wxyz"),
    Serbian("Serbian", "serb", "sr", "", null),
    Slovenian("Slovenian", "slvn", "sl", "", ".-*?|abc\u0107\u010d|def\u0111|ghi|jkl|mno|pqrs\u0161|tuv|wxyz\u017e"),
    Swedish("Swedish", "swed", "sv", "", ".-*?|abc\u00e4\u00e5|def|ghi|jkl|mno\u00f6|pqrs|tuv|wxyz"),
    Turkish("Turkish", "turk", "tr", "", ".-*?|abcc|def|gghi|jkl|mnoo|pqrss|tuuv|wxyz"),
    Ukrainian("Ukrainian", "ukra", "uk", "", ".-*?|\u0430\u0431\u0432\u0433\u0491|\u0434\u0435\u0454\u0436|\u0437\u0438\u0456\u0457|\u0439\u043a\u043b\u043c|\u043d\u043e\u043f\u0440|\u0441\u0442\u0443\u0444|\u0445\u0446\u0447\u0448|\u0449\u044e\u044f\u044c"),
    Bulgarian("Bulgarian", "bulg", "bg", "", ".-*?|\u0430\u0431\u0432\u0433|\u0434\u0435\u0436\u0437|\u0438\u0439\u043a\u043b|\u043c\u043d\u043e\u043f|\u0440\u0441\u0442\u0443|\u0444\u0445\u0446\u0447|\u0448\u0449\u044a\u044b|\u044c\u044d\u044e\u044f"),
    Danish("Danish", "dani", "da", "", ".-*?|abc\u00e5\u00e6|def|ghi|jkl|mno\u00f8|pqrs|tuv|wxyz"),
    Norwegian("Norwegian", "norw", "no", "", null),
    Catalan("Catalan", "ctln", "ca", "", ".-*?|abc\u00e1|def\u00e9|ghi\u00ed|jkl|mno\u00f1\u00f3|pqrs|tuv\u00fa\u00fc|wxyz"),
    Hebrew("Hebrew", "hebr", "he", "", ".-*?|\u05D3\u05D4\u05D5|\u05D0\u05D1\u05D2|\u05DE\u05E0\u05DD\u05DF|\u05D9\u05DB\u05DC\u05DA|\u05D6\u05D7\u05D8|\u05E8\u05E9\u05EA|\u05E6\u05E7\u05E5|\u05E1\u05E2\u05E4\u05E3"),
    Arabic("Arabic", "arab", "ar", "", ".-*?|\u062b\u0629\u062a\u0628|\u0621\u0626\u0624\u0649\u0622\u0625\u0623\u0627|\u0636\u0635\u0634\u0633|\u0632\u0631\u0630\u062f|\u062e\u062d\u062c|\u0649\u0648\u0647\u0646|\u0645\u0644\u0643\u0642\u0641|\u063a\u0639\u0638\u0637"),
    Chinese("Chinese", "chin", "zh", "", null),
    Latvian("Latvian", "latv", "lv", "", ".-*?|abc\u0101\u010d|def\u0113|ghi\u0123\u012b|jkl\u0137\u013c|mno\u0146|pqrs\u0161|tuv\u016b|wxyz\u017e");

    /** Four-letter language code packed into an int */
    private int packedCode;
    /** Full english language name */
    private String englishName;
    /** Four-letter code of language */
    private String code;
    /** ISO two-letter code */
    private String isoCode;
    /** String representation of language in native (local) alphabet */
    private String nativeName;
    /** Concatenated string of supported characters for each key on the keyboard */
    private String keyboardLayout;

    /**
     * Creates a new language enum with the given names and code, converting the
     * code to int
     * 
     * @param pEnglishName
     *            The full language name in english (displayable)
     * @param pCode
     *            The four letter code
     * @param pIsoCode
     *            The two-letter code of language (according to ISO)
     * @param pNativeName
     *            The full localized language name
     * @param pKeyboards
     *            The keyboard layout, or null
     */
    Language(String pEnglishName, String pCode, String pIsoCode, String pNativeName, String pKeyboards) {
	// pCode must have at least four chars, or getChars throws.
	char achars[] = new char[4];
	pCode.getChars(0, 4, achars, 0);
	// One char per byte, most significant first: "engl" packs to 0x656E676C. Chars above 0xFF
	// would spill into the next byte.
	packedCode = achars[0] << 24 | achars[1] << 16 | achars[2] << 8 | achars[3];
	englishName = pEnglishName;
	code = pCode;
	isoCode = pIsoCode;
	nativeName = pNativeName;
	this.keyboardLayout = pKeyboards;
    }

    /**
     * Gets a language enumeration item from a given packed code representation.
     * 
     * @param pPackedLanguageCode
     *            The source code
     * @return the {@link Language} that matches {@code pPackedLanguageCode}, if
     *         no match was found then english will be returned instead
     */
    public static Language fromPackedCode(int pPackedLanguageCode) {
	// Linear scan in declaration order; the first packed-code match wins.
	Language language;
	for (Language item : values()) {
	    if (item.packedCode == pPackedLanguageCode) {
		language = item;
		return language;
	    }
	}
	// Unknown codes fall back to English instead of null, so callers cannot tell a miss from a
	// real English code.
	language = English;
	return language;
    }

    /**
     * Gets a language enumeration item from a given ISO code representation.
     * 
     * @param pIsoLanguageCode
     *            The source code
     * @return the {@link Language} that matches {@code pIsoLanguageCode}, if no
     *         match was found then english will be returned instead
     */
    public static Language fromIsoCode(String pIsoLanguageCode) {
	// A null argument throws NullPointerException, because equals is called on it.
	Language language;
	for (Language item : values()) {
	    if (pIsoLanguageCode.equals(item.isoCode)) {
		language = item;
		return language;
	    }
	}
	// English is also the result for an unrecognised ISO code.
	language = English;
	return language;
    }

    /**
     * Gets a language enumeration item from a given code representation.
     * 
     * @param pLanguageName
     *            The source code
     * @return the {@link Language} that matches {@code pLanguageName}, if no
     *         match was found then english will be returned instead
     */
    public static Language fromCode(String pLanguageName) {
	// The match is exact and case-sensitive on the four-letter code; a null argument throws.
	Language language;
	for (Language item : values()) {
	    if (pLanguageName.equals(item.code)) {
		language = item;
		return language;
	    }
	}
	// English is also the result for an unrecognised four-letter code.
	language = English;
	return language;
    }

    public final String getIsoCode() {
	return isoCode;
    }

    public final String getCode() {
	return code;
    }

    public final String getEnglishName() {
	return englishName;
    }

    /**
     * Equal to the packed form of getCode(), and accepted by fromPackedCode.
     */
    public final int getPackedCode() {
	return packedCode;
    }
}
