/*
 * Formats a duration given in milliseconds as clock text, reusing one StringBuilder and Formatter
 * across calls.
 */
package app.document;

import java.util.Formatter;
import java.util.Locale;

public class TimeFormatter {

    public StringBuilder builder;
    public Formatter formatter;

    public TimeFormatter() {
        builder = new StringBuilder();
        formatter = new Formatter(builder, Locale.getDefault());
    }


    public String formatTime(long seconds) {
        // Negative input, this sentinel included, is shown as zero.
        if (seconds == -9223372036854775807L || seconds < 0) {
            seconds = 0;
        }
        // Rounds to whole seconds: 3723500 becomes 3724, giving remainder 4, minute part 2 and
        // hour count 1, so the result is "1:02:04"; with no whole hour it would be like "02:04".
        seconds = (seconds + 500) / 1000;
        long hours = seconds % 60;
        long minutes = (seconds / 60) % 60;
        seconds = seconds / 3600;
        // Clears the builder the formatter appends to, so only this call's text is returned.
        builder.setLength(0);
        return seconds > 0 ? formatter.format("%d:%02d:%02d", seconds, minutes, hours).toString()
                : formatter.format("%02d:%02d", minutes, hours).toString();
    }

}
