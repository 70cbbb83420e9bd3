/*
 * When the result arrives, sends the fixed message name with the stored parameters to the
 * resulting AdWebView; a failure is ignored.
 */
package unnamed;

import java.util.Map;

public final class JsMessageCallback implements JsCallback {
   public final String messageName;
   public final Map params;

   public JsMessageCallback(NativeJsBridge bridge, String name, Map params) {
      this.messageName = "sendMessageToNativeJs";
      this.params = params;
   }

   @Override
   public final void onFailure(Throwable error) {
   }

   @Override
   public final void onSuccess(Object result) {
      ((AdWebView)result).sendMessage(this.messageName, this.params);
   }
}
