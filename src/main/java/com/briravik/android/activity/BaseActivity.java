/*
 * Base for the app's activities: on create it builds the views through initializeViews and
 * registers with the default EventBus so onBroadcastEvent can receive events, and every resume
 * after the first calls onSecondResume. Activity results and permission results go first to one
 * settable callback and then to the superclass. On destroy it unregisters from the bus, runs
 * registered cleanup runnables from the lowest level up, drops pending handler messages and clears
 * both result callbacks.
 */
package com.briravik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.briravik.android.AppContext;
import com.briravik.android.event.BroadcastEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 基本属性:<br/>
 * 
 * 1. 配置事件总线<br/>
 * 2. 在Activity第二次及之后的resume时触发onSecondResume回调方法<br/>
 * 3. 销毁是的资源回收标志<br/>
 * 4. 发送延期任务<br/>
 * 5. 集中销毁资源
 * 
 * @see #onSecondResume()
 * @see #registerCleanupCallback(Runnable, Integer)
 */
public abstract class BaseActivity extends AppCompatActivity {
	public static final String EXTRA_UUID = "com.briravik.android.EXTRA_UUID";

	private OnActivityResultCallback mOnActivityResultCallback;
	private OnRequestPermissionsResultCallback mOnRequestPermissionsResultCallback;
	private boolean mFirstResume = true;
	/**
	 * Built with no looper argument, so it uses the looper of the thread that constructs the
	 * activity; each message it receives is passed to the overridable handleMessage.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseActivity.this.handleMessage(msg);
		}
	};
	/**
	 * Cleanup runnables grouped by level; the ascending comparator makes onDestroy run level -1
	 * before 0 before 5. A null level fails when the comparator unboxes it.
	 */
	private TreeMap<Integer, List<Runnable>> mCleanupCallbacks = new TreeMap<Integer, List<Runnable>>(Integer::compare);

	public final void setOnRequestPermissionsResultCallback(OnRequestPermissionsResultCallback callback) {
		mOnRequestPermissionsResultCallback = callback;
	}

	public final void setOnActivityResultCallback(OnActivityResultCallback callback) {
		mOnActivityResultCallback = callback;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (mOnRequestPermissionsResultCallback != null)
			mOnRequestPermissionsResultCallback.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 响应广播事件
	 * 
	 * @param event
	 */
	@Subscribe
	public void onBroadcastEvent(BroadcastEvent event) {
	}

	public final Handler getHandler() {
		return mHandler;
	}

	protected void handleMessage(Message message) {
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are built before registration, so a subclass's views already exist when an event
		// is delivered.
		initializeViews();
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		// First resume: the flag is true, so there is no callback and the flag is cleared.
		// Returning from another screen: the flag is false, so onSecondResume runs before
		// super.onResume.
		if (!mFirstResume)
			onSecondResume();
		mFirstResume = false;
		super.onResume();
	}

	protected void onSecondResume() {

	}

	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		// Levels run in ascending order, and runnables within one level run in the order they were
		// registered; each runs through AppContext.silentlyDo.
		for (Map.Entry<Integer, List<Runnable>> entry : mCleanupCallbacks.entrySet())
			for (Runnable runnable : entry.getValue())
				AppContext.silentlyDo(() -> runnable.run());
		mCleanupCallbacks.clear();
		// The map is gone after this, so registering a cleanup callback after onDestroy throws
		// NullPointerException.
		mCleanupCallbacks = null;
		// A null token removes every pending message and posted runnable for this handler.
		mHandler.removeCallbacksAndMessages(null);
		mOnRequestPermissionsResultCallback = null;
		mOnActivityResultCallback = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mOnActivityResultCallback != null)
			mOnActivityResultCallback.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化用户界面
	 */
	protected abstract void initializeViews();

	/**
	 * 注册在页面销毁时需要回收资源<br/>
	 * 资源回收的方法放入runnable中传递即可
	 * 
	 * @param runnable
	 */
	protected final void registerCleanupCallback(Runnable runnable) {
		registerCleanupCallback(runnable, 0);
	}

	/**
	 * 注册在页面销毁时需要回收资源<br/>
	 * 资源回收的方法放入runnable中传递即可,并指定收回顺序,级别越低的资源回收方法越优先执行
	 * 
	 * @param runnable
	 * @param cleanup_level
	 */
	protected final void registerCleanupCallback(Runnable runnable, Integer cleanup_level) {
		// Creates the list for a level the first time that level is used; a runnable registered
		// twice runs twice.
		if (!mCleanupCallbacks.containsKey(cleanup_level))
			mCleanupCallbacks.put(cleanup_level, new ArrayList<>());
		mCleanupCallbacks.get(cleanup_level).add(runnable);
	}
}
