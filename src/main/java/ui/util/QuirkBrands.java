/*
 * Lowercase brand names that DeviceQuirks checks the device brand against.
 */
package ui.util;

public class QuirkBrands {

    public static final String[] brands;

    static {
        brands = new String[]{
                "xiaomi",
                "oneplus",
                "samsung"
        };
    }
}
