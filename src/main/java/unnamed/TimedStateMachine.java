/*
 * Three-state machine with states 1, 2 and 3. setActive(true) moves 1 to 2, setActive(false) moves
 * 2 back to 1, and markSuccess moves 2 to 3. State 3 falls back to 1 once COOLDOWN_DURATION_MS has
 * passed since it was entered. Every query and transition first runs expireIfNeeded, then checks
 * the state under the lock.
 */
package unnamed;

public final class TimedStateMachine {
   public final TimeProvider clock;
   public final Object lock = new Object();
   public volatile int state = 1;
   public volatile long stateStartTime = 0L;

   public TimedStateMachine(TimeProvider clock) {
      this.clock = clock;
   }

   public final void markSuccess() {
      this.transitionState(2, 3);
   }

   public final void setActive(boolean active) {
      if (active) {
         this.transitionState(1, 2);
         return;
      }
      this.transitionState(2, 1);
   }

   public final boolean isCoolingDown() {
      synchronized(this.lock) {
         this.expireIfNeeded();
         return this.state == 3;
      }
   }

   public final boolean isProbing() {
      synchronized(this.lock) {
         this.expireIfNeeded();
         return this.state == 2;
      }
   }

   // Returns to the initial state once the configured cooldown has elapsed
   public final void expireIfNeeded() {
      // The clock is read before taking the lock.
      long now = this.clock.currentTimeMillis();
      synchronized(this.lock) {
         if (this.state == 3) {
            long stateStartTime = this.stateStartTime;
            ConfigFlag flag = ConfigFlags.COOLDOWN_DURATION_MS;
            // Example: state 3 entered at 1000 with a cooldown of 5000 ends at the first check
            // with now ≥ 6000.
            if (stateStartTime + (Long)ConfigManager.getInstance().getValue(flag) <= now) {
               this.state = 1;
            }
         }
         return;
      }
   }

   public final void transitionState(int from, int to) {
      // Expiry runs first, so an expired 3 counts as 1 for this transition.
      this.expireIfNeeded();
      long now = this.clock.currentTimeMillis();
      synchronized(this.lock) {
         // A transition from any other state is ignored; for example, markSuccess does nothing in
         // state 1.
         if (this.state != from) {
            return;
         }

         this.state = to;
         if (this.state == 3) {
            // Only entering state 3 records a start time, which the cooldown check then uses.
            this.stateStartTime = now;
         }
         return;
      }
   }
}
