package com.jaldano.adulttoy.base;

import android.os.Handler;
import android.os.Message;

/**
 * Turns callbacks into Handler messages, with a string in obj and a fixed code in what; callbacks
 * with empty bodies are dropped.
 */
public class AsrMessageForwarder implements com.baidu.aip.asrwakeup3.core.a.a.a_2
        {
private Handler handler;

public AsrMessageForwarder(final Handler handler) {
        this.handler = handler;
        }

@Override
public void a() {
        this.postMessage("wp.ready", 1);
        }

@Override
public void a(final int n, final int n2) {
        }

@Override
public void b() {
        this.postMessage("asr.begin", 1);
        }

@Override
public void c() {
        }

@Override
public void d() {
        }

@Override
public void e() {
        }

@Override
public void f() {
        }

@Override
public void g() {
        }

@Override
public void a(final com.baidu.aip.asrwakeup3.core.a.b_2 result) {
        }

@Override
public void a(final String[] array, final com.baidu.aip.asrwakeup3.core.a.b_2 result) {
        }

@Override
public void b(final String[] array, final com.baidu.aip.asrwakeup3.core.a.b_2 result) {
        // Only the first element is forwarded; an empty array throws
        // ArrayIndexOutOfBoundsException.
        this.postMessage(array[0], 90001);
        }

@Override
public void a(final String s) {
        }

@Override
public void a(final int n, final int n2, final String s, final com.baidu.aip.asrwakeup3.core.a.b_2 result) {
        this.postMessage(s, 90002);
        }

@Override
public void a(final byte[] array, final int n, final int n2) {
        }

private void postMessage(final String s, final int what) {
        // With a null Handler every event is dropped silently.
        if (this.handler == null) {
        return;
        }
// Message.obtain takes messages from the pool instead of allocating one per event.
final Message obtain = Message.obtain();
        obtain.what = what;
        obtain.obj = s;
        this.handler.sendMessage(obtain);
        }
        }
