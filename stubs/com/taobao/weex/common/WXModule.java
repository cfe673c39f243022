// Stands in for the Weex SDK's WXModule: the base class of a module JS can call.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

// Plain class; the host sets mWXSDKInstance before it calls the module.
public class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
