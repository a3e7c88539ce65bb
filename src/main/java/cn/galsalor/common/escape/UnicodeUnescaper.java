/*
 * Decodes backslash-u escapes into single characters, as one step of a Commons Text
 * CharSequenceTranslator, which calls translate at each input position. The method returns how
 * many input characters it consumed, and zero means the character is not an escape, so the caller
 * copies it unchanged. Repeated u letters and an optional plus sign before the four hex digits are
 * accepted.
 */
package cn.galsalor.common.escape;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.text.translate.CharSequenceTranslator;

public class UnicodeUnescaper
        extends CharSequenceTranslator
{
    public UnicodeUnescaper() {
    }

    @Override
    public int translate(CharSequence input, int index, Writer out)
            throws IOException {
        if (input.charAt(index) == '\\') {
            if (index + 1 < input.length()) {
                if (input.charAt(index + 1) == 'u')
                {
                    int i = 2;
                    for (; index + i < input.length(); i++) {
                        if (input.charAt(index + i) != 'u') {
                            break;
                        }
                    }
                    if ((index + i < input.length()) && (input.charAt(index + i) == '+')) {
                        i++;
                    }

                    // Exactly four characters must follow the prefix, so a truncated escape at the
                    // end of input is rejected rather than read short.
                    if (index + i + 4 > input.length()) {
                        throw new IllegalArgumentException("Less than 4 hex digits in unicode value: '" +
                                input.subSequence(index, input.length()) +
                                "' due to end of CharSequence");
                    }

                    CharSequence unicode = input.subSequence(index + i, index + i + 4);

                    try
                    {
                        int value = Integer.parseInt(unicode.toString(), 16);
                        // Four hex digits give at most 0xFFFF, so the value fits in one UTF-16
                        // char.
                        out.write((char)value);
                    }
                    catch (NumberFormatException nfe)
                    {
                        throw new IllegalArgumentException("Unable to parse unicode value: " + unicode, nfe);
                    }
                    return i + 4;
                }
            }
        }
        return 0;
    }
}
