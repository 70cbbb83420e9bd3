/*
 * Pools Allocation objects that each wrap a 65536-byte array. allocate() pops the most recently
 * released allocation from the `available` stack, or creates a new one when the stack is empty.
 * release() and releaseAll() push allocations back onto the stack, growing its array as needed.
 * trimToTargetSize() drops pooled entries that the target byte size leaves no room for. Every
 * public method is synchronized on the pool, so allocatedCount and the stack change together;
 * allocatedCount counts allocations handed out, not pooled ones.
 */
package unnamed;

import java.util.Arrays;

public final class AllocationPool {
   public final Allocation[] singleItemArray = new Allocation[1];
   public int targetSize;
   public int allocatedCount;
   public int availableCount = 0;
   /**
    * Used as a LIFO stack: slots below availableCount hold pooled allocations and the slots above
    * are null.
    */
   public Allocation[] available = new Allocation[100];

   public AllocationPool(boolean trimOnReset, int allocationSize) {
   }

   public final synchronized Allocation allocate() {
      // The count rises before the source is chosen, so a reused allocation and a new one both
      // count as handed out.
      this.allocatedCount++;
      int availableCount = this.availableCount;
      Allocation allocation;
      if (availableCount > 0) {
         Allocation[] available = this.available;
         availableCount--;
         this.availableCount = availableCount;
         allocation = available[availableCount];
         // The slot is cleared so the pool keeps no reference to an allocation it has handed out.
         available[availableCount] = null;
      } else {
         allocation = new Allocation(new byte[65536], 0);
      }

      return allocation;
   }

   public final synchronized void release(Allocation allocation) {
      // The shared one-slot array saves a new array on each release, and the lock stops two
      // callers from filling the slot at the same time.
      Allocation[] single = this.singleItemArray;
      single[0] = allocation;
      this.releaseAll(single);
   }

   public final synchronized void releaseAll(Allocation[] allocations) {
      int availableCount = this.availableCount;
      int count = allocations.length;
      int required = availableCount + count;
      Allocation[] available = this.available;
      int capacity = available.length;
      int i = 0;
      // The array grows to twice its length or to the required size, whichever is larger. Example:
      // capacity 100, 99 pooled and 5 released gives required 104, so the new length is 200.
      if (required >= capacity) {
         this.available = Arrays.copyOf(available, Math.max(capacity + capacity, required));
      }

      for (; i < count; i++) {
         Allocation allocation = allocations[i];
         byte[] data = allocation.data;
         this.available[this.availableCount++] = allocation;
      }

      this.allocatedCount -= allocations.length;
      this.notifyAll();
   }

   public final synchronized void trim() {
      this.setTargetSize(0);
   }

   public final synchronized int getTotalBytes() {
      // Only handed-out allocations count; pooled ones add nothing.
      return this.allocatedCount * 65536;
   }

   public final synchronized void setTargetSize(int targetSize) {
      int previous = this.targetSize;
      this.targetSize = targetSize;
      // Only a lower target trims the pool; raising it or keeping it the same leaves the pool as
      // it is.
      if (targetSize < previous) {
         this.trimToTargetSize();
         return;
      }
   }

   public final synchronized void trimToTargetSize() {
      // keep is the number of blocks the target needs minus the blocks already handed out, floored
      // at 0. Example: if the target needs 5 blocks and allocatedCount is 3, keep is 2, so 6
      // pooled entries shrink to 2.
      int keep = Math.max(0, MathUtil.ceilDivide(this.targetSize, 65536) - this.allocatedCount);
      int availableCount = this.availableCount;
      if (keep >= availableCount) {
         return;
      }
      Arrays.fill(this.available, keep, availableCount, null);
      this.availableCount = keep;
   }
}
