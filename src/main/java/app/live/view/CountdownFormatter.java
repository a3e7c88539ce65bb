/*
 * Turns remaining milliseconds into countdown text. Four fixed patterns are filled field by field
 * with zero-padded values. Any other pattern goes to String.format with the whole seconds as its
 * only argument.
 */
package app.live.view;

import cn.galsalor.liveroom.widget.ITextFormatter;

public class CountdownFormatter implements ITextFormatter {
    public String pattern;

    public CountdownFormatter(String pattern) {
        this.pattern = pattern;
    }

    // Pads a value below 10 with a leading zero.
    public final String padTwoDigits(long value) {
        return value > 9 ? value + "" : "0" + value;
    }

    @Override
    public CharSequence formatText(long millisUntilFinished) {
        String text;
        if (pattern.equals("dd:HH:mm:ss") || pattern.equals("HH:mm:ss") || pattern.equals("HH:mm") || pattern.equals("mm:ss")) {
            text = pattern;
            // Splits the whole seconds into seconds, minutes, hours and days. A field missing from
            // the pattern is folded into the next smaller one. Example: HH:mm with 90061000 ms (1
            // day, 1 h, 1 min, 1 s) shows 25:01.
            long ss = millisUntilFinished / 1000;
            long seconds = ss % 60;
            ss /= 60;
            long minutes = ss % 60;
            ss /= 60;
            long hours = ss % 24;
            ss /= 24;
            long day;
            day = ss;
            if (text.contains("dd")) {
                if (day == 0) {
                    // With zero days, the dd field and the one separator after it are cut, so
                    // dd:HH:mm:ss prints as HH:mm:ss.
                    String old = text.substring(text.indexOf("dd"), text.indexOf("dd") + 3);
                    text = text.replace(old, "");
                } else {
                    text = text.replace("dd", "" + (day > 9 ? day + "" : "0" + day));
                }
            } else {
                hours += day * 24;
            }
            if (text.contains("HH")) {
                text = text.replace("HH", "" + (hours > 9 ? hours + "" : "0" + hours));
            } else {
                minutes += hours * 60;
            }
            if (text.contains("mm")) {
                text = text.replace("mm", "" + (minutes > 9 ? minutes + "" : "0" + minutes));
            } else {
                seconds += minutes * 60;
            }
            if (text.contains("ss")) {
                text = text.replace("ss", "" + (seconds > 9 ? seconds + "" : "0" + seconds));
            }
        } else {
            // Example: a pattern of "%d s" with 5400 ms gives "5 s".
            text = String.format(pattern, millisUntilFinished / 1000);
        }

        return text;
    }
}
