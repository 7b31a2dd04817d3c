/*
 * Tracks live WebView instances with phantom references and drops each reference once the garbage
 * collector has reclaimed its WebView. A single low-priority worker thread, started by the
 * constructor, blocks on the reference queue and untracks every reference it receives. track runs
 * on the caller's thread instead, so both list updates share the object's lock.
 */
package com.bytedance.bytewebview.config;

import android.os.Process;

import com.bytedance.bytewebview.WebView;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WebViewRecycler {
	private final boolean strict;
	private ReferenceQueue<WebView> refQueue;
	/**
	 * Keeps the phantom references themselves reachable; a reference that is collected first would
	 * never be enqueued.
	 */
	private List<RecycledRef> refs;
	private volatile boolean closed;

	private Executor executor;

	public WebViewRecycler(boolean strict) {
		refQueue = new ReferenceQueue<>();
		refs = new ArrayList<>();
		this.strict = strict;
		executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(final Runnable task) {
				return new Thread(new Runnable() {
					@Override
					public void run() {
						Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
						task.run();
					}
				}, "WebViewSupplier-active");
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				processQueue();
			}
		});
	}

	void processQueue() {
		RecycledRef recycleRef;
		while (!closed) {
			try {
				recycleRef = (RecycledRef) refQueue.remove();
				untrack(recycleRef);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public synchronized void track(WebView webView) {
		RecycledRef ref = new RecycledRef(webView, refQueue);
		refs.add(ref);
	}

	private synchronized void untrack(RecycledRef ref) {
		// PhantomReference keeps Object's equals, so this removes that exact instance.
		refs.remove(ref);
	}

	static final class RecycledRef extends PhantomReference<WebView> {
		public RecycledRef(WebView referent, ReferenceQueue<? super WebView> q) {
			super(referent, q);
		}
	}
}
