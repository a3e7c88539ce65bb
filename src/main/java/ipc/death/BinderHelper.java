package ipc.death;

/**
 * Final class with no members, so it cannot be subclassed.
 */
public final class BinderHelper {
}
