/*
 * Shell configuration that reports every test switch as off.
 */
package com.melteno.game.bytedance

import com.melteno.yua.shell.ShellConfig

@ShellConfigVolunteer
class AppConfig : ShellConfig.Implement {
    /**
     * 所有测试开关均为关闭
     */
    override fun isTestOn(key: String) = false
}
