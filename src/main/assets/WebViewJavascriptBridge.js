(function(){var n=window.WebViewJavascriptBridge;if(!n||n._onCallBack)return;var cbs={},seq=0;
window.WebViewJavascriptBridge={callHandler:function(h,d,cb){var id='';if(cb){id='cb_'+(++seq);cbs[id]=cb;}
n.callHandler(h,typeof d=='string'?d:JSON.stringify(d==null?{}:d),id);},
_onCallBack:function(id,d){var cb=cbs[id];if(cb){delete cbs[id];cb(d);}}};
var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();
