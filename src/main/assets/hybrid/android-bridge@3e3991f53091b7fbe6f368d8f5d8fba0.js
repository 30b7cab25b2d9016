;(function (window) {
    // 重复注入时保留已有的bridge（以及等待中的回调）
    if (window.WebViewJavascriptBridge && window.WebViewJavascriptBridge._android2js) {
        return;
    }
    var callbacks = {};
    var handlers = {};
    var uniqueId = 1;

    // 页面 -> native：有JavascriptInterface时直接调用，否则走prompt通道
    function send(message) {
        var json = JSON.stringify(message);
        var nativeApi = window.WebViewJavascriptBridgeNative;
        if (nativeApi && nativeApi._js2android) {
            nativeApi._js2android(json);
        } else {
            prompt(json, '__bridge__');
        }
    }

    // 调用native插件，callback收到responseData：{"ret":true,"data":..} 或 {"ret":false,"errcode":..,"errmsg":..}
    function callHandler(handlerName, data, callback) {
        var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
        if (callback) {
            callbacks[callbackId] = callback;
        }
        send({handlerName: handlerName, callbackId: callbackId, data: data || {}});
    }

    // 注册供native调用的处理函数：handler(data, responseCallback)
    function registerHandler(handlerName, handler) {
        handlers[handlerName] = handler;
    }

    // native -> 页面：responseId为对页面调用的回复，否则为native按handlerName的调用
    function _android2js(json) {
        var message = typeof json === 'string' ? JSON.parse(json) : json;
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            if (callback) {
                delete callbacks[message.responseId];
                callback(message.responseData);
            }
            return;
        }
        var handler = handlers[message.handlerName];
        if (!handler) {
            return;
        }
        handler(message.data, function (responseData) {
            if (message.callbackId) {
                send({responseId: message.callbackId, responseData: responseData});
            }
        });
    }

    window.WebViewJavascriptBridge = {
        callHandler: callHandler,
        registerHandler: registerHandler,
        _android2js: _android2js
    };

    var doc = window.document;
    if (doc && doc.createEvent) {
        var readyEvent = doc.createEvent('Events');
        readyEvent.initEvent('WebViewJavascriptBridgeReady', true, true);
        readyEvent.bridge = window.WebViewJavascriptBridge;
        doc.dispatchEvent(readyEvent);
    }
})(window);
