/*
 * Holds a source, an id and data. Applied to a ReportReceiver, it reports a new ReportEntry built
 * from the source's current key and value, together with the id and data.
 */
package unnamed;

public final class ReportTaskConsumer implements TaskConsumer {
   public final ReportSource source;
   public final String id;
   public final String data;

   public ReportTaskConsumer(ReportSource source, String id, String data) {
      this.source = source;
      this.id = id;
      this.data = data;
   }

   @Override
   public final void accept(Object receiver) {
      ((ReportReceiver)receiver).report(new ReportEntry(this.source.getKey(), this.source.getValue()), this.id, this.data);
   }
}
