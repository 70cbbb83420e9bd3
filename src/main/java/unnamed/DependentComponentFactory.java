/*
 * On each get(), fetches a ComponentDependency from the injected provider and wraps it in a new
 * DependentComponent, so every call yields a separate instance.
 */
package unnamed;

public final class DependentComponentFactory implements SupplierProvider {
   public final InstanceProvider dependencyProvider;

   public DependentComponentFactory(InstanceProvider dependencyProvider) {
      this.dependencyProvider = dependencyProvider;
   }

   @Override
   public final Object get() {
      ComponentDependency dependency = (ComponentDependency)this.dependencyProvider.get();
      return new DependentComponent(dependency);
   }
}
