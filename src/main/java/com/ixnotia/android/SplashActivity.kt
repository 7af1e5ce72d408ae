/*
 * A splash screen that closes a duplicate launcher instance, goes full screen and hands startup to
 * SplashHelper. SplashHelper reports back through onComplete. PrivacyAgreed jumps to the game at
 * once, and Launch jumps after 2500 ms. The target activity class is read from the
 * melteno_game_launcher metadata. A static weak reference lets other code close the splash through
 * finishActivity. Orientation requests are dropped while PrivacyDialogHelper holds the lock.
 */
package com.ixnotia.android

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.cocos2d.melteno.template.Utils
import com.melteno.sdk.PrivacyDialogHelper
import com.melteno.shell.bytedance.SplashHelper
import com.melteno.shell.bytedance.databinding.ActivitySplashBinding
import com.melteno.yua.debug.DToast
import com.ixnotia.admediation.common.DGAdUtils
import java.lang.ref.WeakReference

class SplashActivity : AppCompatActivity(), PrivacyDialogHelper.OrientationLockable {

    companion object {

        /**
         * Weak, so this static field does not keep a closed activity alive. It is set in onCreate
         * and cleared by finishActivity.
         */
        private var activity: WeakReference<Activity>? = null

        @JvmStatic
        fun finishActivity() {
            activity?.get()?.finish()
            activity = null
        }

    }

    private val binding: ActivitySplashBinding by lazy {
        ActivitySplashBinding.inflate(layoutInflater)
    }

    private val splashHelper: SplashHelper by lazy {
        SplashHelper(this, this::onComplete)
    }

    /**
     * Makes only the first jump request count. It stays true even when the metadata is missing, so
     * later requests do nothing.
     */
    private var hasHandleJump = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
            // A launcher-icon start into a task that already has activities closes this extra copy
            // and returns before SplashHelper runs.
            if (!isTaskRoot) { // 判断当前 activity 是不是所在任务栈的根
                finish()
                return
            }
        }
        enableEdgeToEdge()
        setContentView(binding.root)
        WindowInsetsControllerCompat(window, window.decorView)
            .hide(WindowInsetsCompat.Type.systemBars())
        activity = WeakReference(this)
        Utils.setActivity(this)
        splashHelper.onCreate()
    }

    /**
     * Sources other than PrivacyAgreed and Launch are ignored.
     */
    private fun onComplete(source: SplashHelper.Source) {
        when (source) {
            SplashHelper.Source.PrivacyAgreed -> {
                jumpToMainActivity(true)
            }

            SplashHelper.Source.Launch -> {
                loadSplashAd()
            }

            else -> {

            }
        }
    }

    override fun onBackPressed() {
        //禁用 back 按钮
    }

    private var isLockOrientation = false

    /**
     * While locked, requests are discarded, not queued. unlockOrientation does not replay them.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (isLockOrientation) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    private fun loadSplashAd() {
        postDelayJumpMainActivity()
    }

    private fun postDelayJumpMainActivity() {
        DGAdUtils.runOnUIThread({ jumpToMainActivity(true) }, 2500L)
    }

    private fun jumpToMainActivity(needFinish: Boolean) {
        if (hasHandleJump) {
            return
        }
        hasHandleJump = true
        val intent = Intent()
        val launcherClass: String = DGAdUtils.getMetaData(this, "melteno_game_launcher") ?: ""
        if (launcherClass.isEmpty()) {
            // With no launcher class, a toast is shown and the splash is not finished, so the
            // screen stays up.
            DToast.show("无法启动游戏，未找到 名为 melteno_game_launcher 的 MetaData 配置，")
            return
        }
        intent.component = ComponentName(this, launcherClass)
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivity(intent)
        if (needFinish) {
            finish()
        }
    }

    /**
     * System bars are hidden again on every return to the foreground, not only in onCreate.
     */
    override fun onResume() {
        super.onResume()
        WindowInsetsControllerCompat(window, window.decorView)
            .hide(WindowInsetsCompat.Type.systemBars())
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        splashHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun lockOrientation() {
        isLockOrientation = true
    }

    override fun unlockOrientation() {
        isLockOrientation = false
    }

}
