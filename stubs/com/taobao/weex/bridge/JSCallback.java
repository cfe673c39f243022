// Stands in for the Weex SDK's JSCallback: the reply channel to a JS caller.
package com.taobao.weex.bridge;

public interface JSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
