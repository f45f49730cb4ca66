/*
 * Turns speech-recognition callbacks into android Message objects sent to one Handler, with the
 * text in obj and a code in what. Only four callbacks forward anything: ready and begin send a
 * fixed label with what 1, a final result sends its first candidate with what 90001, and a finish
 * error sends its description with what 90002. Every other callback does nothing.
 */
package com.jaldano.adulttoy.base;

import android.os.Handler;
import android.os.Message;

public class AsrMessageForwarder implements com.baidu.aip.asrwakeup3.core.recog.listener.RecogListener
        {
private Handler handler;

public AsrMessageForwarder(final Handler handler) {
        this.handler = handler;
        }

@Override
public void onAsrReady() {
        this.postMessage("wp.ready", 1);
        }

@Override
public void onAsrVolume(final int volumePercent, final int volume) {
        }

@Override
public void onAsrBegin() {
        this.postMessage("asr.begin", 1);
        }

@Override
public void onAsrEnd() {
        }

@Override
public void onAsrLongFinish() {
        }

@Override
public void onAsrExit() {
        }

@Override
public void onOfflineLoaded() {
        }

@Override
public void onOfflineUnloaded() {
        }

@Override
public void onAsrFinish(final com.baidu.aip.asrwakeup3.core.recog.RecogResult result) {
        }

@Override
public void onAsrPartialResult(final String[] results, final com.baidu.aip.asrwakeup3.core.recog.RecogResult result) {
        }

@Override
public void onAsrFinalResult(final String[] results, final com.baidu.aip.asrwakeup3.core.recog.RecogResult result) {
        // Assumes results holds at least one entry; an empty array throws here.
        this.postMessage(results[0], 90001);
        }

@Override
public void onAsrNluResult(final String nluResult) {
        }

@Override
public void onAsrFinishError(final int errorCode, final int subErrorCode, final String descMessage, final com.baidu.aip.asrwakeup3.core.recog.RecogResult result) {
        this.postMessage(descMessage, 90002);
        }

@Override
public void onAsrAudio(final byte[] data, final int offset, final int length) {
        }

private void postMessage(final String text, final int what) {
        // A null handler, which the constructor accepts, turns every forward into a no-op.
        if (this.handler == null) {
        return;
        }
final Message obtain = Message.obtain();
        obtain.what = what;
        obtain.obj = text;
        this.handler.sendMessage(obtain);
        }
        }
