/*
 * Converts stored phone numbers for display: a number with a country prefix is stored as
 * 00<code>-<number>, and one without a dash is treated as +86. getAreaNumber builds that prefix
 * from a +<code> string, and formatPhoneNumber and hideFourthMiddle turn the stored form into
 * +<code> <number>, the latter masking middle digits.
 */
package cn.galsalor.common.util;

import android.text.TextUtils;

public class PhoneNumberUtil {

    //隐藏手机号中间的数字，号码长度不支持时返回空串
    public static String hideFourthMiddle(String phone) {
        String temp = "";
        if (TextUtils.isEmpty(phone)) {
            return temp;
        } else if (phone.contains("-")) {
            // Split at the last dash; substring(2) on the area code then drops its first two
            // characters, the 00 that getAreaNumber adds.
            String areaCode = phone.substring(0, phone.lastIndexOf("-"));
            String rest = phone.substring(areaCode.length() + 1, phone.length());
            // The remaining length decides how many leading and trailing digits stay, and the
            // hidden middle always shows as four stars; e.g. 001-1234567890 has 10 digits and
            // gives +1 123****890, while an 11-digit rest keeps its extra last digit, 12345678901
            // to 123****8901. Any other length returns an empty string.
            switch (rest.length()) {
                case 7:
                    temp = "+" + areaCode.substring(2, areaCode.length()) + " " + rest.replaceAll("(\\d{3})\\d{3}(\\d{1})", "$1****$2");
                    break;
                case 8:
                    temp = "+" + areaCode.substring(2, areaCode.length()) + " " + rest.replaceAll("(\\d{3})\\d{3}(\\d{2})", "$1****$2");
                    break;
                case 9:
                    temp = "+" + areaCode.substring(2, areaCode.length()) + " " + rest.replaceAll("(\\d{3})\\d{4}(\\d{2})", "$1****$2");
                    break;
                case 10:
                case 11:
                    temp = "+" + areaCode.substring(2, areaCode.length()) + " " + rest.replaceAll("(\\d{3})\\d{4}(\\d{3})", "$1****$2");
                    break;
                default:
                    return temp;
            }
            return temp;
        } else {
            if (!TextUtils.isEmpty(phone)) {
                // No dash means the +86 format: 3 digits kept, 4 masked, 4 kept, e.g. 12345678901
                // becomes +86 123****8901.
                temp = "+86 " + phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            return temp;
        }
    }


    /**
     * 显示区号
     *
     * @param code .
     * @return .
     */
    public static String getAreaNumber(String code) {
        // +86 maps to no prefix; any other +<code> becomes 00<code>-, e.g. +44 gives 0044-.
        if (code.equals("+86"))
            return "";
        return "00" + code.substring(1, code.length()) + "-";
    }

    /**
     * 通过编码显示手机号
     *
     * @param countryCode .
     * @param phoneNumber .
     * @return .
     */
    public static String toEncodePhoneNumber(int countryCode, String phoneNumber) {
        // Code 86 returns the bare number; others are joined as <code>-<number> without the 00
        // prefix.
        if (countryCode == 86)
            return phoneNumber;
        return countryCode + "-" + phoneNumber;
    }

    /**
     * 格式化手机号
     *
     * @param phone 手机号码
     */
    public static String formatPhoneNumber(String phone) {
        String temp;
        // Same split as hideFourthMiddle without masking, e.g. 0044-7700900123 gives +44
        // 7700900123; a number without a dash gives +86 <number>.
        temp = phone.contains("-") ?
                "+" + phone.substring(0, phone.lastIndexOf("-")).substring(2,
                        phone.substring(0, phone.lastIndexOf("-")).length()) + " " +
                        phone.substring(phone.substring(0, phone.lastIndexOf("-")).length() + 1, phone.length())

                : "+86 " + phone;
        return temp;
    }
}
