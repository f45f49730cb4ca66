// Stand-in for DSBridge's OnReturnValue: receives what a page's JavaScript handler returned.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
