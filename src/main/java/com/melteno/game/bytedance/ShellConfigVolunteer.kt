/*
 * Marker annotation with no members, placed on AppConfig.
 */
package com.melteno.game.bytedance

annotation class ShellConfigVolunteer
