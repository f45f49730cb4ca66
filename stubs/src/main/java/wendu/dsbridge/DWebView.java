// Stand-in for DSBridge's DWebView: a WebView that lets the page call the @JavascriptInterface
// methods of Java objects registered under a namespace, and lets Java call handlers the page
// registered.
//
// Page to Java: the page calls window._dsbridge.call("ns.method", JSON.stringify({data: arg}))
// (a bare "method" for the null namespace) and gets back JSON {"code": 0, "data": result}, or
// code -1 when no such method exists. The Java method takes one Object (the argument) and returns
// the result.
// Java to page: callHandler(name, args, callback) calls window._dsf[name](...args) (or
// window._dsf[ns][name] for "ns.name") and hands the returned value to the callback.
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    private final Map<String, Object> objects = new HashMap<>();

    public DWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    public void removeJavascriptObject(String namespace) {
        objects.remove(namespace == null ? "" : namespace);
    }

    public <T> void callHandler(String method, Object[] args, final OnReturnValue<T> handler) {
        JSONArray list = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                list.put(arg == null ? JSONObject.NULL : arg);
            }
        }
        int dot = method.lastIndexOf('.');
        String holder = dot < 0 ? "window._dsf" : "(window._dsf&&window._dsf[" + JSONObject.quote(method.substring(0, dot)) + "])";
        String name = JSONObject.quote(dot < 0 ? method : method.substring(dot + 1));
        final String script = "(function(){var h=" + holder + ";var f=h&&h[" + name + "];"
                + "return typeof f==='function'?f.apply(h," + list + "):undefined;})()";
        post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < 19) {
                    loadUrl("javascript:" + script);
                    return;
                }
                evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onReceiveValue(String value) {
                        if (handler != null) {
                            handler.onValue((T) parse(value));
                        }
                    }
                });
            }
        });
    }

    private static Object parse(String json) {
        if (json == null || "null".equals(json) || "undefined".equals(json)) {
            return null;
        }
        try {
            return new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            return json;
        }
    }

    /** The one object the page sees; it dispatches to the registered objects' methods. */
    private class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject reply = new JSONObject();
            try {
                int dot = methodName.lastIndexOf('.');
                Object target = objects.get(dot < 0 ? "" : methodName.substring(0, dot));
                String name = dot < 0 ? methodName : methodName.substring(dot + 1);
                Object arg = null;
                if (argStr != null && !argStr.isEmpty()) {
                    arg = new JSONObject(argStr).opt("data");
                    if (arg == JSONObject.NULL) {
                        arg = null;
                    }
                }
                Method method = target == null ? null : find(target.getClass(), name);
                if (method == null) {
                    reply.put("code", -1);
                    Log.w(TAG, "no Java method for " + methodName);
                    return reply.toString();
                }
                method.setAccessible(true);
                Object result = method.invoke(target, arg);
                reply.put("code", 0);
                reply.put("data", result == null ? JSONObject.NULL : result);
            } catch (Exception e) {
                Log.e(TAG, "call " + methodName + " failed", e);
                try {
                    reply.put("code", -1);
                } catch (JSONException ignored) {
                }
            }
            return reply.toString();
        }

        private Method find(Class<?> type, String name) {
            for (Method m : type.getMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0] == Object.class
                        && m.isAnnotationPresent(JavascriptInterface.class)) {
                    return m;
                }
            }
            return null;
        }
    }
}
