// Stand-in for the game-show SDK's string extension: it decodes nothing and hands the content back as given.
package com.degoo.diguogameshow

object Extension {
    @JvmStatic
    fun decrypt(content: String) = content
}
