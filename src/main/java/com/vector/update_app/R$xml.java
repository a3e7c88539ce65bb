/*
 * Holds one integer constant for an XML entry, never instantiated.
 */
package com.vector.update_app;

public final class R$xml {

    public static final int new_app_file_paths = 2132082691;

    private R$xml() {
    }

}
