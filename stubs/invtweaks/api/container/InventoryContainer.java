// Stand-in for the engine's invtweaks.api.container.InventoryContainer: marks an inventory container.
package invtweaks.api.container;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InventoryContainer
{
	boolean showOptions() default true;
}
