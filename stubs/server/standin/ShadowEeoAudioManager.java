/*
 * DEVICE STAND-IN, not the vendor's native audio library: EeoAudioManager loads `nativeAudio-lib` (the
 * device's OpenSL ES player and recorder and its echo canceller), which is built for Android devices only.
 * Under Robolectric this shadow skips loading it, and robolectric.properties has the package instrumented,
 * so the native methods of its classes (EeoAudioRecord, EeoAudioTrack, LameUtil, ...) do nothing and return 0
 * or false, as on a device with no audio. Registered for every Robolectric run (the tests and the start
 * command) in src/test/resources/robolectric.properties.
 */
package standin;

import com.galsalor.audiotoolkit.EeoAudioManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EeoAudioManager.class)
public class ShadowEeoAudioManager {
    /**
     * Empty: EeoAudioManager's static initializer never runs under Robolectric, so its static
     * fields keep default values.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
