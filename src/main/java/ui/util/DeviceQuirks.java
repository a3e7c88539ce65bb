/*
 * isSpecialBrand is set once, when the class loads, by checking whether the lowercased device
 * brand is in QuirkBrands.brands.
 */
package ui.util;

import android.os.Build;

import java.util.Arrays;

public class DeviceQuirks {
    public static final boolean isSpecialBrand;

    static {
        isSpecialBrand = Arrays.asList(QuirkBrands.brands).contains(Build.BRAND.toLowerCase());
    }
}
