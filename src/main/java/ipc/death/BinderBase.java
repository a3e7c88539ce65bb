/*
 * Abstract base type that declares no members of its own.
 */
package ipc.death;

public abstract class BinderBase {
}
