/*
 * Kotlin callback that takes a Boolean result, discards it and returns null. The cast fails on any
 * non-Boolean argument.
 */
package app.cluster;

import kotlin.jvm.functions.Function1;

public class NullResultFunction implements Function1 {
    public NullResultFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object p1) {
        Boolean result = (Boolean) p1;
        return null;
    }
}
