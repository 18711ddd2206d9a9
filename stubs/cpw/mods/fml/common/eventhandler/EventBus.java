// Stand-in for the engine's cpw.mods.fml.common.eventhandler.EventBus: calls registered @SubscribeEvent methods.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus
{
	private static class Listener
	{
		final Object target;
		final Method method;
		final Class<?> eventType;

		Listener(Object target, Method method)
		{
			this.target = target;
			this.method = method;
			this.eventType = method.getParameterTypes()[0];
		}
	}

	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<Object> registered = new ArrayList<Object>();

	/**
	 * Finds the object's public @SubscribeEvent methods (declared or inherited) taking one Event.
	 */
	public void register(Object target)
	{
		for(Object o : registered)
		{
			if(o == target)
			{
				return;
			}
		}
		registered.add(target);
		for(Method method : target.getClass().getMethods())
		{
			// Other annotated methods are skipped silently here; FML throws on them.
			if(method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterTypes().length == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0]))
			{
				method.setAccessible(true);
				listeners.add(new Listener(target, method));
			}
		}
	}

	/**
	 * Calls each listener whose parameter type the event is an instance of, in registration
	 * order; a canceled event reaches no further listener. Returns whether it was canceled.
	 */
	public boolean post(Event event)
	{
		for(Listener listener : new ArrayList<Listener>(listeners))
		{
			// Stops at cancel; FML still calls receiveCanceled listeners.
			if(event.isCanceled())
			{
				break;
			}
			if(listener.eventType.isInstance(event))
			{
				try
				{
					listener.method.invoke(listener.target, event);
				}
				catch(InvocationTargetException e)
				{
					Throwable cause = e.getCause();
					if(cause instanceof RuntimeException)
					{
						throw (RuntimeException)cause;
					}
					if(cause instanceof Error)
					{
						throw (Error)cause;
					}
					throw new RuntimeException(cause);
				}
				catch(IllegalAccessException e)
				{
					throw new RuntimeException(e);
				}
			}
		}
		return event.isCanceled();
	}
}
