/*
 * Marker annotation with no members, placed on AppActivityLifecycle.
 */
package com.melteno.game.bytedance

annotation class ShellLifecycleVolunteer
