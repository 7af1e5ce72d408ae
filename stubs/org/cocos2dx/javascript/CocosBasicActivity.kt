// Stand-in for the Cocos engine's game activity: a plain Activity, with no GL surface or script engine behind it.
package org.cocos2dx.javascript

import android.app.Activity

open class CocosBasicActivity : Activity()
