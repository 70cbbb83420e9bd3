/*
 * Handles a message whose "u" parameter holds a tracking URL. A missing URL logs a warning and
 * stops. Otherwise the URL is pinged at once, unless the holder's info asks to defer tracking;
 * then a TrackingEvent is queued instead.
 */
package unnamed;

import java.util.Map;

public final class HttpTrackHandler implements GmsgHandler {
   public final PingSender loader;
   public final TrackingQueue eventQueue;

   public HttpTrackHandler(PingSender loader, TrackingQueue eventQueue) {
      this.loader = loader;
      this.eventQueue = eventQueue;
   }

   @Override
   public final void handle(Object target, Map params) {
      ResponseInfoHolder holder = (ResponseInfoHolder)target;
      String url = (String)params.get("u");
      if (url == null) {
         AdLog.warn("URL missing from httpTrack GMSG.");
         return;
      }
      if (!holder.getInfo().deferTracking) {
         this.loader.sendPing(url, null);
         return;
      }
      // This branch casts the holder to WebViewAdapter to read the request id. The event also
      // carries the current clock time, the URL and type 2.
      this.eventQueue.enqueue(new TrackingEvent(TimeServices.getClock().currentTimeMillis(),
              ((WebViewAdapter)holder).getResponseMetadata().requestId, url, 2));
   }
}
