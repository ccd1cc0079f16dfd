/*
 * Turns a date into day text: a null date, or a day in the year 9999 or later, gives the perpetual
 * text, an instant is read in the system time zone, and a temporal without an epoch day falls back
 * to its own toString.
 */
package app.ui.property;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.Temporal;

/**
 * Writes dates as "yyyy-MM-dd"; a missing date, or one in the year 9999 or later, is written as
 * the perpetual text.
 */
public class DateTextFormatter {

    /**
     * Null is stored as the empty text, so the perpetual cases never return null.
     */
    private String perpetualText = "";

    public void setPerpetualText(String perpetualText) {
        this.perpetualText = perpetualText == null ? "" : perpetualText;
    }

    public String getText(Temporal date) {
        if (date == null) {
            return perpetualText;
        }
        LocalDate day;
        if (date instanceof Instant) {
            day = ((Instant) date).atZone(ZoneId.systemDefault()).toLocalDate();
        } else if (date.isSupported(ChronoField.EPOCH_DAY)) {
            // A LocalDateTime, for one, is cut to its date here; a LocalTime has no epoch day and
            // takes the toString branch.
            day = LocalDate.ofEpochDay(date.getLong(ChronoField.EPOCH_DAY));
        } else {
            return date.toString();
        }
        // For example, 9999-12-31 gives the perpetual text, while 9998-12-31 is written as is.
        if (day.getYear() >= 9999) {
            return perpetualText;
        }
        return DateTimeFormatter.ISO_LOCAL_DATE.format(day);
    }
}
