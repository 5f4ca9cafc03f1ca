/*
 * Builds the preferred-language list by walking the default locale list in priority order, adding
 * each locale's full tag and then its bare language, and skipping any string already present.
 */
package app.client;

import androidx.core.os.LocaleListCompat;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The client's preferred locales, most preferred first, sent to the hub and used to pick localized
 * descriptions. Each locale is given as its language tag ("en-US") followed by its bare language
 * ("en"), so a description in the language alone still matches.
 */
public final class ClientInfo {

    private ClientInfo() {
    }

    public static String[] current() {
        LocaleListCompat locales = LocaleListCompat.getDefault();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < locales.size(); i++) {
            Locale locale = locales.get(i);
            String tag = locale.toLanguageTag();
            // Skipping repeats keeps each string at its first, higher-priority position; en-US
            // then en-GB gives en-US, en, en-GB.
            if (!names.contains(tag))
                names.add(tag);
            if (!names.contains(locale.getLanguage()))
                names.add(locale.getLanguage());
        }
        return names.toArray(new String[0]);
    }
}
