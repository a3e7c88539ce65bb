/*
 * Reified shortcuts that take the ray class from the type argument and follow it on the shared
 * default bus, so EyeOfGodDefaultFollow<Foo> { } follows Foo.
 */
@file:JvmName("EyeOfGodKt")

package cn.galsalor.utils

import androidx.lifecycle.LifecycleOwner

inline fun <reified W> EyeOfGodDefaultFollow(
    owner: LifecycleOwner, backStore: Boolean = true, noinline block: (W) -> Unit
): EyeOfGod.EyeOfGodFollow {
    return EyeOfGod.default.follow(owner, W::class.java, backStore, block)
}

inline fun <reified W> EyeOfGodDefaultFollow(
    backStore: Boolean = true, noinline block: (W) -> Unit
): EyeOfGod.EyeOfGodFollow {
    return EyeOfGod.default.follow(W::class.java, backStore, block)
}
