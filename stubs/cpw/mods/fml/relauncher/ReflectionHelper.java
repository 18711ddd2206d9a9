// Stand-in for the engine's cpw.mods.fml.relauncher.ReflectionHelper: reads a private field by any of its names.
package cpw.mods.fml.relauncher;

import java.lang.reflect.Field;

public class ReflectionHelper
{
	@SuppressWarnings("unchecked")
	public static <T, E> T getPrivateValue(Class<? super E> classToAccess, E instance, String... fieldNames)
	{
		for(String name : fieldNames)
		{
			try
			{
				Field field = classToAccess.getDeclaredField(name);
				field.setAccessible(true);
				return (T)field.get(instance);
			}
			catch(NoSuchFieldException e)
			{
			}
			catch(IllegalAccessException e)
			{
				throw new RuntimeException(e);
			}
		}
		throw new RuntimeException("No field " + String.join("/", fieldNames) + " in " + classToAccess.getName());
	}
}
