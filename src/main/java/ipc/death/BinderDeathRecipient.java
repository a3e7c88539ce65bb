/*
 * Abstract type implementing IBinder.DeathRecipient; subclasses must supply binderDied.
 */
package ipc.death;

import android.os.IBinder;

public abstract class BinderDeathRecipient implements IBinder.DeathRecipient {
}
