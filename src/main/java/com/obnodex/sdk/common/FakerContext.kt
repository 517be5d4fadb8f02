/*
 * Tracks the Application, the current top Activity and whether the app is in the background, and
 * passes lifecycle events on to registered FakerSdkLifecycleCallback listeners. setApplication
 * attaches an activity callback whose start and stop hooks count started activities in stateCount.
 * When that count drops to 0 it marks the app as in the background and calls background() on each
 * listener, and the next counted start calls front(). init loads asset data first and then
 * Const.initAdInfo, which reads those assets. The public onCreate, onStart and similar methods are
 * not called by the activity callback; they pass events on only when their host calls them.
 */
package com.obnodex.sdk.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.WindowManager

import com.obnodex.sdk.common.utils.FakerAssetsUtil

object FakerContext {
    private var mApplication: Application? = null
    private var mFakerSdkMainActivity: Activity? = null      //假装游戏主界面
    private var mTaskTopActivity: Activity? = null  //当前栈顶Activity
    private var isRunInBackground: Boolean = false   //是否运行在后台

    /**
     * Started minus stopped activities whose class name does not start with "com.pksmo"; two
     * starts and one stop leave 1, so the app stays in the foreground.
     */
    private var stateCount = 0     //正在活跃的activiy个数  (初始为0)

    //初始化数据
    fun init(context: Context) {
        //初始化资源
        FakerAssetsUtil.initData(context)
        //初始化参数
        Const.initAdInfo()
    }

    /**
     * Each call registers the lifecycle callback again on the given Application, so two calls
     * would deliver every activity event twice.
     */
    fun setApplication(application: Application) {
        mApplication = application
        application?.registerActivityLifecycleCallbacks(mActivityLifecycleCallback)
    }

    fun getApplication() = mApplication

    fun setFakerSdkMainActivity(activity: Activity) {
        mFakerSdkMainActivity = activity
    }

    fun getFakerSdkMainActivity() = mFakerSdkMainActivity

    fun setTaskTopActivity(activity: Activity) {
        mTaskTopActivity = activity
    }

    fun getTaskTopActivity() = mTaskTopActivity

    /**
     * Activities matching this prefix are left out of stateCount, so they never move the app
     * between foreground and background.
     */
    private fun isRunOutOfAppActivityLifecycle(activity: Activity): Boolean {
        return activity.javaClass.name.startsWith("com.pksmo")
    }

    private val mActivityLifecycleCallback = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // The top activity is updated on create, start and resume, so getTaskTopActivity
            // follows the most recent of these events.
            setTaskTopActivity(activity)
            //除SDK自身的Activity外，允许在锁屏上显示并点亮屏幕
            if (activity.javaClass.simpleName != "FakerSdkActivity") {
                val superclass = activity.javaClass.superclass
                if (superclass.simpleName != "FakerSdkActivity") {
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {
            setTaskTopActivity(activity)
            if (!isRunOutOfAppActivityLifecycle(activity)) {

                stateCount++
                if (isRunInBackground) {
                    back2App()
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
            setTaskTopActivity(activity)
         }

        override fun onActivityStopped(activity: Activity) {
            if (!isRunOutOfAppActivityLifecycle(activity)) {
                // Android starts the new activity before stopping the old one, so switching
                // screens moves the count 1 to 2 to 1 and never reaches 0.
                stateCount--
                if (stateCount == 0) {
                    leaveApp()
                }
            }
        }

        override fun onActivityDestroyed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }
    }

    private fun back2App() {
        isRunInBackground = false
        front()
    }

    private fun leaveApp() {
        isRunInBackground = true
        background()
    }

    interface FakerSdkLifecycleCallback {

        fun attachBaseContext(context: Context)

        fun onApplicationCreate(application: Application)

        fun onTerminate()

        fun onCreate(activity: Activity, savedInstanceState: Bundle?)

        fun onStart(activity: Activity)

        fun onResume(activity: Activity)

        fun onPause(activity: Activity)

        fun onStop(activity: Activity)

        fun front()

        fun background()
    }

    /**
     * Listeners are called in registration order, and duplicates are not filtered, so adding the
     * same callback twice calls it twice.
     */
    private val FAKER_SDK_LIFECYCLE_CALLBACK_LIST = ArrayList<FakerSdkLifecycleCallback>()

    fun registerFakerLifecycleCallback(callback: FakerSdkLifecycleCallback) {
        FAKER_SDK_LIFECYCLE_CALLBACK_LIST.add(callback)
    }

    /**
     * attachBaseContext and onTerminate in the interface have no forwarding method here.
     */
    fun onApplicationCreate(application: Application) {
        FAKER_SDK_LIFECYCLE_CALLBACK_LIST.forEach {
            it.onApplicationCreate(application);
        }
    }

    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        FAKER_SDK_LIFECYCLE_CALLBACK_LIST.forEach {
            it.onCreate(activity, savedInstanceState);
        }
    }

    fun onStart(activity: Activity) {
        FAKER_SDK_LIFECYCLE_CALLBACK_LIST.forEach {
            it.onStart(activity);
        }
    }

    fun onResume(activity: Activity) {
        FAKER_SDK_LIFECYCLE_CALLBACK_LIST.forEach {
            it.onResume(activity);
        }
    }

    fun onPause(activity: Activity) {
        FAKER_SDK_LIFECYCLE_CALLBACK_LIST.forEach {
            it.onPause(activity);
        }
    }

    fun onStop(activity: Activity) {
        FAKER_SDK_LIFECYCLE_CALLBACK_LIST.forEach {
            it.onStop(activity);
        }
    }

    private fun front() {
        FAKER_SDK_LIFECYCLE_CALLBACK_LIST.forEach {
            it.front()
        }
    }

    private fun background() {
        FAKER_SDK_LIFECYCLE_CALLBACK_LIST.forEach {
            it.background()
        }
    }

}
