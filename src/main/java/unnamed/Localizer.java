package unnamed;

/**
 * The texts of the language file that app.language names ("key = value" lines); a key without a
 * text stands for itself.
 */
public final class Localizer {
    private static ConfigProperties texts = new ConfigProperties();

    private Localizer() {
    }

    public static void setLanguage(String language) {
        ConfigProperties loaded = new ConfigProperties();
        try {
            loaded.load(language);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        // Even a failed load replaces the table, so texts of the previous language are never kept.
        texts = loaded;
    }

    public static String get(String key) {
        // A key without a text is returned as it is, so a missing text shows its key.
        return texts.getStringOr(key, key);
    }

    public static String localize(String key) {
        return get(key);
    }

    public static String getText(String key) {
        return get(key);
    }
}
