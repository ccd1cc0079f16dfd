package app.menu.handlers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

/**
 * Writes the last day a licence is valid through as a date in the user's locale.
 */
public class ValidThroughFormatter {
    private final DateTimeFormatter format = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);

    /** The date in the medium style of the locale; empty for no date. */
    public String getText(LocalDate validThrough) {
        return validThrough == null ? "" : format.format(validThrough);
    }
}
