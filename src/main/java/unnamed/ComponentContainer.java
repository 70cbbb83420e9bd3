/*
 * Abstract container with one accessor per component: analytics, network, scheduler, settings,
 * storage, navigator and UI controller. Subclasses supply the actual instances.
 */
package unnamed;

public abstract class ComponentContainer extends ComponentBase {
   public abstract AnalyticsComponent getAnalytics();

   public abstract NetworkComponent getNetwork();

   public abstract SchedulerComponent getScheduler();

   public abstract SettingsComponent getSettings();

   public abstract StorageComponent getStorage();

   public abstract NavigatorComponent getNavigator();

   public abstract UiControllerComponent getUiController();
}
